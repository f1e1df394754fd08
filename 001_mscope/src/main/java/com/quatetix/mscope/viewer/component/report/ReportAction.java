/*
 * Names the report actions and builds the typed identifiers for three of them, along with a
 * placeholder action set. LOAD_THUMBNAILS has no identifier defined here. NO_ACTION_SET bundles
 * Dummy action instances for create, delete and set-active with no destroyable, which gives code
 * in this package a ready-made set for when real report actions are not used.
 */
package com.quatetix.mscope.viewer.component.report;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;

public enum ReportAction {
    // Actions
    LOAD_THUMBNAILS, CREATE_REPORT_IMAGE, DELETE_ACTIVE_REPORT_IMAGE, SET_ACTIVE_REPORT_IMAGE;

    // EnumActionIdentifiers
    public static final EnumActionIdentifierNoParam<ReportAction> CREATE_REPORT_IMAGE_ACTION =
            new EnumActionIdentifierNoParamImpl<>(ReportAction.CREATE_REPORT_IMAGE);

    public static final EnumActionIdentifierNoParam<ReportAction> DELETE_ACTIVE_REPORT_IMAGE_ACTION =
            new EnumActionIdentifierNoParamImpl<>(ReportAction.DELETE_ACTIVE_REPORT_IMAGE);

    /**
     * This identifier carries a ReportImage parameter, so executing it needs the image to make
     * active, unlike the two no-param identifiers above.
     */
    public static final EnumActionIdentifierWithParam<ReportImage, ReportAction> SET_ACTIVE_REPORT_IMAGE_ACTION =
            new EnumActionIdentifierWithParamImpl<>(ReportAction.SET_ACTIVE_REPORT_IMAGE);

    /**
     * The set is package-private. Destroyable.NO_DESTROYABLE is its destroyable, and its members
     * reuse the same three identifiers as the real actions, so lookups by identifier match.
     */
    static final ProxyableActionSet<ReportAction> NO_ACTION_SET = new ActionSetImpl<>(
            Destroyable.NO_DESTROYABLE,
            new DummyActionNGNoParam<>(CREATE_REPORT_IMAGE_ACTION),
            new DummyActionNGNoParam<>(DELETE_ACTIVE_REPORT_IMAGE_ACTION),
            new DummyActionNGWithParam<>(SET_ACTIVE_REPORT_IMAGE_ACTION));

}
