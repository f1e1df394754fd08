/*
 * Table model listing the analyses of the image analysis model, with one column for the formatted
 * title and one for the translated state. Rows are read directly from ANALYSES_PARAMETER on each
 * call, not cached. The table is told to refresh whenever an update touches that parameter.
 * Selection is left to the single-selection superclass, which receives the active analysis
 * provider, the action that sets it, and NO_ANALYSIS as its default.
 */
package com.quatetix.mscope.viewer.component.analysis.sidebar;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.Formatter;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSingleSelectionTableModel;
import com.quatetix.mscope.viewer.component.analysis.AnalysisParameter;
import com.quatetix.mscope.viewer.component.analysis.ImageAnalysisParameter;

import java.util.Locale;

class AnalysisTableModel extends AbstractSingleSelectionTableModel<ModelNG<AnalysisParameter>> {
    private final ModelNG<ImageAnalysisParameter> analysesModel;
    private final Formatter<ModelNG<AnalysisParameter>> titleFormatter;

    public AnalysisTableModel(ModelNG<ImageAnalysisParameter> analysesModel,
                              ObservableProvider<ModelNG<AnalysisParameter>> activeAnalysisProvider,
                              ActionNGWithParam<ModelNG<AnalysisParameter>> setActiveAnalysisAction,
                              Formatter<ModelNG<AnalysisParameter>> titleFormatter) {
        super(activeAnalysisProvider, setActiveAnalysisAction, AnalysisParameter.NO_ANALYSIS);
        this.analysesModel = analysesModel;
        this.titleFormatter = titleFormatter;
        
        // The observer field is already set here, because field initializers run right after super
        // returns.
        analysesModel.addObserver(analysesObserver);
        // This is called last, once analysesModel and titleFormatter are set; both were still null
        // while the superclass constructor ran.
        finishConstruction();
    }

    public void destroy() {
        try {
            // The finally block makes the superclass teardown run even if removing the observer
            // throws.
            analysesModel.removeObserver(analysesObserver);
            analysesObserver = null;
        } finally {
            super.destroy();
        }
    }

    public int getRowCount() {
        return analysesModel.getElementCount(ImageAnalysisParameter.ANALYSES_PARAMETER);
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int i) {
        switch(i) {
            case 0: return TranslationUtil.getMessage("view.analysis.label.algorithm");
            case 1: return TranslationUtil.getMessage("view.analysis.label.state");
            // Any column index beyond the two columns gets a placeholder header.
            default: return "-";
        }
    }

    public Object getValueAt(int i, int i1) {
        final ModelNG<AnalysisParameter> analysis = getElementAt(i);
        switch(i1) {
            case 0: return titleFormatter.format(analysis);
            case 1: return TranslationUtil.getMessage("view.analysis.state." + analysis.getValue(AnalysisParameter.STATE_PARAMETER).toString().toLowerCase(Locale.ROOT));
            default: return null;
        }
    }

    @Override
    public String getTooltip(int row) {
        final ModelNG<AnalysisParameter> analysis = getElementAt(row);
        // Example: a formatted title "Cells (X - Count)" and ID 7 give "Cells (X - Count), ID-#7".
        return titleFormatter.format(analysis) + ", ID-#" + analysis.getValue(AnalysisParameter.ANALYSIS_ID_PARAMETER);
    }

    public ModelNG<AnalysisParameter> getElementAt(int i) {
        try {
            return CollectionUtil.getItemFromIterable(i, analysesModel.getValue(ImageAnalysisParameter.ANALYSES_PARAMETER));
        } catch(IndexOutOfBoundsException e) {
            return AnalysisParameter.NO_ANALYSIS;
        }
    }

    @Override
    protected Iterable<ModelNG<AnalysisParameter>> getElements() {
        return analysesModel.getValue(ImageAnalysisParameter.ANALYSES_PARAMETER);
    }

    private ModelNGObserver<ImageAnalysisParameter> analysesObserver = new ModelNGObserver<ImageAnalysisParameter>() {
        public void observableUpdate(ModelNG<ImageAnalysisParameter> model, ModelUpdate<ImageAnalysisParameter> update) {
            // Updates to other parameters are ignored; any change to the analyses list refreshes
            // the whole table.
            if(!update.isParamAffected(ImageAnalysisParameter.ANALYSES_PARAMETER)) return;
            notifyTableModelListeners();
        }
    };
}
