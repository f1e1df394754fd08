/*
 * Transparent SpringLayout panel that places overlays at eight edge or corner positions. addImpl()
 * requires an OverlayComponentPosition constraint and keeps one BoxLayout column per position in
 * an EnumMap. It pins that column 1 pixel inside the named panel edges and centers it along any
 * axis the position leaves open. Components then go into their position's column with a 2-pixel
 * gap, so only the columns are direct children of the panel.
 */
package com.quatetix.mscope.commonviewer.common.view;

import java.awt.Component;
import java.awt.Dimension;
import java.util.EnumMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

/**
 * A Panel where individual components can be overlaid.
 * 
 * Components are added with an {@link OverlayComponentPosition} as constraint;
 * components sharing a position are stacked vertically in a common container.
 */
public class OverlayComponentPanel
    extends JComponent
{
    /**
     * One column per position, created the first time that position is used.
     */
    private final EnumMap<OverlayComponentPosition, JPanel> overlayContainers =
        new EnumMap<OverlayComponentPosition, JPanel>(OverlayComponentPosition.class);
    private SpringLayout layout;

    public OverlayComponentPanel()
    {
        initScene();
    }

    private void initScene()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            try
            {
                // invokeAndWait rather than invokeLater, so the SpringLayout exists before the
                // constructor returns and addImpl() can use it; a failure is rethrown as a
                // RuntimeException.
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        initScene();
                    }
                });
                
                return;
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
        
        layout = new SpringLayout();
        setLayout(layout);
        this.setOpaque(false);
    }
    
    @Override
    protected void addImpl(Component comp, Object constraints, int index)
    {
        if (!(constraints instanceof OverlayComponentPosition))
        {
            throw new IllegalArgumentException("Constraint must be an OverlayPosition");
        }

        OverlayComponentPosition position = (OverlayComponentPosition) constraints;

        // either first or last, depending on position
        int addToCompIndex = "South".equals(position.getVerticalSpring()) ? 0 : -1;

        JPanel container;
        if (overlayContainers.containsKey(position))
        {
            container = overlayContainers.get(position);
            // The spacer goes in at the same index as the component that follows it. In a South
            // column, new components therefore stack upward away from the bottom edge; in other
            // columns they stack downward.
            container.add(Box.createRigidArea(new Dimension(0, 2)), addToCompIndex);
        }
        else
        {
            container = new JPanel();
            overlayContainers.put(position, container);
            
            container.setLayout(new BoxLayout(container, BoxLayout.PAGE_AXIS));
            container.setOpaque(false);

            if (position.getVerticalSpring() != null)
            {
                // The container's edge is placed 1 pixel inside the panel's same edge. For
                // example, "North" puts the container's top at the panel's top + 1.
                layout.putConstraint(
                    position.getVerticalSpring(),
                    container,
                    "South".equals(position.getVerticalSpring()) ? -1 : 1,
                    position.getVerticalSpring(),
                    this);
            }
            if (position.getHorizontalSpring() != null)
            {
                // East is pinned 1 pixel left of the panel's east edge, and West 1 pixel right of
                // its west edge.
                layout.putConstraint(
                    position.getHorizontalSpring(),
                    container,
                    "East".equals(position.getHorizontalSpring()) ? -1 : 1,
                    position.getHorizontalSpring(),
                    this);
            }

            // Only the column goes to the superclass; the caller's component is added to the
            // column below.
            super.addImpl(container, constraints, index);
            
            // preferred spring doesn't work because the panels will never have preferred sizes before the components are added,
            // so we calculate directly as a fraction of the remaining space
            if (position.getHorizontalSpring() == null)
            {
                // Centers horizontally: x is half the panel width minus half the column width, so
                // 400 and 100 give 150.
                layout.getConstraints(container).setX(
                    Spring.sum(
                        FractionSpring.half(layout.getConstraint("East", this)),
                        Spring.minus(FractionSpring.half(Spring.width(container)))));
            }
            if (position.getVerticalSpring() == null)
            {
                // The same centering vertically, from the panel's south edge and the column
                // height.
                layout.getConstraints(container).setY(
                    Spring.sum(
                        FractionSpring.half(layout.getConstraint("South", this)),
                        Spring.minus(FractionSpring.half(Spring.height(container)))));
            }
        }
        
        if (comp instanceof JComponent)
        {
            ((JComponent)comp).setAlignmentX(position.getXAlignment());
        }
        
        container.add(comp, addToCompIndex);
    }
    
    /**
     * Spring whose values are a fraction of another spring's, rounded to the nearest int; it is
     * read-only.
     */
    private static class FractionSpring extends Spring
    {
        private final Spring parent;
        private final double fraction;
    
        public FractionSpring(Spring p, double f)
        {
            parent = p;
            fraction = f;
        }

        @Override
        public int getValue()
        {
            // With fraction 0.5, a parent value of 101 gives 50.5, which rounds to 51.
            return (int)Math.round(parent.getValue() * fraction);
        }

        @Override
        public int getPreferredValue()
        {
            return (int)Math.round(parent.getPreferredValue() * fraction);
        }

        @Override
        public int getMinimumValue()
        {
            return (int)Math.round(parent.getMinimumValue() * fraction);
        }

        @Override
        public int getMaximumValue()
        {
            return (int)Math.round(parent.getMaximumValue() * fraction);
        }

        @Override
        public void setValue(int val)
        {
            // UNSET, the value used to clear a spring's cached state, is ignored; any real value
            // is rejected.
            if (val == UNSET)
                return;
            throw new UnsupportedOperationException("Cannot set value on a derived spring");
        }
        
        static FractionSpring half(Spring s)
        {
            return new FractionSpring(s, 0.5);
        }
    }
}
