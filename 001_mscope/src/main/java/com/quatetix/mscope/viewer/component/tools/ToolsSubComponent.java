/*
 * Defines a tool installed once per image display. It receives the display context, selector, a
 * shared action holder, a vetoer, a progress feedback factory and a component, and returns an
 * uninstaller. ToolsComponent builds the display's action set from whatever actions remain in the
 * holder.
 */
package com.quatetix.mscope.viewer.component.tools;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.selection.UnifiedSelector;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProgressFeedbackFactory;

import javax.swing.JComponent;

public interface ToolsSubComponent {

	/**
	 * Its add and remove signatures match those of java.util.Collection, so a LinkedList subclass
	 * can serve as the holder.
	 */
	public interface ActionHolder {
		public boolean add(IdentifiableActionNGNoParam action);

		public boolean remove(IdentifiableActionNGNoParam action);

	}

	public Uninstaller installIntoImageDisplayContext(
		ViewerImageDisplayContext imageDisplayContext,
		UnifiedSelector unifiedSelector, ActionHolder actionHolder,
		ActionNGVetoer actionVetoer,
		ExportProgressFeedbackFactory exportProgressFeedbackFactory,
		JComponent component);
}
