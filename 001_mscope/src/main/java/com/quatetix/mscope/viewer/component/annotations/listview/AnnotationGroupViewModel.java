/*
 * Holds the view model for a group annotation whose members are not stored in the group: they are
 * the annotations that follow it in the flat list, up to the next group shape or the end of the
 * list. The title count, the visibility and the child-selection check are all computed by scanning
 * the list from the group's position. It observes the group, the list and the reordering-state
 * provider, and turns each change into a CHANGED notification. While reordering, the group counts
 * as expanded and its toggle is locked. destroy detaches all three observers.
 */
package com.quatetix.mscope.viewer.component.annotations.listview;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.annotation.GroupShape;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.Function;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangedEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.GroupAnnotationModel;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

class AnnotationGroupViewModel extends AbstractAnnotationViewModel implements Destroyable {
    private final GroupAnnotationModel group;
    private final AnnotationListModel annotationListModel;
    private final ObservableProvider<Boolean> isReorderingStateProvider;

    AnnotationGroupViewModel(final AnnotationModel group,
                             final AnnotationListModel annotationListModel,
                             final ObservableProvider<AnnotationModel> activeAnnotationProvider,
                             final ObservableProvider<Boolean> isReorderingStateProvider,
                             final Function<AnnotationModel, Boolean> visibilityFunction) {
        super(group, activeAnnotationProvider, isReorderingStateProvider, visibilityFunction);
        // Any model that is not a GroupAnnotationModel fails here with a ClassCastException.
        this.group = (GroupAnnotationModel) group;
        this.annotationListModel = annotationListModel;
        this.isReorderingStateProvider = isReorderingStateProvider;

        // The observer fields are already set here, because field initialisers run after super()
        // and before this body.
        group.addObserver(annotationObserver);
        annotationListModel.addObserver(annotationListObserver);
        isReorderingStateProvider.addObserver(reorderingStateObserver);
        updateVisibility();
        updateVisibilityChangeability();
    }
    @Override
    public void destroy() {
        try {
            group.deleteObserver(annotationObserver);
            // Each observer reference is dropped once it is detached.
            annotationObserver = null;
            annotationListModel.deleteObserver(annotationListObserver);
            annotationListObserver = null;
            isReorderingStateProvider.removeObserver(reorderingStateObserver);
            reorderingStateObserver = null;
        } finally {
            super.destroy();
        }
    }
    @Override
    public String getTitle() {
        String title = group.getAnnotation().getTitle();
        // For example, title "Liver", changed, two members gives "* Liver (# 2)"; an empty title,
        // unchanged, no members gives "[New AnnotationModel] (# 0)".
        String editIndicator = group.hasBeenChanged() ? "* " : "";
        String childrenCount = " (# " + getChildren().size() +")";
        return
            (!StringUtils.isEmpty(title)
                ? (editIndicator + title)
                : ("[" + editIndicator + "New AnnotationModel]")) + childrenCount;
    }

    @Override
    public boolean isPartOfSelection() {
        return isAnnotationSelected();
    }

    public boolean isExpansionChangeable() {
        // The expansion toggle is locked while reordering is in progress.
        return ! isReorderingStateProvider.getValue();
    }

    public boolean isExpanded() {
        // While reordering, the group reports expanded whatever its own flag says, so its members
        // stay shown.
        return group.isExpanded() || isReorderingStateProvider.getValue();
    }

    public void setExpanded(final boolean expanded) {
        group.setExpanded(expanded);
    }

    @Override
    protected boolean _isAnnotationVisible() {
        // The result is the group's own visibility when it has no members. Otherwise it is false
        // as soon as a member is hidden and true when all members are visible, since the group's
        // own value is then overwritten. It is also false if the group is not in the list.
        boolean started = false;
        boolean visible = false;
        for(AnnotationModel _annotation: annotationListModel) {
            if (_annotation == group) {
                started = true;
                visible = visibilityFunction.evaluate(group);
                continue;
            }
            if (! started) {
                continue;
            }
            if (_annotation.getAnnotation().getShape() instanceof GroupShape) {
                break;
            }
            visible = visibilityFunction.evaluate(_annotation);
            if (! visible) {
                break;
            }
        }
        return visible;
    }

    @Override
    protected boolean _canChangeVisibility() {
        return true;
    }

    @Override
    protected void updateActiveAnnotationState() {
        super.updateActiveAnnotationState();
        // A member becoming the active annotation opens the group automatically.
        if (isChildAnnotationSelected()) {
            group.setExpanded(true);
        }
    }

    /**
     * Scans only the members, returning false on reaching the next group or the end of the list.
     */
    private boolean isChildAnnotationSelected() {
        AnnotationModel activeAnnotation = activeAnnotationProvider.getValue();
        boolean inGroup = false;
        for(AnnotationModel _annotation: annotationListModel) {
            if (_annotation == group) {
                inGroup = true;
            } else if (inGroup) {
                if (_annotation.getAnnotation().getShape() instanceof GroupShape) {
                    return false;
                }
                if (activeAnnotation == _annotation) {
                    return true;
                }
            }

        }
        return false;
    }
    private List<AnnotationModel> getChildren() {
        // Builds a new list on every call; getTitle uses only its size.
        List<AnnotationModel> annotations = new LinkedList<>();
        boolean started = false;
        for(AnnotationModel _annotation: annotationListModel) {
            if (_annotation == group) {
                started = true;
            } else if (! started) {
                continue;
            } else {
                if (_annotation.getAnnotation().getShape() instanceof GroupShape) {
                    break;
                }
                annotations.add(_annotation);
            }
        }
        return annotations;
    }
    private Observer annotationObserver  = new Observer() {
        @Override
        public void update(final Observable o, final Object arg) {
            sendGenericNotification(NewModelChangeEventType.CHANGED);
        }
    };
    private Observer annotationListObserver  = new Observer() {
        @Override
        public void update(final Observable o, final Object arg)
        {
            if (arg instanceof ModelChangedEvent
                && "ELEMENT_ADDED".equals(((ModelChangedEvent)arg).getEventType())) {
                // an element added while this unsaved group is the last group -> open the group
                boolean started = false;
                // lastGroup stays true unless some group shape follows this group; it also stays
                // true when the group is not found in the list.
                boolean lastGroup = true;
                for(AnnotationModel _annotation: annotationListModel) {
                    if (_annotation == group) {
                        started = true;
                    } else if (started && _annotation.getAnnotation().getShape() instanceof GroupShape) {
                        lastGroup = false;
                        break;
                    }
                }
                if (lastGroup && group.isUnsavedAnnotation()) {
                    group.setExpanded(true);
                }
            }
            // Every list event, not only additions, recomputes the visibility, because membership
            // depends on list order.
            updateVisibility();
            sendGenericNotification(NewModelChangeEventType.CHANGED);
        }
    };
    private ProviderObserver<Boolean> reorderingStateObserver = new ProviderObserver<Boolean>() {
        @Override
        public void observableUpdate(final ObservableProvider<Boolean> observable,
                                     final Boolean parameter) {
            sendGenericNotification(NewModelChangeEventType.CHANGED);
        }
    };
}
