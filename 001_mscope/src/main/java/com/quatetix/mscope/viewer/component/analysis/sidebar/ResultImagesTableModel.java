/*
 * Shows the active analysis's result images as a two-column table of image name and translated
 * retrieval state, with single selection keyed by each image's reference string. Rows are not
 * cached: every count, cell and tooltip is read live from the analysis model. The observer
 * attached in the constructor fires the table-model listeners on any model update, so the table
 * re-reads that live data. getElements, getElementAt and isSameElement supply the reference
 * strings the single-selection base class works with. destroy must be called to detach the
 * observer from the model.
 */
package com.quatetix.mscope.viewer.component.analysis.sidebar;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSingleSelectionTableModel;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingModelNGObserver;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AnalysisResultImage;
import com.quatetix.mscope.viewer.component.analysis.AnalysisParameter;
import com.quatetix.mscope.viewer.component.analysis.ImageRetrievalStatus;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The data model for the result images within the analysis table.
 */
class ResultImagesTableModel extends AbstractSingleSelectionTableModel<String>
{
    /**
     * Source of both the image list and each image's retrieval status; kept so destroy can detach
     * the same observer it registered.
     */
    private final ModelNG<AnalysisParameter> activeAnalysisModel;

    /**
     * Initialises a new instance.
     *
     * @param activeAnalysisModel The {@link ModelNG} containing the active
     *                            analysis model.
     * @param activeElementProvider The provider which provides the active
     *                              element
     * @param setActiveElementAction The action responsible for setting the
     *                               active element
     */
    ResultImagesTableModel(final ModelNG<AnalysisParameter> activeAnalysisModel,
                           final ObservableProvider<String> activeElementProvider,
                           final ActionNGWithParam<String> setActiveElementAction)
    {
        super(activeElementProvider,
              setActiveElementAction,
              "");

        this.activeAnalysisModel = activeAnalysisModel;
        // activeAnalysisObserver is a field initialiser, which runs once the super constructor
        // returns, so it is already non-null here.
        activeAnalysisModel.addObserver(activeAnalysisObserver);
        finishConstruction();
    }

    @Override
    public void destroy()
    {
        // The finally block lets the base class clean up even if detaching from the model throws;
        // nulling the field drops the inner observer, which holds a reference back to this table
        // model.
        try
        {
            activeAnalysisModel.removeObserver(activeAnalysisObserver);
            activeAnalysisObserver = null;
        }
        finally
        {
            super.destroy();
        }
    }

    @Override
    public int getRowCount()
    {
        // The row count follows the model's element count for result images, so it changes as soon
        // as the model does.
        return activeAnalysisModel.getElementCount(AnalysisParameter.RESULT_IMAGES_PARAMETER);
    }

    @Override
    public int getColumnCount()
    {
        return 2;
    }

    @Override
    public String getColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return TranslationUtil.getMessage("view.analysis.label.image");

            case 1:
                return TranslationUtil.getMessage("view.analysis.label.state");

            default:
                return "";
        }
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex)
    {
        // Each row is resolved by position in the model's current result-image list.
        final AnalysisResultImage resultImage = getResultImageAt(rowIndex);

        switch (columnIndex)
        {
            case 0:
                return resultImage.getName();

            case 1:
                // Status is looked up per image by its reference; a null status gives an empty
                // cell rather than a translation key.
                final ImageRetrievalStatus status =
                        activeAnalysisModel.getValue(AnalysisParameter.RESULT_IMAGES_STATUS_PARAMETER,
                                resultImage.getReference());
                // Locale.ROOT keeps the key independent of the default locale; a status whose
                // toString is "ABC" is looked up as "view.analysis.image.state.abc".
                return status != null ?
                    TranslationUtil.getMessage("view.analysis.image.state." +
                        status.toString().toLowerCase(Locale.ROOT)) :
                    "";

            default:
                return "";
        }
    }

    @Override
    public String getTooltip(final int row)
    {
        final AnalysisResultImage resultImage = getResultImageAt(row);
        // An image named "Scan" with reference "r1" gives the tooltip "Scan (r1)".
        return resultImage.getName() + " (" + resultImage.getReference() + ")";
    }

    @Override
    protected boolean isSameElement(final String element1,
                                    final String element2)
    {
        // References are compared by content rather than by identity.
        return StringUtils.isEqual(element1, element2);
    }

    @Override
    public String getElementAt(final int index)
    {
        return getResultImageAt(index).getReference();
    }

    private AnalysisResultImage getResultImageAt(final int index)
    {
        // Re-reads the current result-image list on every call, so a row reflects the latest model
        // state.
        return CollectionUtil.getItemFromIterable(index,
                activeAnalysisModel.getValue(AnalysisParameter.RESULT_IMAGES_PARAMETER));
    }

    @Override
    protected Iterable<String> getElements()
    {
        // Copies the references into a new list, so callers get a snapshot that later model
        // changes do not alter.
        final List<String> elements = new LinkedList<>();

        for (final AnalysisResultImage resultImage :
                activeAnalysisModel.getValue(
                        AnalysisParameter.RESULT_IMAGES_PARAMETER))
        {
            elements.add(resultImage.getReference());
        }

        return elements;
    }

    /**
     * Any update to any analysis parameter, not only the result images, triggers a full table
     * refresh.
     */
    private ModelNGObserver<AnalysisParameter> activeAnalysisObserver =
            new AbstractSwingModelNGObserver<AnalysisParameter>()
    {
        @Override
        protected void swingObservableUpdate(final ModelNG<AnalysisParameter> model,
                                             final ModelUpdate<AnalysisParameter> analysisParameterModelUpdate)
        {
            notifyTableModelListeners();
        }
    };
}
