package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.mediaset.Attribute;
import com.quatetix.mscope.common.mediaset.AttributeIdentifier;
import com.quatetix.mscope.common.mediaset.Attributes;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.MapProvider;
import com.quatetix.mscope.common.provider.ObservableIterableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.model.AbstractNewModel;
import com.quatetix.mscope.commonviewer.common.model.NewTreeMultitudeModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.model.support.TreeSupport;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This tree model contains the tree organization of the side bar slide thumbnail panel. Media are grouped into
 * sections by the grouping attribute of the media set; media without a grouping value are placed under the root.
 *
 * <pre>
 *  `- Root
 *        \- Section (grouping value)
 *              \- Media
 *        \- Media
 * </pre>
 * <p>
 * This model does not track individual slide observers.
 *
 */
public class ThumbnailTreeModel extends AbstractNewModel<ThumbnailsObserver> implements NewTreeMultitudeModel<ThumbnailTreeItem, ThumbnailsObserver>, MapProvider<GlobalMediaIdentifier, ThumbnailTreeItem> {

	private final ObservableIterableProvider<Media> mediaListProvider;
	private final Provider<ViewerMediaSet> mediaSetProvider;

	private final TreeSupport<ThumbnailTreeItem> treeSupport = new TreeSupport<ThumbnailTreeItem>(new ThumbnailTreeRootItem());
	/**
	 * Holds only media items, keyed by identifier. It is cleared together with the tree in reset
	 * and destroy.
	 */
	private final Map<GlobalMediaIdentifier, ThumbnailTreeItem> treeItemsByMediaIdentifier = new HashMap<GlobalMediaIdentifier, ThumbnailTreeItem>();

	private boolean annotationsEnabled;
	/**
	 * filteredMediaCount is the number of media in the list provider. unfilteredMediaCount is the
	 * size of the whole set. Example: a set of 40 filtered down to 12 gives 12 and 40.
	 */
	private int filteredMediaCount = 0;
	private int unfilteredMediaCount = 0;

	/**
	 * Creates this tree model, that initially has no data.
	 *
	 * @param mediaListProvider    The media list to populate from. This is how the tree will be filtered/sorted.
	 * @param mediaSetProvider     The media set.
	 * @param annotationsEnabled   Whether annotation counts are shown in media titles.
	 */
	public ThumbnailTreeModel(ObservableIterableProvider<Media> mediaListProvider,
			Provider<ViewerMediaSet> mediaSetProvider, boolean annotationsEnabled) {
		super(ThumbnailsObserver.ADAPTER);
		this.mediaListProvider = mediaListProvider;
		this.mediaSetProvider = mediaSetProvider;
		// mediaObserver is declared further down, but field initializers run before this body, so
		// it is already set here. The tree stays empty until the list provider notifies and reset
		// populates it.
		mediaListProvider.addObserver(mediaObserver);
		this.annotationsEnabled = annotationsEnabled;

	}

	/**
	 * super.destroy runs in finally, so the base model is torn down even if removing the observer
	 * throws.
	 */
	@Override
	public void destroy() {
		try {
			mediaListProvider.removeObserver(mediaObserver);
			mediaObserver = null;
			treeSupport.destroy();
			treeItemsByMediaIdentifier.clear();
		} finally {
			super.destroy();
		}
	}

	/**
	 * Returns the tree item for the media with the given identifier, or null if the model does not contain it.
	 *
	 * @param identifier identifier of the media to find
	 *
	 * @return tree item of the media found in model
	 */
	public ThumbnailTreeItem getTreeItemForSlide(GlobalMediaIdentifier identifier) {
		return treeItemsByMediaIdentifier.get(identifier);
	}

	/**
	 * The map and tree are cleared before populating, or items from the previous list would
	 * remain. Observers see INCOMPLETE and COMPLETE from populate, then RESET.
	 */
	@Override
	public void reset() {
		treeItemsByMediaIdentifier.clear();
		treeSupport.clear();
		unfilteredMediaCount = 0;
		populate();
		sendGenericNotification(NewModelChangeEventType.RESET);
	}

	@Override
	public List<ThumbnailTreeItem> getChildren(ThumbnailTreeItem parent) {
		return treeSupport.getChildren(parent);
	}

	@Override
	public Collection<ThumbnailTreeItem> getChildrenRecursively(ThumbnailTreeItem parent) {
		return treeSupport.getChildrenRecursively(parent);
	}

	@Override
	public ThumbnailTreeItem getParent(ThumbnailTreeItem child) {
		return treeSupport.getParent(child);
	}

	@Override
	public ThumbnailTreeItem getRoot() {
		return treeSupport.getRoot();
	}

	@Override
	public boolean contains(ThumbnailTreeItem element) {
		return treeSupport.contains(element);
	}

	@Override
	public Collection<ThumbnailTreeItem> getElements() {
		return treeSupport.getElements();
	}

	@Override
	public boolean isEmpty() {
		return treeSupport.isEmpty();
	}

	@Override
	public int size() {
		return treeSupport.size();
	}

	public int unfilteredMediaCount() {
		return unfilteredMediaCount;
	}

	public int filteredMediaCount() {
		return filteredMediaCount;
	}

	/**
	 * Populates the model with media and their potential group. Repopulation happens in reset. Only media from the
	 * media list provider is put under the tree.
	 */
	private void populate() {
		sendGenericNotification(NewModelChangeEventType.INCOMPLETE);
		ViewerMediaSet mediaSet = mediaSetProvider.getValue();
		ThumbnailTreeItem currentParent;
		AttributeIdentifier groupingAttribute = mediaSet.getGroupingAttribute();
		Object lastGroupingValue = null;
		currentParent = treeSupport.getRoot();

		int newFilteredMediaCount = 0;
		for (Media media: mediaListProvider.getValue()) {
			newFilteredMediaCount++;

			// Figure out common groupings between media.
			Object groupingValue = getGroupingValue(media, groupingAttribute);

			// A new section starts only when the grouping value differs from the previous media's.
			// A list ordered by grouping therefore gets one section per value. A value that
			// reappears later gets a second section with the same label.
			if (groupingValue == null) {
				currentParent = treeSupport.getRoot();
				lastGroupingValue = null;
			} else if (!groupingValue.equals(lastGroupingValue)) {
				currentParent = new ThumbnailTreeSectionItem(groupingValue.toString(), groupingValue.toString());
				treeSupport.addChild(currentParent, treeSupport.getRoot());
				lastGroupingValue = groupingValue;
			}

			// Create child media node.
			ThumbnailTreeItem item = new ThumbnailTreeMediaItem(media, annotationsEnabled);
			treeSupport.addChild(item, currentParent);
			// If an identifier repeats, the map keeps the later item, while both items remain in
			// the tree.
			treeItemsByMediaIdentifier.put(media.getMediaReference().getGlobalMediaIdentifier(), item);
		}
		unfilteredMediaCount = mediaSetProvider.getValue().getMediaCount();
		filteredMediaCount = newFilteredMediaCount;
		sendGenericNotification(NewModelChangeEventType.COMPLETE);
	}

	private void addAttributes(Media media, ThumbnailTreeItem attributes) {
		for (Attribute mediaAttribute : media.getAttributes()) {
			if (!Attributes.FOLDER_ATTRIBUTE.equals(mediaAttribute.getIdentifier()) &&
					!Attributes.CASE_ATTRIBUTE.equals(mediaAttribute.getIdentifier()) &&
					!Attributes.TITLE_ATTRIBUTE.equals(mediaAttribute.getIdentifier())) {
				ThumbnailTreeItem attribute = new ThumbnailTreeAttributeItem(getAttributeLabel(mediaAttribute) + " : " + mediaAttribute.getValueAsString(), getAttributeLabel(mediaAttribute));
				treeSupport.addChild(attribute, attributes);
			}
		}
	}

	/**
	 * The value is the translated "<resourceID>.format" message, so grouping compares formatted
	 * strings. Raw values that format identically share a section. Media without the attribute go
	 * under the root.
	 */
	private Object getGroupingValue(Media media, AttributeIdentifier groupingAttribute) {
		Object result = null; // Null means it goes directly under the root
		if (groupingAttribute != null) {
			Attribute mediaAttribute = media.getAttribute(groupingAttribute);
			if (mediaAttribute != null) {
				result = TranslationUtil.getMessage(mediaAttribute.getIdentifier().getResourceID() + "." + "format", mediaAttribute.getValue());
			}
		}
		return result;
	}

	private static class ThumbnailTreeRootItem extends AbstractThumbnailTreeItem {
		private ThumbnailTreeRootItem() {
			super("ROOT", "ROOT");
		}
	}

	public static String getAttributeLabel(Attribute attribute) {
		return TranslationUtil.getMessageWithDefault(attribute.getIdentifier().getResourceID(), attribute.getIdentifier().getDefaultLabel());
	}

	/**
	 * hasElements, getElementCount, getKeys, hasKey and getValue scan the whole tree on every call
	 * and count only media items. getTreeItemForSlide uses the map instead.
	 */
	@Override
	public boolean hasElements() {
		return !getKeys().isEmpty();
	}

	@Override
	public int getElementCount() {
		return getKeys().size();
	}

	@Override
	public List<GlobalMediaIdentifier> getKeys() {
		List<GlobalMediaIdentifier> keys = new LinkedList<GlobalMediaIdentifier>();
		for (ThumbnailTreeItem item : treeSupport.getElements()) {
			if (item.hasMedia()) {
				keys.add(item.getMedia().getMediaReference().getGlobalMediaIdentifier());
			}
		}
		return keys;
	}

	@Override
	public boolean hasKey(GlobalMediaIdentifier key) {
		for (ThumbnailTreeItem item : treeSupport.getElements()) {
			if (item.hasMedia() && ObjectUtil.isEqual(item.getMedia().getMediaReference().getGlobalMediaIdentifier(), key)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public ThumbnailTreeItem getValue(GlobalMediaIdentifier key) {
		for (ThumbnailTreeItem item : treeSupport.getElements()) {
			if (item.hasMedia() && ObjectUtil.isEqual(item.getMedia().getMediaReference().getGlobalMediaIdentifier(), key)) {
				return item;
			}
		}
		return null;
	}

	// Observer of media
	private ProviderObserver<Iterable<Media>> mediaObserver = new ProviderObserver<Iterable<Media>>() {
		@Override
		public void observableUpdate(ObservableProvider<Iterable<Media>> observable, Iterable<Media> parameter) {
			reset();
		}

	};

}
