/*
 * Builds a transparent Swing panel for stepping through a media stack, with a horizontal slider in
 * the center and, on the east, a position text field plus previous and next buttons. Every widget
 * reads the current StackMedia from the shared provider and drives navigation through actions
 * taken from the given action set, so the panel keeps no position of its own. The slider sends
 * index changes to its action and listens to the provider and to that action to refresh its range,
 * value and enabled state. A guard flag stops its own programmatic updates from being sent back as
 * user selections. Destroy releases the toolbar and slider through DestroyableSupport and clears
 * the panel on the Swing event thread.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.buttons.ToolBar;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingProviderObserver;
import com.quatetix.mscope.commonviewer.common.view.widgets.ProviderTextField;
import com.quatetix.mscope.commonviewer.common.view.widgets.TextFieldConverter;
import com.quatetix.mscope.commonviewer.common.view.widgets.TextFieldOption;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MediaStackTool extends JPanel implements Destroyable {

    // delay used to initiate the repeat navigation
    private static final int REPEAT_NAVIGATION_DELAY_MS = 1000;
    // interval used to send repeat navigation action during navigation
    private static final int REPEAT_NAVIGATION_INTERVAL_MS = 500;

    /**
     * Holds the toolbar and slider built in initScene; ds.d is used inline so each component is
     * registered as it is created, and destroy can then release all of them at once.
     */
    private final DestroyableSupport ds = new DestroyableSupport();

    MediaStackTool(
            ObservableProvider<StackMedia> stackMediaProvider,
            ActionSet<MediaStackAction> actionSet)
    {
        // All component creation goes through initScene, which hands the layout work to SwingUtils
        // to run on the Swing event thread.
        initScene(stackMediaProvider, actionSet);
    }

    @Override
    public void destroy() {
        // Removing the children touches Swing state, so it is handed to the event thread;
        // ds.destroy then releases the registered toolbar and slider, which in turn unhook their
        // observers and listeners.
        SwingUtils.doOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                setLayout(null);
                removeAll();
            }
        });
        ds.destroy();
    }

    private void initScene(final ObservableProvider<StackMedia> stackMediaProvider,
                           final ActionSet<MediaStackAction> actionSet)
    {
        SwingUtils.initOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                setLayout(new BorderLayout());

                // create the button panel
                JPanel buttonPanel = new JPanel();
                buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
                buttonPanel.setOpaque(false);

                // The position field gets the goto-by-number action, the shared StackMedia
                // provider and the converter defined at the bottom of this class, and is five
                // columns wide.
                ProviderTextField textField =
                        new ProviderTextField(
                                actionSet.getAction(MediaStackAction.GOTO_SLIDE_BY_NUMBER_ACTION),
                                stackMediaProvider,
                                STACK_MEDIA_POSITION_CONVERTER,
                                TextFieldOption.COLUMNS.of(5));
                buttonPanel.add(textField);

                // The semicolon-separated list carries the same two button ids that are passed to
                // addButton below.
                ToolBar toolBar = ds.d(new ToolBar(
                        "viewer.icon.button.mediaset.stack",
                        new Dimension(24, 24),
                        UILookAndFeel.EHP_LOOK_AND_FEEL,
                        "previous;next"
                ));

                // Both navigation buttons get the same pair of repeat timing constants.
                toolBar.addButton("previous", actionSet.getAction(MediaStackAction.GOTO_PREVIOUS_SLIDE_ACTION),
                        REPEAT_NAVIGATION_DELAY_MS, REPEAT_NAVIGATION_INTERVAL_MS);
                toolBar.addButton("next", actionSet.getAction(MediaStackAction.GOTO_NEXT_SLIDE_ACTION),
                        REPEAT_NAVIGATION_DELAY_MS, REPEAT_NAVIGATION_INTERVAL_MS);
                toolBar.setOpaque(false);
                buttonPanel.add(toolBar);

                StackScrollBar scroller = ds.d(new StackScrollBar(
                        stackMediaProvider,
                        actionSet.getAction(MediaStackAction.GOTO_SLIDE_BY_INDEX_ACTION)
                ));
                scroller.setOpaque(false);

                // The outer panel, button panel, toolbar and slider are all non-opaque, so the
                // parent's background shows through the whole tool.
                setOpaque(false);
                // BorderLayout gives the slider whatever width is left in the center, while the
                // button panel on the east keeps its preferred width.
                add(scroller, BorderLayout.CENTER);
                add(buttonPanel, BorderLayout.EAST);
            }
        });
    }

    /**
     * A slider whose range runs from 0 to the stack size minus one and whose value is the current
     * media index. Moving it by hand runs the goto-by-index action with the new index.
     */
    private static class StackScrollBar extends JSlider implements Destroyable {

        private final ObservableProvider<StackMedia> stackMediaProvider;
        private final ActionNGWithParam<Integer> mediaSelectionAction;

        /**
         * Set only while update() writes the minimum, maximum and value, so the change events
         * those setters fire are not passed to mediaSelectionAction as user selections.
         */
        private boolean isUpdating = false;

        private StackScrollBar(ObservableProvider<StackMedia> stackMediaProvider,
                               ActionNGWithParam<Integer> mediaSelectionAction)
       {
           super(JSlider.HORIZONTAL);
           this.stackMediaProvider = stackMediaProvider;
           this.mediaSelectionAction = mediaSelectionAction;

           // The three listener fields are instance initializers, so they are already assigned
           // when the constructor body registers them here.
           mediaSelectionAction.addObserver(actionObserver);
           stackMediaProvider.addObserver(stackMediaObserver);
           addChangeListener(changeListener);

           // A minor spacing of 1 with snapping makes the knob settle on whole stack indices,
           // while no ticks are drawn.
           setMajorTickSpacing(0);
           setMinorTickSpacing(1);
           setSnapToTicks(true);
           setPaintTicks(false);
           setPaintTrack(true);
           setToolTipText(mediaSelectionAction.getDescription("user"));
           // The tooltip and the initial enabled state come from the action for the "user" source,
           // and actionObserver keeps the enabled state in sync afterwards.
           setEnabled(mediaSelectionAction.isEnabled("user"));
           update();
       }

       @Override
       public Dimension getPreferredSize() {
           Dimension ps = super.getPreferredSize();
           // The preferred width is fixed at 300 px, and only the height comes from the slider's
           // own preferred size.
           return new Dimension(300, ps.height);
       }

       @Override
       public void destroy() {
           // Each listener is removed and its field nulled, so after destroy the slider no longer
           // reacts to the provider, the action or its own value changes.
           stackMediaProvider.removeObserver(stackMediaObserver);
           stackMediaObserver = null;

           mediaSelectionAction.removeObserver(actionObserver);
           actionObserver = null;

           removeChangeListener(changeListener);
           changeListener = null;
       }

       private void update() {
           isUpdating = true;
           StackMedia media = stackMediaProvider.getValue();

           setMinimum(0);
           // A stack of 5 items gives a maximum of 4; an empty stack gives max(-1, 0) = 0, so the
           // range is never inverted, and the placeholder's index 0 still fits.
           setMaximum(Math.max(media.getStack().getStackMediaCount() - 1, 0));
           // The value is written after the new maximum because JSlider clamps the value to its
           // current range; in the other order, moving to index 7 after a stack of 3 would stick
           // at 2.
           setValue(media.getIndex());

           isUpdating = false;
           revalidate();
       }

       /**
        * Re-reads the range and index whenever the provider reports a new StackMedia.
        */
       private ProviderObserver<StackMedia> stackMediaObserver = new AbstractSwingProviderObserver<StackMedia>() {
           @Override
           protected void swingObservableUpdate(ObservableProvider<StackMedia> observable, StackMedia parameter) {
               StackScrollBar.this.update();
           }
       };

       private ChangeListener changeListener = new ChangeListener() {
           @Override
           public void stateChanged(ChangeEvent e) {
               // Only changes that update() did not cause reach the action, which is run with the
               // slider's current index and the "user" source.
               if (!isUpdating) {
                   mediaSelectionAction.execute(getValue(), "user");
               }
           }
       };

       private NoParameterObserver<ActionNG> actionObserver = new NoParameterObserver<ActionNG>() {
           @Override
           public void observableUpdate(ActionNG observable) {
               // Mirrors the action's "user" enabled state whenever the action notifies.
               setEnabled(mediaSelectionAction.isEnabled("user"));
           }
       };
    }


    /**
     * Formats a StackMedia as its media's stack position, or as the translated n/a text when that
     * position is negative. Parsing maps the n/a text (case-insensitive) back to -1, and anything
     * else goes to the inherited integer parsing. For example, position 3 shows "3", position -1
     * shows the n/a text, and typing that text yields -1.
     */
    static final TextFieldConverter<StackMedia, Integer> STACK_MEDIA_POSITION_CONVERTER =
            new TextFieldConverter.AbstractToIntegerTextFieldConverter<StackMedia>() {

        private final String NA_STRING = TranslationUtil.getMessage("viewer.mediastack.position.na");

        @Override
        public Integer fromString(String s) throws IllegalArgumentException {
            if (StringUtils.isEqualIgnoreCase(NA_STRING, s)) {
                return -1;
            }
            return super.fromString(s);
        }

        @Override
        public String format(StackMedia value) {
            int pos = value.getMedia().getStackPosition();
            return (pos >= 0 ) ? String.valueOf(pos) : NA_STRING;
        }
    };
}
