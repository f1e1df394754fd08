/*
 * Media set component that installs at three levels: application, viewport and image display. At
 * application level it picks a source for the media set. With a non-empty media set API URL, the
 * source is a settable observable provider that starts empty, is filled by downloads through
 * registered LOAD and REFRESH actions, and gets its first refresh at once. Otherwise it is a fixed
 * provider holding a one-media set built from the configured media reference, or the empty set.
 * Each image display then gets an initial media chosen from that set through its switch-media
 * action, waiting on the provider while the set is still empty.
 */
package com.quatetix.mscope.viewer.context.application.impl.mediaset;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.media.identifier.MediaSetReference;
import com.quatetix.mscope.common.media.identifier.MediaSetReferenceImpl;
import com.quatetix.mscope.common.mediaset.AttributeIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.mediaset.MediaImpl;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.provider.SettableObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.common.provider.SingleValueProvider;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.AbstractInternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalViewportInstallation;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.component.Component;
import com.quatetix.mscope.viewer.component.ImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.InternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.InternalViewportInstallation;
import com.quatetix.mscope.viewer.component.ViewportInstallation;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

/**
 * Controls the mediaset.
 *
 */
public class MediaSetController implements Component {

  /**
   * The component identifier.
   */
  public static final String COMPONENT_IDENTIFIER = "viewerMediaSet";

  @Override
  public ApplicationInstallation installIntoApplicationContext(ApplicationContext applicationContext) {
    return new MediaSetApplicationInstallation(applicationContext, this);
  }

  @Override
  public String getComponentIdentifier() {
    return COMPONENT_IDENTIFIER;
  }

  @Override
  public String getComponentName() {
    return COMPONENT_IDENTIFIER;
  }

  private static class MediaSetApplicationInstallation extends AbstractInternalApplicationInstallation {
    /**
     * Set once in the constructor on both branches; the nested viewport and image display
     * installations read it to pick initial media.
     */
    final ObservableProvider<ViewerMediaSet> mediaSetProvider;

    private MediaSetApplicationInstallation(ApplicationContext applicationContext,
                                            MediaSetController mediaSetController) {
      super(applicationContext, mediaSetController);

      // A configured API URL selects the downloadable, observable source; without one, the media
      // set is fixed for the application's lifetime.
      if (!StringUtils.isEmpty(applicationContext.getBasicConfiguration().getMediaSetAPIURL())) {
        final SettableObservableProvider<ViewerMediaSet> localMediaSetProvider = d(new SettableObservableProviderImpl<ViewerMediaSet>(
            ViewerMediaSet.NO_VIEWER_MEDIA_SET));
        mediaSetProvider = localMediaSetProvider;
        // The provider is handed to the application context before the actions exist, so it is
        // already in place, holding NO_VIEWER_MEDIA_SET, while the first download runs.
        u(applicationContext.setMediaSetProvider(mediaSetProvider));

        // createActionSet returns null when the URL is empty or setup throws. In that case no
        // actions are registered and the provider stays at NO_VIEWER_MEDIA_SET.
        ActionSet<MediaSetAction> actionSet = d(createActionSet(localMediaSetProvider, applicationContext));
        if (actionSet != null) {
          ActionNGNoParam refreshAction = actionSet.getAction(MediaSetAction.REFRESH_MEDIASET_ACTION);
          u(applicationContext.registerAction(refreshAction));
          u(applicationContext.registerAction(actionSet.getAction(MediaSetAction.LOAD_MEDIASET_ACTION)));
          // Runs the load for the holder's initial reference, which createActionSet built from the
          // configured media reference, so the first set is requested during installation.
          refreshAction.execute("system");
        }
      } else {
        ObservableProvider<ViewerMediaSet> localMediaSetProvider = null;

        // get media reference from config
        MediaReference mediaReference = applicationContext.getBasicConfiguration().getMediaReference();
        // A missing or NO_MEDIA_REFERENCE configuration leaves the provider null here, and the
        // fallback below supplies the empty set.
        if (mediaReference != null && mediaReference != MediaReference.NO_MEDIA_REFERENCE) {
          try {
            localMediaSetProvider = new SingleValueProvider<ViewerMediaSet>(new SingularMediaSet(mediaReference));
          } catch (MalformedURLException e) {
            // A malformed media URL is reported as a message, not thrown, and installation
            // continues with the empty set.
            applicationContext.getMessageTarget().addErrorMessage("mediaset", e.getLocalizedMessage());
          }
        }
        if (localMediaSetProvider == null) {
          localMediaSetProvider = new SingleValueProvider<ViewerMediaSet>(ViewerMediaSet.NO_VIEWER_MEDIA_SET);
        }

        mediaSetProvider = localMediaSetProvider;
        u(applicationContext.setMediaSetProvider(mediaSetProvider));
      }
    }

    @Override
    protected ViewportInstallation doInstallIntoViewportContext(ViewportContext viewportContext) {
      return new MediaSetViewportInstallation(viewportContext, this);
    }

    class MediaSetViewportInstallation extends AbstractInternalViewportInstallation {

      MediaSetViewportInstallation(ViewportContext viewportContext,
                                   InternalApplicationInstallation internalApplicationInstallation) {
        super(viewportContext, internalApplicationInstallation);
      }

      @Override
      protected ImageDisplayInstallation doInstallIntoImageDisplayContext(ViewerImageDisplayContext imageDisplayContext) {
        return new MediaSetImageDisplayInstallation(imageDisplayContext, this);
      }

      class MediaSetImageDisplayInstallation extends AbstractInternalImageDisplayInstallation {

        private MediaSetImageDisplayInstallation(final ViewerImageDisplayContext imageDisplayContext,
                                                 final InternalViewportInstallation internalViewportInstallation) {
          super(imageDisplayContext, internalViewportInstallation);

          // The display's own switch action is what actually shows the chosen media; this
          // installation only decides which media to pass it.
          final ActionNGWithParam<Media> imageSwitchAction = imageDisplayContext.getAction(ImageDisplayAction.SWITCH_MEDIA_ACTION);

          // One-shot observer: on the first update whose set has media it tries to choose a media,
          // then unregisters, so later reloads do not switch the display again.
          final ProviderObserver<ViewerMediaSet> mediaSetObserver = new ProviderObserver<ViewerMediaSet>() {
            @Override
            public void observableUpdate(ObservableProvider<ViewerMediaSet> observable, ViewerMediaSet parameter) {
              if (parameter.hasMedia()) {
                trySettingMediaReference(imageDisplayContext, mediaSetProvider, imageSwitchAction, this);
                mediaSetProvider.removeObserver(this);
              }
            }
          };

          // Observation is only needed while the set is empty. A SingularMediaSet reports hasMedia
          // true, so the fixed single-media source is never observed.
          if (!mediaSetProvider.getValue().hasMedia()) {
            mediaSetProvider.addObserver(mediaSetObserver);
          }

          // Also tried immediately, because if the set already has media no update may ever
          // arrive.
          trySettingMediaReference(imageDisplayContext, mediaSetProvider, imageSwitchAction, mediaSetObserver);
        }
      }
    }
  }

  private static void trySettingMediaReference(
      ViewerImageDisplayContext imageDisplayContext,
      ObservableProvider<ViewerMediaSet> mediaSetProvider,
      ActionNGWithParam<Media> imageSwitchAction,
      ProviderObserver<ViewerMediaSet> mediaSetObserver) {
    // A display that already has active media is left alone, so neither this call nor a late
    // observer update overrides it.
    if (imageDisplayContext.getActiveMediaProvider().getValue() != Media.NO_MEDIA) {
      return;
    }
    Media media = Media.NO_MEDIA;

    // The display's initial media reference wins when the set contains it; for example, in a set
    // of A and B a reference to B selects B.
    final MediaReference mediaReference = imageDisplayContext.getInitialMediaReference();
    if (mediaReference != MediaReference.NO_MEDIA_REFERENCE) {
      media = mediaSetProvider.getValue().getMedia(mediaReference.getGlobalMediaIdentifier());
    }

    // fall back to the first available media of the set
    if (media == Media.NO_MEDIA) {
      // Fallback when there is no initial reference or the set lacks it: with set A, B and a
      // reference to C, the first non-NO_MEDIA entry, A, is chosen.
      for (Media candidate : mediaSetProvider.getValue().getMedia()) {
        if (candidate != Media.NO_MEDIA) {
          media = candidate;
          break;
        }
      }
    }

    // Active media is checked again just before switching, so a display that got media meanwhile
    // is not overridden.
    if (media != Media.NO_MEDIA && imageDisplayContext.getActiveMediaProvider().getValue() == Media.NO_MEDIA) {
      // The observer is removed before switching, which ends further selection attempts for this
      // display once a media is chosen.
      mediaSetProvider.removeObserver(mediaSetObserver);
      imageSwitchAction.execute(media, "system");
    }
  }

  /**
   * Returns null when the API URL is empty, and also when any exception is thrown during setup,
   * after reporting it.
   */
  private static ActionSetImpl<MediaSetAction> createActionSet(Setter<ViewerMediaSet> mediaSetSetter,
                                                   ApplicationContext applicationContext) {
    ActionSetImpl<MediaSetAction> actionSet = null;
    try {
      final BasicConfiguration config = applicationContext.getBasicConfiguration();

      final String mediaSetAPIURL = config.getMediaSetAPIURL();
      if (StringUtils.isEmpty(mediaSetAPIURL)) {
        return null;
      }

      URL url = new URL(mediaSetAPIURL);
      MediaReference reference = config.getMediaReference();
      // The initial set reference is the configured media reference's global identifier in
      // external form plus its media parameters. Any exception while building it is caught below
      // and reported with the same invalid-URL message.
      actionSet = MediaSetActionSet.create(
          new MediaSetReferenceImpl(reference.getGlobalMediaIdentifier().toExternalForm(), reference.getMediaParameters()),
              mediaSetSetter, url,
              applicationContext.getMediaCommClientManager(),
              applicationContext,
              applicationContext.getDefaultDownloadExecutor());
    } catch (Exception e) {
      // The application context serves as the error handler here, and also as the ErrorHandler
      // passed to the action set above.
      applicationContext.handleError("Cannot setup media set functionality, invalid MediaSetAPIURL", COMPONENT_IDENTIFIER, e);
    }
    return actionSet;
  }

  /**
   * Fixed set holding exactly one media built from the configured reference. It has no set
   * reference, no attributes and an empty serialization, and its media lookup matches only that
   * media's global identifier.
   */
  private static class SingularMediaSet implements ViewerMediaSet {
    private final Media media;

    private SingularMediaSet(MediaReference mediaReference) throws MalformedURLException {
      final String baseUrl = mediaReference.getMediaURL().toExternalForm();
      // Adds the size parameter with the right separator: a URL without a query gets
      // "?size=applet", while a URL already containing "?" gets "&size=applet".
      URL mediaSourceURL = new URL(baseUrl + (baseUrl.contains("?") ? "&" : "?") + "size=applet");

      media = new MediaImpl(mediaReference, mediaSourceURL, "[unnamed media]", "", false);
    }

    @Override
    public MediaSetReference getMediaSetReference() {
      return MediaSetReference.NO_MEDIA_SET_REFERENCE;
    }

    @Override
    public boolean hasMedia() {
      // Always true, because the constructor either builds the single media or throws.
      return true;
    }

    @Override
    public boolean hasMedia(GlobalMediaIdentifier mediaIdentifier) {
      // Compares against the stored media's global identifier only; any other identifier yields
      // false, so getMedia returns NO_MEDIA.
      return ObjectUtil.isEqual(media.getMediaReference().getGlobalMediaIdentifier(), mediaIdentifier);
    }

    @Override
    public int getMediaCount() {
      return 1;
    }

    @Override
    public Iterable<Media> getMedia() {
      return Arrays.asList(media);
    }

    @Override
    public Media getMedia(GlobalMediaIdentifier mediaIdentifier) {
      return hasMedia(mediaIdentifier) ? media : Media.NO_MEDIA;
    }

    @Override
    public AttributeIdentifier getGroupingAttribute() {
      return AttributeIdentifier.NO_ATTRIBUTE_IDENTIFIER;
    }

    @Override
    public AttributeIdentifier getDefaultSortingAttribute() {
      return AttributeIdentifier.NO_ATTRIBUTE_IDENTIFIER;
    }

    @Override
    public Iterable<AttributeIdentifier> getAttributeIdentifiers() {
      return Collections.emptyList();
    }

    @Override
    public Iterable<AttributeIdentifier> getSortingAttributeIdentifiers() {
      return Collections.emptyList();
    }

    @Override
    public Iterable<AttributeIdentifier> getFilteringAttributeIdentifiers() {
      return Collections.emptyList();
    }

    @Override
    public String getSerialization() {
      return "";
    }
  }
}
