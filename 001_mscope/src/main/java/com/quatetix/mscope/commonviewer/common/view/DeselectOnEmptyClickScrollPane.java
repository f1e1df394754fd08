/*
 * Scroll pane that clears a selection when the pane itself receives a click; the listener is on
 * the pane, not on the view it wraps. With a Deselectable model, the model is asked first and then
 * deselected. With a deselect action, the action is run with the "user" context. destroy() removes
 * all mouse listeners.
 */
package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.view.swing.Deselectable;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;

public class DeselectOnEmptyClickScrollPane
	extends JScrollPane
	implements Destroyable
{
	public DeselectOnEmptyClickScrollPane(Component view, final Deselectable model)
	{
		super(view);
		this.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (model.isDeselectable())
					model.deselect();
			}
		});
	}
	
	public DeselectOnEmptyClickScrollPane(Component view, final ActionNGNoParam deselectAction)
	{
		super(view);
		this.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				deselectAction.execute("user");
			}
		});
	}

	@Override
	public void destroy()
	{
		SwingUtils.removeAllMouseListeners(this);
	}
}
