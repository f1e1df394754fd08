package com.quatetix.mscope.viewer.component.mediastack;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.mediaset.Media;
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
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionWithParam;

/**
 * An action set with all the actions needed to control a media stack.
 */
class MediaStackActionSet extends ActionSetImpl<MediaStackAction> {
   /** The vetoer that all clients can install their vetos into. */
   private final DelegatingActionNGVetoer clientVetoer;

   /**
    * Creates a new action set.
    *
    * @param actionDestroyable Implementation of the {@link Destroyable} interface, used to track the lifetime of the actions.
    * @param clientVetoer      A delegating action vetoer that clients of this action set can install their veto conditions.
    * @param actions           The actions that will be in this set.
    */
   MediaStackActionSet(Destroyable actionDestroyable, DelegatingActionNGVetoer clientVetoer,
                       IdentifiableActionNG<MediaStackAction>... actions) {
      // ds, which collected the vetoers through d(), is passed up as this set's lifetime tracker.
      super(actionDestroyable, actions);
      this.clientVetoer = clientVetoer;
   }

   /**
    * @see DelegatingActionNGVetoer#addVetoer(ActionNGVetoer)
    */
   public Uninstaller installVetoer(ActionNGVetoer vetoer) {
      return clientVetoer.addVetoer(vetoer);
   }

   /**
    * Creates an action set that executes logic on the model.
    *
    * @param model             The model to keep up to date for the slides described by the stack. Must not be {@code null}.
    * @param mediaStackProvider The slide stack to present and operate on. Must not be {@code null}.
    * @return An action set containing logic to functionality. Never {@code null}.
    */
   public static MediaStackActionSet createActionSet(MutableModelNG<MediaStackParameter> model,
                                                     final ObservableProvider<MediaStack> mediaStackProvider) {
      // One noStackVetoer and one clientVetoer are shared by all four actions, so a vetoer
      // installed by a client blocks every action in the set.
      DestroyableSupport ds = new DestroyableSupport();
      ActionNGVetoer noStackVetoer = ds.d(new NoStackVetoer(mediaStackProvider));
      DelegatingActionNGVetoer clientVetoer = ds.d(new DelegatingActionNGVetoer());

      return new MediaStackActionSet(ds, clientVetoer,
            new SimpleActionNGNoParam<MediaStackAction>(MediaStackAction.GOTO_PREVIOUS_SLIDE_ACTION, new AbstractModelActionExecutionNoParam<MediaStackParameter>(model) {
               @Override
               public void accessMutableModel(ModelNGWriteAccess<MediaStackParameter> modelAccess) {
                  MediaStack mediaStack = mediaStackProvider.getValue();
                  // A miss is signalled by the exact Media.NO_MEDIA instance, compared by
                  // reference below. For example, at index 0 this asks for index -1, gets
                  // NO_MEDIA, and the current slide is left unchanged.
                  int curPos = mediaStack.getIndexForStackMedia(model.getValue(MediaStackParameter.CURRENT_SLIDE_PARAMETER));
                  Media media = mediaStack.getStackMediaAtIndex(curPos - 1);

                  if (media != Media.NO_MEDIA) {
                     modelAccess.setValue(MediaStackParameter.CURRENT_SLIDE_PARAMETER, media.getMediaReference().getGlobalMediaIdentifier());
                  }
               }
            }, noStackVetoer, ds.d(new NoPreviousSlideVetoer(model, mediaStackProvider)), clientVetoer),
            new SimpleActionNGNoParam<MediaStackAction>(MediaStackAction.GOTO_NEXT_SLIDE_ACTION, new AbstractModelActionExecutionNoParam<MediaStackParameter>(model) {
               @Override
               public void accessMutableModel(ModelNGWriteAccess<MediaStackParameter> modelAccess) {
                  MediaStack mediaStack = mediaStackProvider.getValue();
                  int curPos = mediaStack.getIndexForStackMedia(model.getValue(MediaStackParameter.CURRENT_SLIDE_PARAMETER));
                  // For example, in a stack of 3 at index 2 this asks for index 3, gets NO_MEDIA,
                  // and nothing changes.
                  Media media = mediaStack.getStackMediaAtIndex(curPos + 1);

                  if (media != Media.NO_MEDIA) {
                     modelAccess.setValue(MediaStackParameter.CURRENT_SLIDE_PARAMETER, media.getMediaReference().getGlobalMediaIdentifier());
                  }
               }
            }, noStackVetoer, ds.d(new NoNextSlideVetoer(model, mediaStackProvider)), clientVetoer),
            new SimpleActionNGWithParam<>(MediaStackAction.GOTO_SLIDE_BY_INDEX_ACTION,
                  new AbstractModelActionExecutionWithParam<Integer, MediaStackParameter>(model) {
                     @Override
                     protected ModelNGWriteClient<MediaStackParameter> getModelClient(final Integer parameter) {
                        return new ModelNGWriteClient<MediaStackParameter>() {
                           @Override
                           public void accessMutableModel(ModelNGWriteAccess<MediaStackParameter> modelAccess) {
                              // A null parameter leaves the current slide unchanged. The by-index
                              // and by-number actions have no position vetoer, so an invalid value
                              // is simply ignored here.
                              if (parameter == null) {
                                 return;
                              }
                              // The parameter is a zero-based index, unlike the 1..N number used
                              // by the by-number action.
                              Media media = mediaStackProvider.getValue().getStackMediaAtIndex(parameter);
                              if (media != Media.NO_MEDIA) {
                                 modelAccess.setValue(MediaStackParameter.CURRENT_SLIDE_PARAMETER, media.getMediaReference().getGlobalMediaIdentifier());
                              }
                           }
                        };
                     }
                  }, noStackVetoer, clientVetoer),
            new SimpleActionNGWithParam<>(MediaStackAction.GOTO_SLIDE_BY_NUMBER_ACTION,
                  new AbstractModelActionExecutionWithParam<Integer, MediaStackParameter>(model) {
                     @Override
                     protected ModelNGWriteClient<MediaStackParameter> getModelClient(final Integer parameter) {
                        return new ModelNGWriteClient<MediaStackParameter>() {
                           @Override
                           public void accessMutableModel(ModelNGWriteAccess<MediaStackParameter> modelAccess) {
                              if (parameter == null) {
                                 return;
                              }
                              Media media = mediaStackProvider.getValue().getStackMediaByNumber(parameter);
                              if (media != Media.NO_MEDIA) {
                                 modelAccess.setValue(MediaStackParameter.CURRENT_SLIDE_PARAMETER, media.getMediaReference().getGlobalMediaIdentifier());
                              }
                           }
                        };
                     }
                  }, noStackVetoer, clientVetoer)
      );
   }

   /**
    * An {@link ActionNGVetoer} implementation that can use the media stack to decide if a vetoing condition is present.
    */
   private static abstract class AbstractStackActionVetoer extends AbstractActionNGVetoer {
      /**
       * The stack that this vetoer is checking. It is either this instance or its sub-classes responsibility to attach and deregister listeners on the parameters
       * needed to be able to update the veto.
       */
      protected final ObservableProvider<MediaStack> mediaStackProvider;

      /** The current veto. */
      private volatile boolean vetoing;

      /**
       * Creates a new vetoer.
       *
       * @param mediaStackProvider The stack that this action will be veto:ing for. Must not be {@code null}.
       */
      protected AbstractStackActionVetoer(ObservableProvider<MediaStack> mediaStackProvider) {
         // mediaObserver is already set here, because instance field initialisers run before the
         // constructor body.
         this.mediaStackProvider = mediaStackProvider;
         this.mediaStackProvider.addObserver(mediaObserver);
      }

      @Override
      public void destroy() {
         // The finally block makes super.destroy() run even if deregistration throws.
         try {
            mediaStackProvider.removeObserver(mediaObserver);
            mediaObserver = null;
         } finally {
            super.destroy();
         }
      }

      @Override
      protected final boolean isVetoingAction(ActionIdentifier actionIdentifier, String context) {
         // This returns the cached flag for every action and context. It changes only in
         // updateVeto(). The field is volatile so a value written on one thread is seen by readers
         // on other threads.
         return vetoing;
      }

      /** To be implemented by sub-classes to calculate if this action should be vetoed. */
      protected abstract boolean isVetoing();

      /** To be called when a change to the parameter used to determine the veto happens. */
      protected final void updateVeto() {
         boolean _vetoing = isVetoing();
         // Observers are notified only when the outcome flips, so repeated updates with the same
         // result fire nothing.
         if (vetoing != _vetoing) {
            vetoing = _vetoing;
            notifyObservers();
         }
      }

      /** The parameter observer for the {@link #mediaStackProvider}. */
      private ProviderObserver<MediaStack> mediaObserver = new ProviderObserver<MediaStack>() {
         @Override
         public void observableUpdate(ObservableProvider<MediaStack> observable, MediaStack parameter) {
            updateVeto();
         }
      };
   }

   /**
    * An {@link AbstractStackActionVetoer}, implemented to keep track of the currently selected slide in a zero based manner.
    */
   private static abstract class AbstractStackPositionActionVetoer extends AbstractStackActionVetoer {
      /** The model controlling the position. */
      protected final ModelNG<MediaStackParameter> model;

      /**
       * Creates a new vetoer.
       *
       * @param model             The model that controls the stack position. Must not be {@code null}.
       * @param mediaStackProvider The media stack. Must not be {@code null}.
       */
      private AbstractStackPositionActionVetoer(ModelNG<MediaStackParameter> model, ObservableProvider<MediaStack> mediaStackProvider) {
         super(mediaStackProvider);
         this.model = model;
         model.addObserver(modelObserver);
      }

      @Override
      public void destroy() {
         try {
            model.removeObserver(modelObserver);
            modelObserver = null;
         } finally {
            super.destroy();
         }
      }

      protected int getCurrentStackMediaPosition() {
         // The provider must never hold null; NO_MEDIA_STACK stands for the empty case.
         return mediaStackProvider.getValue().getIndexForStackMedia(model.getValue(MediaStackParameter.CURRENT_SLIDE_PARAMETER));
      }

      /** The model observer for {@link #model}. */
      private ModelNGObserver<MediaStackParameter> modelObserver = new ModelNGObserver<MediaStackParameter>() {
         @Override
         public void observableUpdate(ModelNG<MediaStackParameter> observable, ModelUpdate<MediaStackParameter> parameter) {
            updateVeto();
         }
      };
   }

   /**
    * An {@link ActionNGVetoer} that vetoes the execution of an action if there is no earlier slide in the stack.
    */
   private static class NoPreviousSlideVetoer extends AbstractStackPositionActionVetoer {
      private NoPreviousSlideVetoer(ModelNG<MediaStackParameter> model, ObservableProvider<MediaStack> mediaStackProvider) {
         super(model, mediaStackProvider);
         // The veto starts false, so subclasses must compute it here. The base constructor cannot
         // do it, because model is not yet assigned when that constructor runs.
         updateVeto();
      }

      @Override
      protected boolean isVetoing() {
         // Index 0 and any negative index block moving to the previous slide.
         return getCurrentStackMediaPosition() <= 0;
      }
   }

   /**
    * An {@link ActionNGVetoer} that vetoes the execution of an action if there is no later slide in the stack.
    */
   private static class NoNextSlideVetoer extends AbstractStackPositionActionVetoer {
      private NoNextSlideVetoer(ModelNG<MediaStackParameter> model, ObservableProvider<MediaStack> mediaStackProvider) {
         super(model, mediaStackProvider);
         updateVeto();
      }

      @Override
      protected boolean isVetoing() {
         // For example, with 3 slides the veto applies from index 2. With no slides the limit is
         // -1, so any index blocks the move.
         return getCurrentStackMediaPosition() >= mediaStackProvider.getValue().getStackMediaCount() - 1;
      }
   }

   /**
    * An {@link ActionNGVetoer} that vetoes the execution of all actions when there is no stack.
    */
   static class NoStackVetoer extends AbstractActionNGVetoer implements ProviderObserver<MediaStack> {
      /** The media slide stack provider. */
      private final ObservableProvider<MediaStack> mediaProvider;

      /**
       * Creates a new {@link NoStackVetoer}.
       *
       * @param mediaProvider The media to watch. Must not be {@code null}.
       */
      NoStackVetoer(ObservableProvider<MediaStack> mediaProvider) {
         this.mediaProvider = mediaProvider;
         mediaProvider.addObserver(this);
      }

      @Override
      public void destroy() {
         try {
            mediaProvider.removeObserver(this);
         } finally {
            super.destroy();
         }
      }

      @Override
      protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context) {
         // Unlike the stack vetoers, this value is computed on every query and not cached. A null
         // stack from the provider throws here.
         return mediaProvider.getValue().getStackMediaCount() == 0;
      }

      @Override
      public void observableUpdate(ObservableProvider<MediaStack> observable, MediaStack parameter) {
         // Observers are notified on every provider update, whether or not the veto outcome
         // changed.
         notifyObservers();
      }
   }
}
