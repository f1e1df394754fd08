package com.quatetix.mscope.viewer.context.application.impl.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JViewport;

/**
 * A FlowLayout whose preferred size counts the rows it wraps into, so a container with many
 * children grows downwards at the width it is given instead of asking for one long row.
 */
public class WrapLayout extends FlowLayout
{
	public WrapLayout(int align, int hgap, int vgap)
	{
		super(align, hgap, vgap);
	}

	@Override
	public Dimension preferredLayoutSize(Container target)
	{
		return layoutSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target)
	{
		return layoutSize(target, false);
	}

	private Dimension layoutSize(Container target, boolean preferred)
	{
		synchronized (target.getTreeLock())
		{
			// Inside a scroll pane the rows wrap at the visible width. Before the target is laid
			// out its width is 0: the nearest sized ancestor gives it.
			int targetWidth = target.getParent() instanceof JViewport ? target.getParent().getWidth()
					: target.getWidth();
			for (Container c = target.getParent(); targetWidth == 0 && c != null; c = c.getParent())
			{
				targetWidth = c.getSize().width;
			}
			if (targetWidth == 0)
			{
				targetWidth = Integer.MAX_VALUE;
			}
			Insets insets = target.getInsets();
			int hgap = getHgap();
			int vgap = getVgap();
			int maxWidth = targetWidth - insets.left - insets.right - hgap * 2;

			int width = 0, height = 0, rowWidth = 0, rowHeight = 0;
			for (int i = 0; i < target.getComponentCount(); i++)
			{
				Component m = target.getComponent(i);
				if (!m.isVisible())
				{
					continue;
				}
				Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();
				if (rowWidth > 0 && rowWidth + hgap + d.width > maxWidth)
				{
					width = Math.max(width, rowWidth);
					height += rowHeight + vgap;
					rowWidth = 0;
					rowHeight = 0;
				}
				rowWidth += (rowWidth > 0 ? hgap : 0) + d.width;
				rowHeight = Math.max(rowHeight, d.height);
			}
			width = Math.max(width, rowWidth);
			height += rowHeight;
			return new Dimension(width + insets.left + insets.right + hgap * 2,
					height + insets.top + insets.bottom + vgap * 2);
		}
	}
}
