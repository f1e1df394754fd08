/*
 * Builds the live colour action set for one image display. Each of the seven identifiers is bound
 * to an execution that writes one ColourParameter into the given model, or, for reset, resets the
 * whole model. Every action is gated by the same two vetoers: one built on the image state
 * provider, and a delegating vetoer that callers can extend later through addVetoer. Both vetoers
 * are registered in a DestroyableSupport, and that support object is passed to the superclass as
 * the set's destroyable.
 */
package com.quatetix.mscope.viewer.component.colour;

import static com.quatetix.mscope.viewer.component.colour.ColourAction.RESET_COLOUR_ACTION;
import static com.quatetix.mscope.viewer.component.colour.ColourAction.SET_BRIGHTNESS_ACTION;
import static com.quatetix.mscope.viewer.component.colour.ColourAction.SET_CONTRAST_ACTION;
import static com.quatetix.mscope.viewer.component.colour.ColourAction.SET_GAMMA_ACTION;
import static com.quatetix.mscope.viewer.component.colour.ColourAction.SET_RGB_BLUE_ACTION;
import static com.quatetix.mscope.viewer.component.colour.ColourAction.SET_RGB_GREEN_ACTION;
import static com.quatetix.mscope.viewer.component.colour.ColourAction.SET_RGB_RED_ACTION;
import static com.quatetix.mscope.viewer.component.colour.ColourParameter.BRIGHTNESS_PARAMETER;
import static com.quatetix.mscope.viewer.component.colour.ColourParameter.CONTRAST_PARAMETER;
import static com.quatetix.mscope.viewer.component.colour.ColourParameter.GAMMA_PARAMETER;
import static com.quatetix.mscope.viewer.component.colour.ColourParameter.RGB_BLUE_PARAMETER;
import static com.quatetix.mscope.viewer.component.colour.ColourParameter.RGB_GREEN_PARAMETER;
import static com.quatetix.mscope.viewer.component.colour.ColourParameter.RGB_RED_PARAMETER;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.DelegatingActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageStateActionVetoer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.ResetModelActionExecution;
import com.quatetix.mscope.commonviewer.common.modelng.actions.SetParameterModelActionExecution;

class ColourActionSet extends ActionSetImpl<ColourAction> {
    /**
     * This is the same instance that is passed to every action in build. A vetoer added here
     * therefore gates all seven actions at once, not just one.
     */
    private final DelegatingActionNGVetoer clientVetoer;

    /**
     * The constructor is private so that instances only come from build, which guarantees that
     * clientVetoer is the one wired into the actions.
     */
    private ColourActionSet(Destroyable destroyable, DelegatingActionNGVetoer clientVetoer,
            IdentifiableActionNG<ColourAction>... actions) {
        super(destroyable, actions);
        this.clientVetoer = clientVetoer;
    }

    /**
     * ColourComponent's doInstallVetoer forwards here. The Uninstaller returned by the delegating
     * vetoer is handed back unchanged, so calling it removes exactly that vetoer.
     */
    public Uninstaller addVetoer(ActionNGVetoer vetoer) {
        return clientVetoer.addVetoer(vetoer);
    }

    /**
     * Every action in the returned set shares one model and one image state provider. Building a
     * second set over the same model gives independent vetoers but writes to the same parameter
     * values.
     */
    public static ColourActionSet build(
            MutableModelNG<ColourParameter> model,
            ObservableProvider<InteractiveImageDisplayContext.State> imageStateProvider) {
        // d(...) registers its argument with this support and returns it. That is why the vetoers
        // can be assigned straight from the call.
        DestroyableSupport ds = new DestroyableSupport();

        DelegatingActionNGVetoer clientVetoer = ds.d(new DelegatingActionNGVetoer());
        // This vetoer is built once from imageStateProvider and reused by all seven actions,
        // rather than one being created per action.
        ActionNGVetoer imageNotReadyVetoer = ds.d(new ImageStateActionVetoer(imageStateProvider));

        // Each setter pairs its identifier with the ColourParameter of matching type, for example
        // SET_GAMMA_ACTION with GAMMA_PARAMETER. A mismatched pair would write into the wrong
        // model value. Both vetoers are passed in the same order to every action.
        return new ColourActionSet(ds, clientVetoer,
                new SimpleActionNGWithParam<Integer, ColourAction>(SET_BRIGHTNESS_ACTION,
                        new SetParameterModelActionExecution(BRIGHTNESS_PARAMETER, model), clientVetoer,
                        imageNotReadyVetoer),
                new SimpleActionNGWithParam<Float, ColourAction>(SET_CONTRAST_ACTION,
                        new SetParameterModelActionExecution(CONTRAST_PARAMETER, model), clientVetoer,
                        imageNotReadyVetoer),
                new SimpleActionNGWithParam<Float, ColourAction>(SET_GAMMA_ACTION,
                        new SetParameterModelActionExecution(GAMMA_PARAMETER, model), clientVetoer,
                        imageNotReadyVetoer),
                new SimpleActionNGWithParam<Float, ColourAction>(SET_RGB_RED_ACTION,
                        new SetParameterModelActionExecution(RGB_RED_PARAMETER, model), clientVetoer,
                        imageNotReadyVetoer),
                new SimpleActionNGWithParam<Float, ColourAction>(SET_RGB_GREEN_ACTION,
                        new SetParameterModelActionExecution(RGB_GREEN_PARAMETER, model), clientVetoer,
                        imageNotReadyVetoer),
                new SimpleActionNGWithParam<Float, ColourAction>(SET_RGB_BLUE_ACTION,
                        new SetParameterModelActionExecution(RGB_BLUE_PARAMETER, model), clientVetoer,
                        imageNotReadyVetoer),
                new SimpleActionNGNoParam<ColourAction>(RESET_COLOUR_ACTION,
                        new ResetModelActionExecution(model), clientVetoer,
                        imageNotReadyVetoer));
    }
}
