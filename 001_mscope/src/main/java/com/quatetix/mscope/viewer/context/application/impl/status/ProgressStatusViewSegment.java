/*
 * Shows a progression status as a horizontal progress bar in the status bar. The model registers
 * on the provider and turns each provider update into a generic CHANGED notification. The view
 * observes the model, and on each notification it rereads the provider's current status to set the
 * enabled state, the indeterminate mode and the value. In headless mode no view is built, so
 * asComponent returns null there. destroy detaches the view from the model before the model
 * detaches from the provider.
 */
package com.quatetix.mscope.viewer.context.application.impl.status;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.AbstractViewModel;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Provides a {@link JProgressBar} as a {@link StatusViewSegment}.
 */
public class ProgressStatusViewSegment implements StatusViewSegment {


    private final Model model;
    private final View view;

    public ProgressStatusViewSegment(ObservableProvider<ProgressionStatus> provider) {
        model = new Model(provider);
        // When headless, view stays null and asComponent returns null.
        view = !SwingUtils.isHeadless() ? new View(model) : null;
    }

    @Override
    public void destroy() {
        // Guards the headless case, where no view was created.
        if (view != null) {
            view.destroy();
        }
        model.destroy();
    }

    @Override
    public JComponent asComponent() {
        return view;
    }

    private static class Model extends AbstractViewModel implements ProviderObserver<ProgressionStatus> {

        private final ObservableProvider<ProgressionStatus> provider;

        private Model(ObservableProvider<ProgressionStatus> provider) {
            this.provider = provider;
            // Registering in the constructor means the model receives provider updates from
            // construction until destroy removes it.
            provider.addObserver(this);
        }

        public boolean isActive() {
            // Compares by identity with the sentinel, so any other status object, including the
            // indeterminate one, counts as active.
            return provider.getValue() != ProgressionStatus.NO_PROGRESSION_STATUS;
        }

        public boolean isIndeterminate() {
            return provider.getValue() == ProgressionStatus.INDETERMINATE_PROGRESSION_STATUS;
        }

        /**
         * Returns complete divided by total, so 30 complete of 120 total gives 0.25. A total of
         * zero returns 1 instead of dividing by zero. The result exceeds 1 when complete is larger
         * than total, and update clamps it to 1.
         */
        public float getValue() {
            int total = provider.getValue().getTotal();
            if (total != 0) {
                return (float) provider.getValue().getComplete() / total;
            } else {
                return 1F;
            }
        }

        @Override
        public void destroy() {
            // The try/finally makes super.destroy run even if removing the observer throws.
            try {
                provider.removeObserver(this);
            } finally {
                super.destroy();
            }
        }

        @Override
        public void observableUpdate(ObservableProvider<ProgressionStatus> observable, ProgressionStatus parameter) {
            // Ignores the new value; the view rereads the current status through the getters.
            sendGenericNotification(NewModelChangeEventType.CHANGED);
        }
    }

    private static class View extends JProgressBar implements ViewModelObserver, Destroyable {

        /**
         * The bar runs from 0 to MAX, and update scales the fraction by MAX.
         */
        private static final int MAX = 100;

        private final Model model;

        private View(Model model) {
            super(JProgressBar.HORIZONTAL, MAX);
            this.model = model;
            initScene();
            // The observer is added after initScene, which may be deferred to the event thread.
            model.addModelObserver(this);
        }

        public void destroy() {
            model.deleteModelObserver(this);
        }

        private void initScene() {
            // Off the event thread, this method reschedules itself with invokeLater and returns,
            // so the setup body runs only on the event thread.
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        initScene();
                    }
                });
                return;
            }
            // Pins the lower bound to 0 so that a fraction scaled by MAX maps onto 0..MAX.
            setMinimum(0);
            // Caps the width at 200 pixels and keeps the default maximum height, so layouts that
            // honour maximum size do not stretch the bar wider.
            setMaximumSize(new Dimension(200, getMaximumSize().height));
            update();
        }

        @Override
        public void viewModelUpdate(NewModelChangeEvent event) {
            update();
        }

        private void update() {
            // The enabled state mirrors isActive, and the branch below relies on it.
            setEnabled(model.isActive());
            if (isEnabled()) {
                if (model.isIndeterminate()) {
                    setIndeterminate(true);
                } else {
                    // Leaves indeterminate mode only when the bar is in it, before writing a
                    // determinate value.
                    if (isIndeterminate()) {
                        setIndeterminate(false);
                    }
                    // A fraction of 0.254 becomes 25.4 and rounds to 25. A fraction of 1.3 is
                    // clamped to 1 and gives 100.
                    setValue(Math.round((Math.min(model.getValue(), 1F)) * MAX));
                }
            } else {
                // When inactive, the bar resets to an empty determinate bar.
                setIndeterminate(false);
                setValue(0);
            }
        }
    }
}
