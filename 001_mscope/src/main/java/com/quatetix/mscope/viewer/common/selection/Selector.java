package com.quatetix.mscope.viewer.common.selection;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.SingleValueProvider;
import com.quatetix.mscope.commonviewer.common.AbstractSelectionIndicator;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.commonviewer.common.view.KeyboardActionHandler;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.component.UninstallableResourceClient;
import com.quatetix.mscope.viewer.common.selection.fixedsquare.FixedSquareSelectionInstance;
import com.quatetix.mscope.viewer.common.selection.rectangle.RectangleSelectionInstance;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Allows to start a selection mode.
 *
 */
public class Selector {
    public static final String IDENTIFIER = "selection";

    /**
     * Toggles whether the abort action is activated.
     *
     */
    enum AbortToggle {
        WITH_ABORT,
        WITHOUT_ABORT
    }

    /**
     * Toggles whether the select all action is activated.
     *
     */
    enum SelectAllToggle {
        WITH_SELECT_ALL,
        WITHOUT_SELECT_ALL
    }

    /**
     * Toggles whether the selection instance should remain installed after
     * the selection was finished.
     *
     */
    enum PersistenceToggle {
        PERSISTENT,
        NOT_PERSISTENT
    }

    /**
     * Toggles whether the mouse listener of the selection instance is installed.
     *
     */
    enum MouseListenerToggle {
        WITH_MOUSE_LISTENER,
        WITHOUT_MOUSE_LISTENER
    }

    /**
     * The key stroke used to abort the selection.
     */
    public static final KeyStroke ABORT_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    /**
     * The key stroke used to select the whole input.
     */
    public static final KeyStroke SELECT_ALL_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_A,
            InputEvent.CTRL_DOWN_MASK);

    /**
     * Performs a persistent installation of the selector.
     *
     * @param selectionCompletedAction The action invoked when the result is computed.
     *                                 The parameter of the action is the area of the selection.
     * @param enabledProvider A enabledProvider determining whether the selection is processed
     *                        by the selectionCompletedAction. During the invocation of the selectionCompletedAction
     *                        the image selection client is NOT uninstalled.
     * @param actionSetClient The client of the installed action set. This action set is installed
     *                        for the whole selection process.
     * @param context The ViewerImageDisplayContext from which the image position and the canvas
     *                component are taken.
     *
     * @return An uninstaller to remove the current selection from the canvas.
     */
    public static Uninstaller installPersistentSelector(final ActionNGWithParam<RelativeArea> selectionCompletedAction,
                                                        final ObservableProvider<Boolean> enabledProvider, final UninstallableResourceClient<ActionSet<SelectionAction>> actionSetClient,
                                                        ViewerImageDisplayContext context) {
        // There is no mouse listener and no keyboard shortcut. The actionSetClient drives the
        // selection through the action set, and the selector stays installed after each finished
        // selection.
        return installSelector(new RectangleSelectionInstance(), selectionCompletedAction,
                enabledProvider, context, KeyboardActionHandler.NO_KEYBOARD_ACTION_HANDLER, NO_OBSERVER,
                actionSetClient, AbortToggle.WITHOUT_ABORT, SelectAllToggle.WITHOUT_SELECT_ALL,
                PersistenceToggle.PERSISTENT, MouseListenerToggle.WITHOUT_MOUSE_LISTENER);
    }

    /**
     * Performs a non persistent installation of the selector. The selector is uninstalled after the selection
     * is finished.
     *
     * @param selectionCompletedAction The action invoked when the result is computed.
     *                                 The parameter of the action is the area of the selection.
     * @param triggerModifier The modifier to be used to trigger the selection
     * @param selectionObserver The observer to be notified about updates on the current selection.
     * @param context The ViewerImageDisplayContext from which the image position and the canvas
     *                component are taken.
     * @param keyboardActionHandler Used to install the ESC-key action to cancel the selection and the
     *                              select all action
     * @param selectionRules The rules, which are used to ensure a valid selection.
     *
     * @return An uninstaller to remove the current selection from the canvas.
     */
    public static Uninstaller installSelector(final ActionNGWithParam<RelativeArea> selectionCompletedAction,
                                              final ModifierSet.Modifier triggerModifier, final SingleParameterObserver<RegionSelection, RelativeArea> selectionObserver,
                                              ViewerImageDisplayContext context, KeyboardActionHandler keyboardActionHandler,
                                              SelectionRule... selectionRules) {
        // Mouse button 1 with the given modifier drives the selection. It is always enabled and
        // has both ESC abort and Ctrl+A select all.
        return installSelector(new RectangleSelectionInstance(ImageDisplayMouseListener.Button.BUTTON1, triggerModifier, selectionRules),
                selectionCompletedAction, NO_ENABLED_PROVIDER, context, keyboardActionHandler, selectionObserver,
                NO_ACTION_SET_CLIENT, AbortToggle.WITH_ABORT, SelectAllToggle.WITH_SELECT_ALL, PersistenceToggle.NOT_PERSISTENT,
                MouseListenerToggle.WITH_MOUSE_LISTENER);
    }

    /**
     * Performs a non-persistent installation of the selector. The selector is uninstalled after the selection
     * is finished.
     *
     * @param size The size of the fixed square to be selected
     * @param selectionCompleteAction The action invoked when the result is computed.
     * @param selectionObserver The observer to be notified about updates on the current selection.
     * @param context The ViewerImageDisplayContext from which the image position and the canvas
     *                component are taken.
     * @param keyboardActionHandler Used to install the ESC-key action to cancel the selection
     *
     * @return An uninstaller to remove the current selection from the canvas.
     */
    public static Uninstaller installSelector(PixelDimension size,
                                              ActionNGWithParam<RelativeArea> selectionCompleteAction,
                                              final SingleParameterObserver<RegionSelection, RelativeArea> selectionObserver,
                                              ViewerImageDisplayContext context, KeyboardActionHandler keyboardActionHandler) {
        // The fixed square has ESC abort but no select all.
        return installSelector(
                new FixedSquareSelectionInstance(size, context.getActiveImagePositionProvider()),
                selectionCompleteAction, NO_ENABLED_PROVIDER, context, keyboardActionHandler, selectionObserver,
                NO_ACTION_SET_CLIENT, AbortToggle.WITH_ABORT, SelectAllToggle.WITHOUT_SELECT_ALL, PersistenceToggle.NOT_PERSISTENT,
                MouseListenerToggle.WITH_MOUSE_LISTENER);
    }

    /**
     * Everything set up here is registered with ds, which is returned as the uninstaller. A
     * non-persistent selector also destroys ds itself once the selection finishes.
     */
    private static Uninstaller installSelector(
            SelectionInstance si, final ActionNGWithParam<RelativeArea> selectionAction,
            final ObservableProvider<Boolean> enabledProvider, final ViewerImageDisplayContext context,
            KeyboardActionHandler keyboardActionHandler,
            SingleParameterObserver<RegionSelection, RelativeArea> observer,
            UninstallableResourceClient<ActionSet<SelectionAction>> actionSetClient,
            AbortToggle abortToggle, SelectAllToggle selectAllToggle,
            final PersistenceToggle persistenceToggle, MouseListenerToggle mouseListenerToggle) {
        //instantiate helper objects
        final DestroyableSupport ds = new DestroyableSupport();
        ds.d(si);
        final MutableRegionSelection selection = si.getRegionSelection();
        ActionSet<SelectionAction> actionSet = ds.d(SelectionAction.createActionSet(selection, context.getActiveImagePositionProvider(), enabledProvider));
        //configure context
        ds.u(context.addImageAddOnRenderer(si.getRenderer()));
        // The mouse listener receives the action set, so mouse input goes through the same vetoers
        // as the keyboard shortcuts.
        if (mouseListenerToggle == MouseListenerToggle.WITH_MOUSE_LISTENER) {
            ds.u(context.addMouseListener(si.getMouseListener(actionSet)));
        }
        // The sentinel is compared by identity, so its empty observer is never added.
        if (observer != NO_OBSERVER) {
            selection.addObserver(observer);
        }
        // This observer is added directly to the selection rather than through ds, so ds.destroy
        // does not remove it.
        selection.addObserver(new SingleParameterObserver<RegionSelection, RelativeArea>() {

            @Override
            public void observableUpdate(RegionSelection observable,
                                         RelativeArea parameter) {
                if (selection.isFinished()) {
                    //reset
                    RelativeArea selectedArea = selection.getSelectedAreaInBoundingBox();
                    selection.reset();
                    if (persistenceToggle == PersistenceToggle.NOT_PERSISTENT) {
                        // The whole installation is torn down first, then this observer removes
                        // itself, since ds does not own it.
                        ds.destroy();
                        selection.removeObserver(this);
                    }
                    // A disabled provider discards the area, but a non-persistent selector is
                    // still uninstalled. NO_ENABLED_PROVIDER is always true, so the public
                    // non-persistent variants always run the action.
                    if (enabledProvider.getValue()) {
                        selectionAction.execute(selectedArea, "user");
                    }
                }
            }
        });
        //configure input mechanisms
        if (abortToggle == AbortToggle.WITH_ABORT) {
            ds.u(keyboardActionHandler.addKeyboardShortcut(ABORT_KEY_STROKE, actionSet.getAction(SelectionAction.ABORT_SELECTION_ACTION)));
        }
        if (selectAllToggle == SelectAllToggle.WITH_SELECT_ALL) {
            ds.u(keyboardActionHandler.addKeyboardShortcut(SELECT_ALL_KEY_STROKE, actionSet.getAction(SelectionAction.SELECT_ALL_ACTION)));
        }
        // The sentinel is compared by identity. Only a real client is given the action set, and
        // its uninstaller is kept in ds.
        if (actionSetClient != NO_ACTION_SET_CLIENT) {
            ds.u(actionSetClient.doWithResource(actionSet));
        }
        // The indicator is destroyed through ds and follows the selection's ongoing state via the
        // observer added below.
        SelectionSelectionIndicator selectionIndicator = ds.d(new SelectionSelectionIndicator());
        selection.addObserver(selectionIndicator);
        ds.u(context.addSelectionIndicator(selectionIndicator));
        // Focus and cursor are only set when a mouse listener drives the selection. A returned -1
        // means the cursor is left unchanged.
        if (mouseListenerToggle == MouseListenerToggle.WITH_MOUSE_LISTENER) {
            context.focus();
            final int initialCursor = si.getInitialCurser();
            if (initialCursor != -1) {
                context.setCursor(initialCursor);
                ds.u(new Uninstaller() {

                    @Override
                    public void uninstall() {
                        // Sets -1 on uninstall, the same value getInitialCurser uses for no cursor
                        // change.
                        context.setCursor(-1);
                    }
                });
            }
        }
        // Calling this uninstaller tears down everything registered with ds above.
        return ds;
    }

    /**
     * These sentinels are compared by identity in installSelector. The enabled provider always
     * yields true.
     */
    private static final ObservableProvider<Boolean> NO_ENABLED_PROVIDER = new SingleValueProvider<Boolean>(true);
    private static final SingleParameterObserver<RegionSelection, RelativeArea> NO_OBSERVER =
            new SingleParameterObserver<RegionSelection, RelativeArea>() {

                @Override
                public void observableUpdate(RegionSelection observable,
                                             RelativeArea parameter) {
                }
            };
    private static final UninstallableResourceClient<ActionSet<SelectionAction>> NO_ACTION_SET_CLIENT =
            new UninstallableResourceClient<ActionSet<SelectionAction>>() {

                @Override
                public Uninstaller doWithResource(ActionSet<SelectionAction> resource) {
                    return Uninstaller.NO_UNINSTALLER;
                }
            };

    private static final class SelectionSelectionIndicator extends AbstractSelectionIndicator implements SingleParameterObserver<RegionSelection, RelativeArea> {

        @Override
        public String getIdentifier() {
            return "selector";
        }

        @Override
        public void observableUpdate(RegionSelection observable,
                                     RelativeArea parameter) {
            // Mirrors isSelectionOngoing on every selection update, ignoring the area parameter.
            setSelectionOngoing(observable.isSelectionOngoing());
        }
    }
}
