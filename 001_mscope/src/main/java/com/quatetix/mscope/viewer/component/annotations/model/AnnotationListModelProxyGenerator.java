/*
 * Supplies AnnotationListModelProxy instances that all start on one shared empty model and reports
 * that same instance as the default value. The empty model holds nothing. Its mutators and
 * observer registration do nothing, lookups return null, -1, false or an empty iterator, and
 * isReady is false, so it never claims a complete list.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.commonviewer.common.ProxyGenerator;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.ModelNGDefaultImpl;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;

import java.util.Collections;
import java.util.Iterator;
import java.util.Observer;

public class AnnotationListModelProxyGenerator implements ProxyGenerator<AnnotationListModel, AnnotationListModelProxy> {

	@Override
	public AnnotationListModelProxy generateProxy() {
		// Each call returns a new proxy, but every one shares NO_ANNOTATION_LIST_MODEL as its
		// default.
		return new AnnotationListModelProxy(NO_ANNOTATION_LIST_MODEL);
	}

	@Override
	public AnnotationListModel getDefaultValue() {
		return NO_ANNOTATION_LIST_MODEL;
	}

	/** An empty AnnotationListModel */
	public static final AnnotationListModel NO_ANNOTATION_LIST_MODEL = new AnnotationListModel() {
		
		// One state model shared by every user of the empty model, since the enclosing field is
		// static.
		private final MutableModelNG<AnnotationStateParameter> stateModel =
				new ModelNGDefaultImpl<AnnotationStateParameter>(AnnotationStateParameter.ANNOTATION_STATE_PARAMETER_SET);
		
		@Override
		public MediaReference getMediaReference() {
			return MediaReference.NO_MEDIA_REFERENCE;
		}

		@Override
		public void add(AnnotationModel element) { }

		@Override
		public void add(int position, AnnotationModel element) { }

		@Override
		public void replaceWith(Iterable<AnnotationModel> replacement) { }

		@Override
		public void remove(AnnotationModel element) { }

		@Override
		public void clear() { }

		// -1 follows the List.indexOf convention for an absent item.
		@Override
		public int indexOf(AnnotationModel item) {
			return -1;
		}

		// Registrations are discarded, so an observer attached here never receives events.
		@Override
		public void addObserver(Observer observer) { }

		@Override
		public void deleteObserver(Observer observer) { }

		@Override
		public Iterator<AnnotationModel> iterator() {
			// A new empty iterator each call; iterating yields nothing.
			return Collections.<AnnotationModel>emptyList().iterator();
		}

		@Override
		public AnnotationModel getSelectedElement(ViewerImageDisplayContext context) {
			return null;
		}

		@Override
		public void setSelectedElement(AnnotationModel selectedElement, ViewerImageDisplayContext context) { }

		@Override
		public AnnotationModel getForId(int id) {
			return null;
		}

		// Reports not ready, so callers can tell a list that is not loaded from one that is loaded
		// and empty.
		@Override
		public boolean isReady() {
			return false;
		}

		@Override
		public MutableModelNG<AnnotationStateParameter> getStateModel() {
			return stateModel;
		}

		@Override
		public boolean isEmpty() {
			return true;
		}

		@Override
		public boolean isFirstInGroup(AnnotationModel element) {
			return false;
		}

		@Override
		public boolean isLastInGroup(AnnotationModel element) {
			return false;
		}

		@Override
		public boolean isFirst(AnnotationModel element) {
			return false;
		}

		@Override
		public boolean isLast(AnnotationModel element) {
			return false;
		}

		@Override
		public AnnotationModel getGroupIfAny(AnnotationModel element) {
			return null;
		}
	};

}
