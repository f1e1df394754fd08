/*
 * Wraps a MediaModelImpl and presents its media, optionally without uploaded entries. Changes in
 * the wrapped model and changes to showUploaded both reach this model's observers as CHANGED, and
 * destroying this view also destroys the wrapped model.
 */
package com.quatetix.mscope.commonviewer.component.media;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.commonviewer.common.model.AbstractNewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;
import com.quatetix.mscope.commonviewer.component.media.data.MediaStatusType;
import com.quatetix.mscope.commonviewer.component.thumbnail.ThumbnailGenerationModelImpl;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
* A view model for presenting media.
    */
	public class FilteredMediaViewModel extends AbstractNewModel<MediaModel.Observer> implements MediaModel {
				private final MediaModelImpl mediaModel;

				/**
				 * True by default and after reset, meaning nothing is filtered.
				 */
				private boolean showUploaded;

				public FilteredMediaViewModel(MediaModelImpl mediaModel) {
						super(MediaModel.Observer.ADAPTER);
						this.mediaModel = mediaModel;
						// The observer field below is initialized before this constructor body
						// runs, so it is not null here.
						this.mediaModel.addModelObserver(mediaModelObserver);
						showUploaded = true;
					}

					@Override
					public void destroy() {
						try {
								mediaModel.deleteModelObserver(mediaModelObserver);
								mediaModelObserver = null;
								// The wrapped model is owned here and destroyed with this view.
								mediaModel.destroy();
							} finally {
								super.destroy();
							}
					}

				@Override
				public void reset() {
						showUploaded = true;
					}

				private MediaModel.Observer mediaModelObserver = new MediaModel.Observer() {
						@Override
						public void update(NewModelChangeEvent event) {
								// Whatever the wrapped event was, a RESET included, it reaches
								// observers as CHANGED.
								FilteredMediaViewModel.this.sendGenericNotification(NewModelChangeEventType.CHANGED);
							}
					};

				@Override
				public Tuple2<File, Iterable<MediaBox>> getMedias() {
						Tuple2<File, Iterable<MediaBox>> medias = mediaModel.getMedias();

								if (showUploaded) {
										return medias;
									} else {
										// Builds a new list, so for example three boxes with one
										// UPLOADED become two, paired with the same directory.
										List<MediaBox> filtered = new LinkedList<MediaBox>();

										for (MediaBox mediaBox : medias._2) {
												if (mediaBox.getMediaStatusType() != MediaStatusType.UPLOADED) {
														filtered.add(mediaBox);
													}
											}

										return new Tuple2<File, Iterable<MediaBox>>(medias._1, filtered);
									}
					}

				public boolean isShowUploaded() { return showUploaded; }

				/**
				 * Notifies even if the flag did not change.
				 */
				public void setShowUploaded(boolean showUploaded) {
						this.showUploaded = showUploaded;
						sendGenericNotification(NewModelChangeEventType.CHANGED);
					}

				public MediaModelImpl getMediaModel() { return mediaModel; }

				@Override
				public ThumbnailGenerationModelImpl getThumbnailGenerationModel() {
						return mediaModel.getThumbnailGenerationModel();
					}

	    }
