/*
 * Builds a sidebar panel from two parts: a vertical toolbar of buttons on the outer edge and a
 * null-layout holder that keeps one container per section and shows at most one of them. A section
 * is added through addSection, which places its content in the holder and a toggle button in the
 * toolbar under the same id. The shared SidebarModel ties them together: buttons write the active
 * section and the visibility into it, while the holder and the buttons observe it and refresh.
 * destroy tears down both holders and empties the panel.
 */
package com.quatetix.mscope.viewer.context.application.impl.sidebar.view;

import com.quatetix.mscope.common.Identifiable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.buttons.AbstractSimpleButton;
import com.quatetix.mscope.commonviewer.common.view.buttons.AbstractTogglingButton;
import com.quatetix.mscope.commonviewer.common.view.buttons.AbstractToolBar;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingNoParameterObserver;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarModel;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarSectionModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class SidebarImpl extends JPanel implements ManageableSidebar {
    /**
     * Size handed to the toolbar for its buttons, 32 by 32 pixels.
     */
    public static final Dimension DEFAULT_BUTTON_SIZE = new Dimension(32, 32);
    public static final Color ATTENTION_REQUIRED_COLOR = Color.RED;
    public static final Color ONGOING_PROCESS_COLOR = Color.GREEN.darker();
    /**
     * Glyph drawn in a section button's corner, red when the section needs attention and dark
     * green while a process is ongoing.
     */
    public static final String ATTENTION_INDICATOR = "!";
    public static final float ATTENTION_INDICATOR_SIZE = 20f;

    /**
     * SwingConstants.LEFT puts the buttons on the west edge; any other value puts them on the
     * east.
     */
    private final int sidebarSide;
    private final SidebarModel sidebarModel;
    private ComponentHolder componentHolder;
    private ButtonHolder buttonHolder;

    public SidebarImpl(SidebarModel sidebarModel, int sidebarSide, String order) {
        this.sidebarModel = sidebarModel;
        this.sidebarSide = sidebarSide;

        // sidebarModel must already be set here, because both holder constructors register
        // observers on it.
        buttonHolder = new ButtonHolder(order);
        componentHolder = new ComponentHolder();
        initScene();
    }

    @Override
    public void destroy() {
        // Both holders are nulled after their destroy, so a second destroy skips them and only
        // empties the panel again.
        SwingUtils.doOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                if (buttonHolder != null) {
                    buttonHolder.destroy();
                    buttonHolder = null;
                }
                if (componentHolder != null) {
                    componentHolder.destroy();
                    componentHolder = null;
                }

                removeAll();
                setLayout(null);
            }
        });
    }

    private void initScene() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    initScene();
                }
            });
            return;
        }

        setLayout(new BorderLayout());
        // The holder always takes the center, so it fills whatever width the buttons leave.
        if (sidebarSide == SwingConstants.LEFT) {
            add(buttonHolder, BorderLayout.WEST);
            add(componentHolder, BorderLayout.CENTER);
        } else {
            add(buttonHolder, BorderLayout.EAST);
            add(componentHolder, BorderLayout.CENTER);
        }
    }
    @Override
    public int getSide() { return sidebarSide; }

    @Override
    public Uninstaller addSection(String id, SidebarContent component) {
        // Both halves use the same id, and the model must already hold a section model for it,
        // since the button calls addObserver on it. Content that is NO_SIDEBAR_CONTENT or has a
        // null component gets NO_UNINSTALLER from the holder, but a button is still added; both
        // uninstallers are handed to Uninstaller.Delegator.
        return new Uninstaller.Delegator(componentHolder.addComponent(id, component), buttonHolder.addButton(id));
    }

    @Override
    public JComponent asComponent() {
        return this;
    }

    /**
     * Null-layout panel holding one SidebarComponentContainer per section id; visibleComponent is
     * the one on display, or null when none is.
     */
    private class ComponentHolder extends JPanel implements NoParameterObserver<SidebarModel> {

        private Map<String, SidebarComponentContainer> components = new HashMap<String, SidebarComponentContainer>();
        private SidebarComponentContainer visibleComponent = null;

        private ComponentHolder() {
            // Registered before initScene and removed again in destroy.
            sidebarModel.addObserver(this);
            initScene();
        }

        private void initScene() {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        initScene();
                    }
                });
                return;
            }

            // A null layout is used because doLayout below positions the children itself.
            setLayout(null);
            setBorder(BorderFactory.createEtchedBorder());
        }

        @Override
        public void observableUpdate(final SidebarModel observable) {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        observableUpdate(observable);
                    }
                });
                return;
            }

            if (sidebarModel.isVisible()) {
                String newComponentId = sidebarModel.getActiveSection();
                String visibleComponentId = visibleComponent != null ? visibleComponent.getID() : null;
                // Containers are switched only when the active id differs from the shown one, so
                // repeated model updates for the same section do not re-trigger setAsInactive or
                // setAsActive. Example: with "a" shown and the active section set to "b", every
                // container is hidden and then "b" is shown.
                if (!StringUtils.isEqualN(newComponentId, visibleComponentId)) {
                    setAllComponentsInvisible();
                    // An empty active id leaves every section hidden.
                    if (!StringUtils.isEmpty(newComponentId)) {
                        visibleComponent = components.get(newComponentId);
                        // An id with no registered container also leaves nothing visible.
                        if (visibleComponent != null) {
                            visibleComponent.setVisible(true);
                        }
                    }
                }
            } else {
                setAllComponentsInvisible();
            }

            // Revalidating lets the parent pick up the new preferred size, which follows the
            // visible section.
            revalidate();
        }

        @Override
        public Dimension getPreferredSize() {
            // The sidebar's width follows the shown section; with nothing shown, the panel's own
            // size is used.
            if (visibleComponent != null) {
                return visibleComponent.getPreferredSize();
            }
            return super.getPreferredSize();
        }

        @Override
        public Dimension getMinimumSize() {
            // The shown section's preferred size also serves as the minimum, so a layout that
            // honours minimum sizes cannot shrink it below that.
            if (visibleComponent != null) {
                return visibleComponent.getPreferredSize();
            }
            return super.getMinimumSize();
        }

        private void setAllComponentsInvisible() {
            // Cleared first so that, until a new section is chosen, the size methods fall back to
            // the panel's own sizes.
            visibleComponent = null;
            for (Component c : getComponents()) {
                c.setVisible(false);
            }
        }

        @Override
        public void doLayout() {
            // Child bounds are set under the AWT tree lock, as the container's own layout code
            // does.
            synchronized (getTreeLock()) {
                for (Component c : getComponents()) {
                    if (c.isVisible()) {
                        // The visible child fills the panel inside a 2-pixel inset: a 200 by 300
                        // holder gives bounds 2, 2, 196, 296. Hidden children get zero size.
                        c.setBounds(2, 2, getWidth() - 4, getHeight() - 4);
                    } else {
                        c.setBounds(0, 0, 0, 0);
                    }
                }
            }
        }

        private Uninstaller addComponent(final String id, final SidebarContent component) {
            // Sentinel content and content with a null component are not added at all.
            if (component == SidebarContent.NO_SIDEBAR_CONTENT || component.asComponent() == Sidebar.NO_COMPONENT) {
                return Uninstaller.NO_UNINSTALLER;
            }

            _addComponent(id, component);
            // The uninstaller removes by id, so it only reaches the container registered under
            // that id when it runs.
            return new Uninstaller() {
                @Override
                public void uninstall() {
                    ComponentHolder.this.removeComponent(id);
                }
            };
        }

        private void _addComponent(final String id, final SidebarContent component) {
            // Off the event thread the add is queued, and the caller still gets the uninstaller at
            // once.
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        addComponent(id, component);
                    }
                });
                return;
            }
            SidebarComponentContainer sidebarComponent = new SidebarComponentContainer(component, sidebarModel.getSectionModel(id));
            components.put(id, sidebarComponent);
            // A new JPanel starts visible, so this goes through the overridden setVisible, calls
            // setAsInactive on the content, and keeps the section hidden until the model selects
            // it.
            sidebarComponent.setVisible(false);

            add(sidebarComponent);
        }

        private void removeComponent(String id) {
            // An unknown id is a no-op; removing the shown section also clears visibleComponent,
            // so the size methods stop using a detached container.
            SidebarComponentContainer component = components.remove(id);
            if (component != null) {
                if (component == visibleComponent) {
                    visibleComponent = null;
                }
                remove(component);
                component.destroy();
                revalidate();
                repaint();
            }
        }

        private void destroy() {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        destroy();
                    }
                });
                return;
            }

            // The observer is removed first so no update arrives while the containers are torn
            // down.
            sidebarModel.removeObserver(this);
            // After each container is destroyed the map is dropped; the null check lets a repeated
            // destroy skip this step.
            if (components != null) {
                for (SidebarComponentContainer component : components.values()) {
                    component.destroy();
                }
                components.clear();
                components = null;
            }

            setLayout(null);
            removeAll();
        }
    }

    /**
     * Borderless vertical toolbar whose first button, under the id "close", opens and closes the
     * sidebar, followed by one SectionButton for each added section id.
     */
    private class ButtonHolder extends AbstractToolBar {

        private ButtonHolder(String order) {
            super("config.img.sidebar", DEFAULT_BUTTON_SIZE, UILookAndFeel.EHP_LOOK_AND_FEEL, order);

            setBorderPainted(false);
            setOrientation(JToolBar.VERTICAL);

            addButton("close", new CloseButton());
        }

        /**
         * Returns the toolbar's uninstaller for the button added under id.
         */
        private Uninstaller addButton(String id) {
            return addButton(id, new SectionButton(id));
        }

        /**
         * Toggle button for one section: it selects the section or shows and hides the sidebar,
         * and marks the section's state with a coloured glyph.
         */
        private class SectionButton extends AbstractTogglingButton implements Identifiable {

            private final SidebarSectionModel sectionModel;
            private final String id;

            private SectionButton(String id) {
                this.id = id;
                sectionModel = sidebarModel.getSectionModel(id);

                // id and sectionModel, which isToggled and getToolTip read, are set before
                // finishConstruction runs. Both observer fields are initialised before this
                // constructor body runs, so they are not null when registered.
                finishConstruction();
                sectionModel.addObserver(sectionObserver);
                sidebarModel.addObserver(sidebarObserver);

                initScene();
            }

            @Override
            public void destroy() {
                // super.destroy runs in finally, so the base cleanup happens even if removing an
                // observer throws.
                try {
                    sidebarModel.removeObserver(sidebarObserver);
                    sidebarObserver = null;
                    sectionModel.removeObserver(sectionObserver);
                    sectionObserver = null;
                } finally {
                    super.destroy();
                }
            }

            private void initScene() {
                if (!SwingUtilities.isEventDispatchThread()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            initScene();
                        }
                    });
                    return;
                }
                // The enabled state is copied once here and then kept current by sectionObserver.
                setEnabled(sectionModel.isEnabled());
            }

            @Override
            protected boolean isToggled() {
                // Shown as pressed only while the sidebar is visible and this button's id is the
                // active section.
                return sidebarModel.isVisible() && id.equals(sidebarModel.getActiveSection());
            }

            @Override
            protected String getCaption() {
                // The button shows no text caption.
                return "";
            }

            @Override
            protected String getToolTip() {
                return sectionModel.getDescription();
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // Clicking the active section toggles the sidebar; clicking another one selects it
                // and always opens the sidebar. Example: with "a" active and visible, clicking "a"
                // hides the sidebar, while clicking "b" makes "b" active and visible.
                if (id.equals(sidebarModel.getActiveSection())) {
                    sidebarModel.setVisible(!sidebarModel.isVisible());
                } else {
                    sidebarModel.setActiveSection(id);
                    sidebarModel.setVisible(true);
                }
            }

            @Override
            public String getIdentifier() {
                return id;
            }

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);

                // Nothing is drawn on a disabled button, and attention takes priority over an
                // ongoing process.
                if (isEnabled()) {
                    Color color = null;
                    if (sectionModel.isRequiringAttention()) {
                        color = ATTENTION_REQUIRED_COLOR;
                    } else if (sectionModel.isOngoingProcess()) {
                        color = ONGOING_PROCESS_COLOR;
                    }

                    if (color != null) {
                        // The glyph is drawn twice at 20 point bold: a light gray shadow at x 3 on
                        // the ascent baseline, then the coloured glyph at x 1, two pixels higher,
                        // so the shadow shows 2 pixels to the right and below.
                        g.setFont(g.getFont().deriveFont(ATTENTION_INDICATOR_SIZE).deriveFont(Font.BOLD));
                        g.setColor(Color.LIGHT_GRAY);
                        g.drawString(ATTENTION_INDICATOR, 3, g.getFontMetrics().getAscent());
                        g.setColor(color);
                        g.drawString(ATTENTION_INDICATOR, 1, g.getFontMetrics().getAscent() - 2);
                    }
                }
            }


            /**
             * On every section change the enabled flag, look and feel and painting are refreshed,
             * since the glyph colour depends on the section's state.
             */
            private NoParameterObserver<SidebarSectionModel> sectionObserver = new AbstractSwingNoParameterObserver<SidebarSectionModel>() {
                @Override
                protected void swingObservableUpdate(SidebarSectionModel observable) {
                    SectionButton.this.setEnabled(SectionButton.this.sectionModel.isEnabled());
                    SectionButton.this.updateLookAndFeel();
                    SectionButton.this.repaint();
                }
            };
            /**
             * A sidebar change can change isToggled, so the look and feel is refreshed.
             */
            private NoParameterObserver<SidebarModel> sidebarObserver = new AbstractSwingNoParameterObserver<SidebarModel>() {
                @Override
                protected void swingObservableUpdate(SidebarModel observable) {
                    SectionButton.this.updateLookAndFeel();
                }
            };
        }

        /**
         * Toolbar button that flips the sidebar's visibility and updates its arrow caption and
         * tooltip on every model change.
         */
        private class CloseButton extends AbstractSimpleButton implements NoParameterObserver<SidebarModel> {

            private CloseButton() {
                finishConstruction();
                sidebarModel.addObserver(this);
            }

            @Override
            public void destroy() {
                try {
                    sidebarModel.removeObserver(this);
                } finally {
                    super.destroy();
                }
            }

            @Override
            protected String getCaption() {
                // Visibility XOR left side picks the arrow: a left sidebar shows "<<" when open
                // and ">>" when closed, and a right sidebar the opposite, so the arrow points in
                // the direction the panel will move.
                if (sidebarModel.isVisible() ^ sidebarSide == SwingConstants.LEFT) {
                    return ">>";
                } else {
                    return "<<";
                }
            }

            @Override
            protected String getToolTip() {
                if (sidebarModel.isVisible()) {
                    return TranslationUtil.getMessage("viewer.sidebar.close.description");
                } else {
                    return TranslationUtil.getMessage("viewer.sidebar.open.description");
                }
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                sidebarModel.setVisible(!sidebarModel.isVisible());
            }

            @Override
            public void observableUpdate(SidebarModel observable) {
                updateUIState();
            }
        }
    }
}
