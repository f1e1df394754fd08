/*
 * Turns the analysis model's list of available algorithms into a Swing combo box model that also
 * provides the chosen algorithm to observers. The list is rebuilt from
 * AVAILABLE_ALGORITHMS_PARAMETER whenever an update touches that parameter. After each rebuild it
 * holds NO_ALGORITHM first, then the enabled algorithms in model order, and a selection no longer
 * in the list falls back to NO_ALGORITHM. Both selection changes and rebuilds notify the Swing
 * list listeners first and then the inherited valueChanged hook. Call destroy to detach from the
 * model.
 */
package com.quatetix.mscope.viewer.component.analysis.sidebar;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MTuple;
import com.quatetix.mscope.viewer.component.analysis.AnalysisAlgorithm;
import com.quatetix.mscope.viewer.component.analysis.ImageAnalysisParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class AnalysisAlgorithmComboBoxModel extends AbstractObservableProvider<AnalysisAlgorithm> implements ComboBoxModel, ModelNGObserver<ImageAnalysisParameter>, Destroyable {
    /**
     * Filled through addListDataListener, which a JComboBox calls when this model is set on it;
     * cleared on destroy.
     */
    private final List<ListDataListener> listeners = new LinkedList<ListDataListener>();
    private final ModelNG<ImageAnalysisParameter> model;
    /**
     * Replaced as a whole by updateAlgorithmList rather than edited in place, so readers get
     * either the old or the new list.
     */
    private List<AnalysisAlgorithm> algorithms = Collections.emptyList();
    private Object selected;

    public AnalysisAlgorithmComboBoxModel(ModelNG<ImageAnalysisParameter> model) {
        this.model = model;
        model.addObserver(this);
        updateAlgorithmList();
    }

    @Override
    public void destroy() {
        try {
            listeners.clear();
            // The finally block makes super.destroy run even if removing the observer throws.
            model.removeObserver(this);
        } finally {
            super.destroy();
        }
    }

    @Override
    public void setSelectedItem(Object o) {
        // Any object is accepted here; getValue only exposes it if it is an AnalysisAlgorithm,
        // otherwise NO_ALGORITHM.
        this.selected = o;
        notifyObservers();
    }

    @Override
    public Object getSelectedItem() {
        Object _selected = selected;
        // A null selection, the state before anything is chosen, reads as NO_ALGORITHM.
        return _selected != null ? _selected : AnalysisAlgorithm.NO_ALGORITHM;
    }

    @Override
    public int getSize() {
        return algorithms.size();
    }

    @Override
    public Object getElementAt(int i) {
        return algorithms.get(i);
    }

    @Override
    public AnalysisAlgorithm getValue() {
        Object _selected = selected;
        return _selected != null && _selected instanceof AnalysisAlgorithm ? (AnalysisAlgorithm)_selected : AnalysisAlgorithm.NO_ALGORITHM;
    }

    boolean hasAlgorithms() {
        // The size must be greater than one because index 0 always holds NO_ALGORITHM, so this is
        // true only when at least one enabled algorithm exists.
        return algorithms.size() > 1;
    }

    @Override
    public void addListDataListener(ListDataListener listDataListener) {
        listeners.add(listDataListener);
    }

    @Override
    public void removeListDataListener(ListDataListener listDataListener) {
        listeners.remove(listDataListener);
    }

    private void notifyObservers() {
        // Type 0 is ListDataEvent.CONTENTS_CHANGED, spanning index 0 to the current size, which
        // makes the combo box reread its items and its selection.
        final ListDataEvent event = new ListDataEvent(this, 0, 0, getSize());
        for(ListDataListener listener : listeners) {
            listener.contentsChanged(event);
        }
        valueChanged();
    }

    private void updateAlgorithmList() {
        List<AnalysisAlgorithm> _algorithms = new ArrayList<AnalysisAlgorithm>(model.getElementCount(ImageAnalysisParameter.AVAILABLE_ALGORITHMS_PARAMETER));
        _algorithms.add(AnalysisAlgorithm.NO_ALGORITHM);
        for(MTuple<String, AnalysisAlgorithm> algTuple : model.getValue(ImageAnalysisParameter.AVAILABLE_ALGORITHMS_PARAMETER)) {
            if(algTuple.value.isEnabled()) {
                _algorithms.add(algTuple.value);
            }
        }
        // contains uses equals, and a null selection is never in the list, so the first build sets
        // NO_ALGORITHM. Example: with A enabled and B disabled the list is [NO_ALGORITHM, A], and
        // a selected B becomes NO_ALGORITHM.
        if(!_algorithms.contains(selected)) {
            selected = AnalysisAlgorithm.NO_ALGORITHM;
        }
        this.algorithms = _algorithms;
    }

    @Override
    public void observableUpdate(ModelNG<ImageAnalysisParameter> model, ModelUpdate<ImageAnalysisParameter> update) {
        if(update.isParamAffected(ImageAnalysisParameter.AVAILABLE_ALGORITHMS_PARAMETER)) {
            // The list is rebuilt before notifying so listeners read the new size and elements.
            updateAlgorithmList();
            notifyObservers();
        }
    }
}
