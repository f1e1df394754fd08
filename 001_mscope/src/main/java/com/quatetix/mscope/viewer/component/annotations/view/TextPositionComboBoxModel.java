/*
 * Combo-box model that offers the text positions allowed by an option source and holds one
 * selected position. setOptionSource loads the options and the initial selection, setSelectedItem
 * changes the selection only to a listed option, and unsetOptionSource empties the list. Each
 * change fires a contents-changed event with the index range -1 to -1.
 */
package com.quatetix.mscope.viewer.component.annotations.view;

import com.quatetix.mscope.common.media.annotation.TextPosition;
import com.quatetix.mscope.common.media.annotation.TextPositionOptionSource;
import com.quatetix.mscope.common.util.CollectionUtil;

import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class TextPositionComboBoxModel extends AbstractListModel implements ComboBoxModel {
	private TextPosition selectedPosition = TextPosition.DEFAULT_TEXT_POSITION;
	private TextPositionOptionSource optionSource;
	private List<TextPosition> options;

	@Override
	public void setSelectedItem(Object anItem) {	
		// Anything that is not a TextPosition, null included, is ignored without firing an event.
		if (!(anItem instanceof TextPosition)) return;
		TextPosition position = (TextPosition) anItem;
		if (position != selectedPosition) {
			if (options.contains(position)) {
				selectedPosition = position;
				fireContentsChanged(this, -1, -1);
			}
		}
	}
	
	public void setOptionSource(TextPositionOptionSource optionSource, int titlePlacement) {
		// Reloading happens only when a different source object is passed; calling again with the
		// same source and a new titlePlacement leaves the selection unchanged.
		if (this.optionSource != optionSource) {
			this.optionSource = optionSource;
			this.selectedPosition = TextPosition.forPersistenceValue(titlePlacement);
			this.options = CollectionUtil.getItemsAsList(optionSource.getTextPositionOptions());
			fireContentsChanged(this, -1, -1);
		}
	}
	
	public void unsetOptionSource() {
		this.optionSource = null;
		// The selected position is kept as it was; only the options are emptied.
		this.options = Collections.emptyList();
		fireContentsChanged(this, -1, -1);
	}

	@Override
	public TextPosition getSelectedItem() {
		return selectedPosition;
	}

	@Override
	public int getSize() {
		return options.size();
	}

	@Override
	public TextPosition getElementAt(int index) {
		List<TextPosition> _options = options;
		// An index past the end of the list returns the default position instead of throwing.
		return (index < _options.size()) ? _options.get(index) : TextPosition.DEFAULT_TEXT_POSITION;
	}
}
