/*
 * Builds the image selection action set by pairing each image selection action with an execution
 * that writes the image selection model and with a chain of vetoers that can disable it. build
 * creates every vetoer inside one DestroyableSupport and passes that support to the superclass as
 * its Destroyable, which ties the vetoers' lifetime to the action set. Three nested vetoers
 * observe the slide description provider, and their checks read image counts from the current
 * slide's physical slide. Every action also shares one delegating vetoer that callers can extend
 * through addVetoer, plus an image-state vetoer built from the image state provider.
 */
package com.quatetix.mscope.viewer.component.imageselection.action;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.DelegatingActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageStateActionVetoer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.SetParameterModelActionExecution;
import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionAction;
import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionParameter;

/**
 * An {@code ActionSet} for the image selection.
 */
public class ImageSelectionActionSet
    extends ActionSetImpl<ImageSelectionAction>
{
  /**
   * One delegating vetoer passed to all nine actions built in build, so a vetoer added to it
   * through addVetoer applies to every action at once.
   */
  private final DelegatingActionNGVetoer clientVetoer;

  /**
   * Private, so instances come only from build; destroyable is the support that already holds
   * every vetoer created there.
   */
  private ImageSelectionActionSet(DelegatingActionNGVetoer clientVetoer,
                                  Destroyable destroyable,
                                  IdentifiableActionNG<ImageSelectionAction>... actions)
  {
    super(destroyable,
          actions);
    this.clientVetoer = clientVetoer;
  }

  /**
   * The returned Uninstaller comes straight from the delegating vetoer; callers keep it to detach
   * their vetoer later without touching the action set.
   */
  public Uninstaller addVetoer(ActionNGVetoer vetoer)
  {
    return clientVetoer.addVetoer(vetoer);
  }

  /**
   * Builds an ImageSelectionActionSet
   *
   * @param imageSelectionModel the model for the image selection
   * @param slideDescriptionProvider The DisplayedSlideDescription of the displayed slide
   * @param imageStateProvider A provider for the state of the underlying InteractiveImageDisplay
   * @return the built image selection action set
   */
  public static ImageSelectionActionSet build(MutableModelNG<ImageSelectionParameter> imageSelectionModel,
                                              ObservableProvider<DisplayedSlideDescription> slideDescriptionProvider,
                                              ObservableProvider<InteractiveImageDisplayContext.State> imageStateProvider)
  {
    // Each vetoer below is wrapped in destroyables.d as it is created, so all of them are tracked
    // by this one support, and the support becomes the action set's Destroyable.
    DestroyableSupport destroyables = new DestroyableSupport();
    DelegatingActionNGVetoer clientVetoer = destroyables.d(new DelegatingActionNGVetoer());
    // The three vetoers built from slideDescriptionProvider register themselves as its observers
    // in their constructors, so they react to slide changes from this point on.
    SingleImageVetoer singleImageVetoer = destroyables.d(new SingleImageVetoer(slideDescriptionProvider));
    // A single image-state vetoer is shared by all nine actions, so an unsuitable display state
    // disables every one of them together.
    ActionNGVetoer imageNotReadyVetoer = destroyables.d(new ImageStateActionVetoer(imageStateProvider));
    ActionNGVetoer noMultipleBrightFieldImagesVetoer = destroyables.d(new NoMultipleBrightFieldImagesVetoer(slideDescriptionProvider));
    ActionNGVetoer noFluorescenceImagesVetoer = destroyables.d(new NoFluorescenceImagesVetoer(slideDescriptionProvider));

    // The actions fall into three groups by their middle vetoer: front, order, back and opacity
    // need at least two bright-field images; brightness and contrast need at least one
    // fluorescence image; active images, toggle and reset need more than one image. Reset is the
    // only action built without a parameter.
    return new ImageSelectionActionSet(clientVetoer,
                                       destroyables,
                                       new SimpleActionNGWithParam<>(ImageSelectionAction.MOVE_TOWARDS_FRONT_ACTION,
                                                                     new MoveTowardsFrontActionExecution(imageSelectionModel),
                                                                     clientVetoer,
                                                                     noMultipleBrightFieldImagesVetoer,
                                                                     imageNotReadyVetoer),
                                       new SimpleActionNGWithParam<>(ImageSelectionAction.SET_IMAGE_ORDER_ACTION,
                                                                     new SetParameterModelActionExecution(ImageSelectionParameter.DISPLAY_ORDER_PARAMETER,
                                                                                                          imageSelectionModel),
                                                                     clientVetoer,
                                                                     noMultipleBrightFieldImagesVetoer,
                                                                     imageNotReadyVetoer),
                                       new SimpleActionNGWithParam<>(ImageSelectionAction.MOVE_TOWARDS_BACK_ACTION,
                                                                     new MoveTowardsBackActionExecution(imageSelectionModel),
                                                                     clientVetoer,
                                                                     noMultipleBrightFieldImagesVetoer,
                                                                     imageNotReadyVetoer),
                                       new SimpleActionNGWithParam<>(ImageSelectionAction.SET_IMAGE_OPACITY_ACTION,
                                                                     new SetOpacityActionExecution(imageSelectionModel),
                                                                     clientVetoer,
                                                                     noMultipleBrightFieldImagesVetoer,
                                                                     imageNotReadyVetoer),
                                       new SimpleActionNGWithParam<>(ImageSelectionAction.SET_IMAGE_BRIGHTNESS_ACTION,
                                                                     new SetBrightnessActionExecution(imageSelectionModel),
                                                                     clientVetoer,
                                                                     noFluorescenceImagesVetoer,
                                                                     imageNotReadyVetoer),
                                       new SimpleActionNGWithParam<>(ImageSelectionAction.SET_IMAGE_CONTRAST_ACTION,
                                                                     new SetContrastActionExecution(imageSelectionModel),
                                                                     clientVetoer,
                                                                     noFluorescenceImagesVetoer,
                                                                     imageNotReadyVetoer),
                                       new SimpleActionNGWithParam<>(ImageSelectionAction.SET_ACTIVE_IMAGES_ACTION,
                                                                     new SetParameterModelActionExecution(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER,
                                                                                                          imageSelectionModel),
                                                                     clientVetoer,
                                                                     singleImageVetoer,
                                                                     imageNotReadyVetoer),
                                       new SimpleActionNGWithParam<>(ImageSelectionAction.TOGGLE_IMAGE_ACTIVATION_ACTION,
                                                                     new ToggleActivationActionExecution(imageSelectionModel),
                                                                     clientVetoer,
                                                                     singleImageVetoer,
                                                                     imageNotReadyVetoer),
                                       new SimpleActionNGNoParam<>(ImageSelectionAction.RESET_ACTION,
                                                                   new ResetActionExecution(imageSelectionModel,
                                                                                            slideDescriptionProvider),
                                                                   clientVetoer,
                                                                   singleImageVetoer,
                                                                   imageNotReadyVetoer)
    );
  }

  /**
   * Vetoes when the displayed slide's physical slide holds at most one image, so with a count of 1
   * every action it guards is disabled, and with 2 it allows them.
   */
  private static class SingleImageVetoer
      extends AbstractActionNGVetoer
      implements ProviderObserver<DisplayedSlideDescription>
  {
    /**
     * The provider is queried at every veto check rather than cached, so the answer follows the
     * currently displayed slide.
     */
    private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;

    private SingleImageVetoer(ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider)
    {
      this.mediaDescriptionProvider = mediaDescriptionProvider;
      // Registration happens in the constructor; destroy is the only place it is undone.
      mediaDescriptionProvider.addObserver(this);
    }

    @Override
    public void destroy()
    {
      // The try/finally runs super.destroy even if removing the observer throws, so the base
      // vetoer is still torn down.
      try {
        mediaDescriptionProvider.removeObserver(this);
      }
      finally {
        super.destroy();
      }
    }

    @Override
    protected boolean isVetoingAction(ActionIdentifier actionIdentifier,
                                      String context)
    {
      // Ignores the action identifier and context and gives the same answer for every action it
      // guards; the chained calls need a slide description to be present whenever a check runs.
      return mediaDescriptionProvider.getValue().getVirtualImage().getPhysicalSlide().getImageCount() <= 1;
    }

    @Override
    public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable,
                                 DisplayedSlideDescription parameter)
    {
      // The new description itself is ignored; notifying observers makes them ask isVetoingAction
      // again, which reads the provider afresh.
      notifyObservers();
    }
  }

  /**
   * Vetoes when fewer than two bright-field images exist, so reordering and opacity are available
   * only when there are at least two bright-field layers to arrange.
   */
  private static class NoMultipleBrightFieldImagesVetoer
      extends AbstractActionNGVetoer
      implements ProviderObserver<DisplayedSlideDescription>
  {
    private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;

    private NoMultipleBrightFieldImagesVetoer(ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider)
    {
      this.mediaDescriptionProvider = mediaDescriptionProvider;
      // Like the other slide vetoers, it registers here and unregisters in destroy.
      mediaDescriptionProvider.addObserver(this);
    }

    @Override
    public void destroy()
    {
      try {
        mediaDescriptionProvider.removeObserver(this);
      }
      finally {
        super.destroy();
      }
    }

    @Override
    protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context)
    {
      // For example, a bright-field count of 1 gives 1 < 2, which is a veto, while a count of 2
      // allows the action.
      return mediaDescriptionProvider.getValue().getVirtualImage().getPhysicalSlide().getBrightFieldImageCount() < 2;
    }

    @Override
    public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable,
                                 DisplayedSlideDescription parameter)
    {
      // Any slide change triggers a recheck, even when the bright-field count stays the same.
      notifyObservers();
    }
  }

  /**
   * Vetoes brightness and contrast changes when the slide has no fluorescence images.
   */
  private static class NoFluorescenceImagesVetoer
      extends AbstractActionNGVetoer
      implements ProviderObserver<DisplayedSlideDescription>
  {
    private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;

    private NoFluorescenceImagesVetoer(ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider)
    {
      this.mediaDescriptionProvider = mediaDescriptionProvider;
      mediaDescriptionProvider.addObserver(this);
    }

    @Override
    public void destroy()
    {
      try {
        mediaDescriptionProvider.removeObserver(this);
      }
      finally {
        super.destroy();
      }
    }

    @Override
    protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context)
    {
      // A fluorescence count of 0 gives a veto; any count of 1 or more allows the action.
      return mediaDescriptionProvider.getValue().getVirtualImage().getPhysicalSlide().getFluorescenceImageCount() < 1;
    }

    @Override
    public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable,
                                 DisplayedSlideDescription parameter)
    {
      // Forwards every slide update to observers so the enabled state is refreshed after the slide
      // changes.
      notifyObservers();
    }
  }

}
