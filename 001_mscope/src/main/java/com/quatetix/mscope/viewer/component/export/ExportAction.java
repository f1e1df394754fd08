/*
 * Lists the seven export operations and gives each one a no-parameter action identifier that wraps
 * its constant and is used to look actions up in an action set. NO_ACTION_SET pairs every
 * identifier with a DummyActionNGNoParam. ExportComponent hands this set to its
 * ActionSetProxyGenerator when it creates the export action registry.
 */
package com.quatetix.mscope.viewer.component.export;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;

public enum ExportAction {
    SNAPSHOT_FILE,
    SNAPSHOT_CLIPBOARD,
    SNAPSHOT_ALL_FILE,
    SNAPSHOT_ALL_CLIPBOARD,
    PRINTSCREEN,
    NATIVE_EXPORT,
    EXTRACT_IMAGE;

    /**
     * There is one identifier per constant, and ExportComponent passes these to
     * ActionSet.getAction to bind its buttons. Adding a constant means adding an identifier here
     * and a dummy entry in NO_ACTION_SET to keep all three lists in step.
     */
    public static final EnumActionIdentifierNoParam<ExportAction> SNAPSHOT_FILE_ACTION = new EnumActionIdentifierNoParamImpl<ExportAction>(SNAPSHOT_FILE);
    public static final EnumActionIdentifierNoParam<ExportAction> SNAPSHOT_CLIPBOARD_ACTION = new EnumActionIdentifierNoParamImpl<ExportAction>(SNAPSHOT_CLIPBOARD);
    public static final EnumActionIdentifierNoParam<ExportAction> SNAPSHOT_ALL_FILE_ACTION = new EnumActionIdentifierNoParamImpl<ExportAction>(SNAPSHOT_ALL_FILE);
    public static final EnumActionIdentifierNoParam<ExportAction> SNAPSHOT_ALL_CLIPBOARD_ACTION = new EnumActionIdentifierNoParamImpl<ExportAction>(SNAPSHOT_ALL_CLIPBOARD);
    public static final EnumActionIdentifierNoParam<ExportAction> PRINTSCREEN_ACTION = new EnumActionIdentifierNoParamImpl<ExportAction>(PRINTSCREEN);
    public static final EnumActionIdentifierNoParam<ExportAction> NATIVE_EXPORT_ACTION = new EnumActionIdentifierNoParamImpl<ExportAction>(NATIVE_EXPORT);
    public static final EnumActionIdentifierNoParam<ExportAction> EXTRACT_IMAGE_ACTION = new EnumActionIdentifierNoParamImpl<ExportAction>(EXTRACT_IMAGE);

    /**
     * This set is package-private and holds exactly one dummy action for each of the seven
     * identifiers, with Destroyable.NO_DESTROYABLE as its destroyable argument.
     */
    static final ProxyableActionSet<ExportAction> NO_ACTION_SET = new ActionSetImpl<ExportAction>(
            Destroyable.NO_DESTROYABLE,
            new DummyActionNGNoParam<ExportAction>(SNAPSHOT_FILE_ACTION),
            new DummyActionNGNoParam<ExportAction>(SNAPSHOT_CLIPBOARD_ACTION),
            new DummyActionNGNoParam<ExportAction>(SNAPSHOT_ALL_FILE_ACTION),
            new DummyActionNGNoParam<ExportAction>(SNAPSHOT_ALL_CLIPBOARD_ACTION),
            new DummyActionNGNoParam<ExportAction>(PRINTSCREEN_ACTION),
            new DummyActionNGNoParam<ExportAction>(NATIVE_EXPORT_ACTION),
            new DummyActionNGNoParam<ExportAction>(EXTRACT_IMAGE_ACTION));
}
