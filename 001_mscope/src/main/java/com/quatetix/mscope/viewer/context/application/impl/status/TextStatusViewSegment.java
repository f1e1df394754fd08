/*
 * Shows a line of text from an observable string provider as a small label in the status bar. The
 * model registers on the provider and forwards each update as a generic CHANGED notification. The
 * view observes the model and rereads the text, and it shows "-" when StringUtils.isEmpty reports
 * the text empty. In headless mode no view is built, and asComponent returns null.
 */
package com.quatetix.mscope.viewer.context.application.impl.status;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.AbstractViewModel;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A {@link JLabel} representing a simple application status in the form of a line of text.
 *
 */
public class TextStatusViewSegment implements StatusViewSegment {

    /**
     * The label's font is 11-point plain SansSerif, and the constant is public.
     */
    public static final Font FONT = new Font("SansSerif", Font.PLAIN, 11);

    private final Model model;
    private final View view;

    public TextStatusViewSegment(ObservableProvider<String> textProvider) {
        model = new Model(textProvider);
        view = !SwingUtils.isHeadless() ? new View(model) : null;
    }

    @Override
    public void destroy() {
        if (view != null) {
            view.destroy();
        }
        model.destroy();
    }

    @Override
    public JComponent asComponent() {
        return view;
    }

    private static class Model extends AbstractViewModel implements ProviderObserver<String> {

        private final ObservableProvider<String> textProvider;

        private Model(ObservableProvider<String> textProvider) {
            this.textProvider = textProvider;
            // Registers in the constructor, and destroy unregisters it.
            textProvider.addObserver(this);
        }

        public String getText() {
            // Returns the provider's current value unchanged; update handles empty text.
            return textProvider.getValue();
        }

        @Override
        public void destroy() {
            // The try/finally makes super.destroy run even if removing the observer throws.
            try {
                textProvider.removeObserver(this);
            } finally {
                super.destroy();
            }
        }

        @Override
        public void observableUpdate(ObservableProvider<String> observable, String parameter) {
            // Ignores the new value; the view rereads it through getText.
            sendGenericNotification(NewModelChangeEventType.CHANGED);
        }
    }

    private static class View extends JComponent implements ViewModelObserver, Destroyable {

        private final Model model;

        /**
         * label stays null until initScene runs on the event thread, and it stays null in headless
         * mode.
         */
        private JLabel label;

        private View(Model model) {
            this.model = model;
            initScene();
            // Because initScene may be deferred, a notification can arrive before label exists,
            // and update's null check covers this.
            model.addModelObserver(this);
        }

        public void destroy() {
            model.deleteModelObserver(this);
        }

        private void initScene() {
            // Returns early when headless, without creating the label.
            if (SwingUtils.isHeadless()) {
                return;
            }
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
            label = new JLabel();
            // Adds 2 pixels of empty padding on the left and the right.
            label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
            label.setFont(FONT);
            add(label, BorderLayout.CENTER);
            update();
        }

        @Override
        public void viewModelUpdate(NewModelChangeEvent event) {
            update();
        }

        private void update() {
            if (label == null) {
                return;
            }
            String text = model.getText();
            // "Ready" is shown as it is, and text that StringUtils.isEmpty reports empty is shown
            // as "-".
            label.setText(!StringUtils.isEmpty(text) ? text : "-");
        }

        @Override
        public Dimension getPreferredSize() {
            // Reports the minimum size as the preferred size, so layouts that use preferred size
            // give the segment no more room than its minimum.
            return getMinimumSize();
        }
    }
}
