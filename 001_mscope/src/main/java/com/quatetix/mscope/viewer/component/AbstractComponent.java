/*
 * Supplies a default component name from a translation keyed on the component identifier.
 */
package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;

/**
 * Abstract superclass for Component implementations
 */
public abstract class AbstractComponent implements Component {
	// --------------------------------------------
	// Public implementation
	// --------------------------------------------

	public String getComponentName() {
		// The identifier is passed as the default, used when the key has no translation.
		return TranslationUtil.getMessageWithDefault(
				"viewer.component."+getComponentIdentifier()+".name", getComponentIdentifier());
	}
}
