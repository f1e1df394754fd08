package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.view;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.commonviewer.common.model.NewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.model.event.NewMultitudeModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewMultitudeModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model.ThumbnailTreeItem;
import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model.ThumbnailTreeModel;
import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model.ThumbnailsObserver;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * This class expresses a {@link ThumbnailTreeModel} as the {@link TreeModel} interface used by Swing. Whenever the underlying model changes {@link
 * ThumbnailsObserver#thumbnailsUpdate(NewMultitudeModelChangeEvent thumbnailTreeItems)} will be triggered and the updates needed on the tree view produced.
 */
public class ThumbnailsTreeModelAdapter implements TreeModel, ThumbnailsObserver, Destroyable {
   /**
    * The list of tree model listeners to be notified whenever the model changes.
    */
   private final List<TreeModelListener> listeners = new LinkedList<>();

   /** The model that this adapter is a wrapper for. */
   private ThumbnailTreeModel model;

   /**
    * Creates a new tree model adapter.
    *
    * @param model A model containing the thumbnail tree to be exposed via this adapter.
    */
   public ThumbnailsTreeModelAdapter(ThumbnailTreeModel model) {
      // The adapter registers itself with the model here and stays registered until destroy() is
      // called. A null model throws at the next line.
      this.model = model;
      model.addModelObserver(this);
   }

   @Override
   public void destroy() {
      // After the first call the model is null, so calling destroy() again skips deregistration.
      if (model != null) {
         model.deleteModelObserver(this);
         model = null;
      }

      if (listeners != null) {
         listeners.clear();
      }
   }

   @Override
   public ThumbnailTreeItem getRoot() {
      // The field is copied into a local so that a destroy() running between the null check and
      // the call cannot cause a NullPointerException. After destroy() the tree has no root.
      ThumbnailTreeModel _model = model;
      return (_model != null ? _model.getRoot() : null);
   }

   private List<ThumbnailTreeItem> getChildren(Object parent) {
      ThumbnailTreeModel _model = model;
      // After destroy() every node reports no children, so getChildCount is 0 and isLeaf is true.
      // The parent type is checked only while a model is present.
      return (_model != null ? _model.getChildren(toThumbnailTreeItem(parent)) : Collections.<ThumbnailTreeItem> emptyList());
   }

   @Override
   public ThumbnailTreeItem getChild(Object parent, int index) {
      List<ThumbnailTreeItem> children = getChildren(parent);

      // An index outside 0..size-1 returns null instead of throwing.
      if (index >= 0 && index < children.size()) {
         return children.get(index);
      } else {
         return null;
      }
   }

   @Override
   public int getChildCount(Object parent) {
      return getChildren(parent).size();
   }

   @Override
   public boolean isLeaf(Object node) {
      // The nodes are not modifiable so all nodes without children are leafs.
      return getChildren(node).isEmpty();
   }

   @Override
   public void valueForPathChanged(TreePath path, Object newValue) {
      // This always throws, so the tree must not be made editable.
      throw new RuntimeException("The view model for a thumbnail tree is immutable.");
   }

   @Override
   public int getIndexOfChild(Object parent, Object child) {
      int index = 0;

      for (ThumbnailTreeItem item : getChildren(parent)) {
         // Items are matched with equals, so the first equal child wins. A null child throws. No
         // match gives -1, as TreeModel requires.
         if (child.equals(item)) {
            return index;
         }
         index++;
      }

      return -1;
   }

   @Override
   public void addTreeModelListener(final TreeModelListener l) {
      listeners.add(l);
   }

   @Override
   public void removeTreeModelListener(TreeModelListener l) {
      listeners.remove(l);
   }

   @Override
   public void thumbnailsUpdate(final NewMultitudeModelChangeEvent<ThumbnailTreeItem> event) {
      // The event is final so the runnable can still read it if it runs later. Insertions are
      // reported first, then removals, then a full structure change.
      SwingUtils.doOnSwingEventThread(new Runnable() {
         @Override
         public void run() {
            if (event.isType(NewMultitudeModelChangeEventType.ELEMENT_ADDED)) {
               for (ThumbnailTreeItem item : event.getAffectedItems(NewMultitudeModelChangeEventType.ELEMENT_ADDED)) {
                  // The event path ends at the affected item itself and carries no child indices.
                  TreeModelEvent treeEvent = new TreeModelEvent(event.getModel(), getPath(item));

                  for (TreeModelListener listener : listeners) {
                     listener.treeNodesInserted(treeEvent);
                  }
               }
            }

            if (event.isType(NewMultitudeModelChangeEventType.ELEMENT_REMOVED)) {
               for (ThumbnailTreeItem item : event.getAffectedItems(NewMultitudeModelChangeEventType.ELEMENT_REMOVED)) {
                  TreeModelEvent treeEvent = new TreeModelEvent(event.getModel(), getPath(item));

                  for (TreeModelListener listener : listeners) {
                     listener.treeNodesRemoved(treeEvent);
                  }
               }
            }

            // The model is read again because destroy() may have run before this runnable. After
            // that, no structure change is sent.
            if (event.isType(NewModelChangeEventType.COMPLETE)) {
               ThumbnailTreeModel _model = model;
               if (_model != null) {
                  NewModel eventModel = event.getModel();
                  Object[] path = getPath(_model.getRoot());
                  TreeModelEvent treeEvent = new TreeModelEvent(eventModel, path);

                  for (TreeModelListener listener : listeners) {
                     listener.treeStructureChanged(treeEvent);
                  }
               }
            }
         }
      });
   }

   /**
    * Translates a {@link GlobalMediaIdentifier} into a {@link TreePath} identifying the corresponding tree item.
    *
    * @param identifier The key to find.
    * @return A tree path, or {@code null} if the tree does not contain a slide with the specified identifier.
    */
   public TreePath getTreePathForSlide(GlobalMediaIdentifier identifier) {
      // Returns null both after destroy() and when no item has the identifier.
      ThumbnailTreeModel _model = model;
      if (_model == null) {
         return null;
      } else {
         ThumbnailTreeItem item = _model.getTreeItemForSlide(identifier);
         if (item != null) {
            return new TreePath(getPath(item));
         }
         return null;
      }
   }

   /**
    * Returns the path from the root item to the given item.
    *
    * @param item The item to get the path for.
    * @return The path to the item.
    */
   private Object[] getPath(ThumbnailTreeItem item) {
      // The path is collected leaf-first and then reversed. For example, C under B under root A
      // collects [C, B, A] and returns [A, B, C]. A parentless item gives a one-element path.
      ThumbnailTreeModel _model = model;
      if (_model == null) {
         return new Object[]{};
      }
      List<ThumbnailTreeItem> path = new LinkedList<>();
      do {
         path.add(item);
         item = _model.getParent(item);
      } while (item != null);

      Collections.reverse(path);

      return path.toArray();
   }

   /**
    * Handy method for turning an {@link Object} into an {@link ThumbnailTreeItem}.
    *
    * @param item The item to convert.
    * @return The converted item.
    */
   private static ThumbnailTreeItem toThumbnailTreeItem(final Object item) {
      // A null argument also fails this check and throws.
      if (!(item instanceof ThumbnailTreeItem)) {
         throw new RuntimeException("Parent " + item + " is not a ThumbnailTreeItem");
      }
      return (ThumbnailTreeItem) item;
   }
}
