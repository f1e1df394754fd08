/*
 * Backs the magnification combo box with a list of (label, magnification) pairs and keeps its
 * selection in step with both the displayed slide and the magnifier model. When the slide
 * description changes, the list is rebuilt from the fixed default entries followed by the image's
 * own levels, and the selection is re-derived from the model. When the model changes, the entry
 * whose magnification equals the model's value is selected. A user selection runs the setter
 * action with the chosen magnification. Changes reach the registered ListDataListeners as
 * CONTENTS_CHANGED events, and destroy detaches both observers.
 */
package com.quatetix.mscope.viewer.component.magnifier;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.AbstractViewModel;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

@SuppressWarnings("rawtypes")
class MagnificationSelectorModel extends AbstractViewModel implements ComboBoxModel {
    
    /**
     * Fixed entries that head the list for any image other than the empty default one: a
     * translated label and three relative steps, each paired with a MagnifierParameter constant.
     */
    private static final List<Tuple2<String,Double>> DEFAULT_ENTRIES = Collections.unmodifiableList(
            Arrays.<Tuple2<String,Double>>asList(
                    new Tuple2<String,Double>(TranslationUtil.getMessage("viewer.views.tools.magnifier.bottom"),MagnifierParameter.BOTTOM_MAGNIFICATION),
                    new Tuple2<String,Double>("+3",MagnifierParameter.PLUS_3_MAGNIFICATION),
                    new Tuple2<String,Double>("+2",MagnifierParameter.PLUS_2_MAGNIFICATION),
                    new Tuple2<String,Double>("+1",MagnifierParameter.PLUS_1_MAGNIFICATION)
                )
            );
    
    private final ModelNG<MagnifierParameter> magnifierModel;
    private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;

    private final ActionNGWithParam<Double> magSetterAction;
    
    /**
     * A copy-on-write list, so notifyListeners iterates over a snapshot. A listener that is added
     * or removed during notification therefore causes no ConcurrentModificationException.
     */
    private final List<ListDataListener> dataListeners = new CopyOnWriteArrayList<ListDataListener>();

    /**
     * Always replaced by a new list, never modified in place, so a reader that copies the
     * reference once sees one consistent list.
     */
    private List<Tuple2<String,Double>> magnificationLevels = Collections.emptyList();
    /**
     * Stays at its previous value, initially null, when setSelectedItem(double) finds no entry
     * with the requested magnification.
     */
    private Tuple2<String,Double> selectedItem;

    public MagnificationSelectorModel(final ModelNG<MagnifierParameter> magnifierModel,
    		final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider,
            final ActionNGWithParam<Double> magSetterAction) {
        super();
        
        this.magnifierModel = magnifierModel;
        this.mediaDescriptionProvider = mediaDescriptionProvider;
        this.magSetterAction = magSetterAction;
        
        // The observer fields are set by their initializers, which run right after super() and
        // before this body, so both are non-null when registered here.
        mediaDescriptionProvider.addObserver(mediaDescriptionObserver);
        magnifierModel.addObserver(modelObserver);
        
        // Builds the first list and selection from the provider's current value. Listeners are not
        // notified because none can be registered yet.
        updateMagnificationLevels();
    }

    @Override
    public void setSelectedItem(Object anItem) {
        // Ignores an item equal to the current one, as judged by ObjectUtil.isEqual, and any
        // non-Tuple2 value such as null. Only a real change stores the item, runs the setter
        // action with its magnification (_2) and the argument "user", and then notifies listeners.
        if (!ObjectUtil.isEqual(selectedItem, anItem) && anItem instanceof Tuple2<?,?>) {
            selectedItem = (Tuple2<String,Double>)anItem;
            magSetterAction.execute(selectedItem._2, "user");
            notifyListeners();
        }
    }

    @Override
    public Object getSelectedItem() {
        return (selectedItem);
    }

    @Override
    public int getSize() {
        return (magnificationLevels.size());
    }

    @Override
    public Object getElementAt(final int index) {
        final List<Tuple2<String,Double>> _magnificationLevels = magnificationLevels;
        // The field is read once into a local, so a concurrent list swap cannot change the list
        // between the size check and get. An index at or past the end yields null instead of an
        // exception.
        return (index < _magnificationLevels.size() ? _magnificationLevels.get(index) : null);
    }

    @Override
    public void addListDataListener(final ListDataListener l) {
        dataListeners.add(l);
    }

    @Override
    public void removeListDataListener(final ListDataListener l) {
        dataListeners.remove(l);
    }
    
    @Override
    public void destroy() {
    	// Each observer is removed before its field is nulled. super.destroy sits in finally, so
    	// it runs even if a removal throws.
    	try {
    		mediaDescriptionProvider.removeObserver(mediaDescriptionObserver);
    		mediaDescriptionObserver = null;
    		magnifierModel.removeObserver(modelObserver);
    		modelObserver = null;
    		dataListeners.clear();
    	}
    	finally {
    		super.destroy();
    	}
    }

    private void notifyListeners() {
        final int size = getSize();
        // The changed range runs from 0 to Integer.MAX_VALUE, so listeners treat the whole list
        // and the selection as changed. An empty list uses -1 as the end index.
        final ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size == 0 ? -1 : Integer.MAX_VALUE);
        
        for (final ListDataListener l : dataListeners) {
            // Only a NullPointerException whose top stack frame is in a class whose name contains
            // "ComboBoxUI" is skipped. Any other one is rethrown, and the remaining listeners are
            // then not notified.
            try {
                l.contentsChanged(e);
            }
            catch (NullPointerException npe) {
                // ignore: this may be caused by inconsistent internal states of
                // a rendered combobox
                if (npe.getStackTrace().length != 0
                        && npe.getStackTrace()[0].getClassName().contains("ComboBoxUI")) {
                    continue;
                }
            	else {
            		// this is something else, don't ignore it
            		throw npe;
            	}
            }
        }
    }

    private void updateMagnificationLevels() {
    	
        // The image is compared by identity with VirtualImageBuilder.EMPTY_DEFAULT_IMAGE. Only
        // another image gets entries; the empty default image yields an empty list.
        final ClientVirtualImage image = mediaDescriptionProvider.getValue().getVirtualImage();
        
        if (image != VirtualImageBuilder.EMPTY_DEFAULT_IMAGE) {
        	// Copied into a new mutable list because DEFAULT_ENTRIES is unmodifiable. For an image
        	// with two levels this gives six entries: the four defaults, then the two levels in
        	// the image's order.
        	final List<Tuple2<String,Double>> _magnificationLevels = new LinkedList<Tuple2<String,Double>>(DEFAULT_ENTRIES);
            for (final MagnificationLevel magnificationLevel : image.getMagnificationLevels()) {
                _magnificationLevels.add(
                        new Tuple2<String,Double>(
                            magnificationLevel.getFormattedMagnification(), 
                            magnificationLevel.getMagnification()));
            }
            magnificationLevels = _magnificationLevels;
        }
        else {
            magnificationLevels = Collections.emptyList();
        }
        
        // Passing a double selects the private setSelectedItem(double) overload, because an exact
        // primitive match wins over boxing to Object. This re-selects without running the setter
        // action or notifying, and the callers notify afterwards.
        final double value = MagnifierUtil.getMagnificationLevel(magnifierModel, image);
        setSelectedItem(value);
    }
    
    private void setSelectedItem(final double mag) {
    	
        // find the label that corresponds to the desired level
        for (final Tuple2<String,Double> tuple : magnificationLevels) {
            // tuple._2 is a Double, so == unboxes it and compares exact double values. A level
            // that differs even in the last bit is not matched, and the previous selection stays.
            if (tuple._2 == mag) {
                selectedItem = tuple;
                break;
            }
        }
    }
    
    /**
     * Not final because destroy sets it to null after unregistering it. On each slide change it
     * rebuilds the list and then notifies, so the combo box re-reads both the entries and the
     * selection.
     */
    private ProviderObserver<DisplayedSlideDescription> mediaDescriptionObserver = new ProviderObserver<DisplayedSlideDescription>() {
    	@Override
        public void observableUpdate(final ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter) {
            // update magnification levels
            updateMagnificationLevels();
            
            // notify listeners about data change
            notifyListeners();
        }
	};
	
	/**
	 * Notifies only when the selection is null or differs from the model's value. If no entry
	 * matches, setSelectedItem(double) keeps the old selection, yet the listeners are still
	 * notified.
	 */
	private ModelNGObserver<MagnifierParameter> modelObserver = new ModelNGObserver<MagnifierParameter>() {

		@Override
		public void observableUpdate(final ModelNG<MagnifierParameter> model, ModelUpdate<MagnifierParameter> update) {
			
			double _mag;
			// The magnification type of the current image decides which model parameter applies:
			// OPTICAL reads the optical parameter, and any other type reads the digital one.
			if ( mediaDescriptionProvider.getValue().getVirtualImage().getMagnificationType() == MagnificationType.OPTICAL) {
				_mag = model.getValue(MagnifierParameter.OPTICAL_MAGNIFICATION_PARAMETER).doubleValue();
			}
			else {
				_mag = model.getValue(MagnifierParameter.DIGITAL_MAGNIFICATION_PARAMETER).doubleValue();
			}

			// update selected item
			if (selectedItem == null || ! ObjectUtil.isEqual(_mag, selectedItem._2)) {
				// set the selected item in the model
				setSelectedItem(_mag);
				
				// notify listeners about data change
				notifyListeners();
			}			
		}		
	};
}
