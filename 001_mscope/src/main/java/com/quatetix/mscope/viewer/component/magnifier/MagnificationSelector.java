/*
 * Shows the entries of a MagnificationSelectorModel in a non-opaque combo box. Each Tuple2 entry
 * is rendered by its first element, the label, instead of the tuple itself. The model, opacity and
 * renderer are set inside a runnable handed to SwingUtils.initOnSwingEventThread. destroy swaps in
 * an empty DefaultComboBoxModel, and JComboBox.setModel then unregisters the combo box from the
 * selector model.
 */
package com.quatetix.mscope.viewer.component.magnifier;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

@SuppressWarnings("rawtypes")
class MagnificationSelector extends JComboBox implements Destroyable {

	@SuppressWarnings("unchecked")
	public MagnificationSelector(final MagnificationSelectorModel selectorModel) {
		super();
		
		initScene(selectorModel);
	}

	@Override
	public void destroy() {
		setModel(new DefaultComboBoxModel());
	}

	private void initScene(final MagnificationSelectorModel selectorModel) {
		
		SwingUtils.initOnSwingEventThread(new Runnable() {

			@Override
			public void run() {
		        setModel(selectorModel);
		        setOpaque(false);
		        setRenderer(new DefaultListCellRenderer() {
		            
		            @Override
		            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		                final Object _value;
		                if (value instanceof Tuple2<?, ?>) {
		                    _value = ((Tuple2<?, ?>)value)._1;
		                }
		                else {
		                    _value = value;
		                }
		                
		                return (super.getListCellRendererComponent(list, _value, index, isSelected, cellHasFocus));
		            }
		            
		        });
			}
		});
	}
}
