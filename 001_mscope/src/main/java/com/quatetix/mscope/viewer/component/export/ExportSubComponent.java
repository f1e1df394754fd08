/*
 * Declares the contract each per-display export feature implements. Given an image display's
 * context, selector, vetoer, feedback factory and component, the feature adds its actions to the
 * supplied holder and returns an Uninstaller for that installation.
 */
package com.quatetix.mscope.viewer.component.export;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.selection.UnifiedSelector;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProgressFeedbackFactory;

import javax.swing.JComponent;

public interface ExportSubComponent {

    /**
     * A minimal collection view through which sub-components contribute or withdraw actions; as
     * with Collection, both methods return true when the holder changed.
     */
    interface ActionHolder {
        boolean add(IdentifiableActionNGNoParam action);
        boolean remove(IdentifiableActionNGNoParam action);
    }

    /**
     * ExportComponent calls this once per image display and then builds that display's action set
     * from whatever the holder contains afterwards.
     */
    Uninstaller installIntoImageDisplayContext(ViewerImageDisplayContext imageDisplayContext,
                                               UnifiedSelector unifiedSelector,
                                               ActionHolder actions,
                                               ActionNGVetoer displayActionVetoer,
                                               ExportProgressFeedbackFactory exportProgressFeedbackFactory,
                                               JComponent component);

}
