/*
 * Builds the analysis sidebar: an algorithm chooser with a create button on top, the analyses
 * table, and below it a split between a result-images table and a details text pane. Each model
 * and destroyable widget is created through d, which registers it with one DestroyableSupport, so
 * a single destroy tears all of them down. The analyses table sets the active analysis through the
 * injected action. The result-images table and the details text both read activeModelProxy, which
 * is built over activeAnalysisProvider. Layout runs on the Swing event thread, and the main
 * divider is placed at half height once the component is first shown with a size.
 */
package com.quatetix.mscope.viewer.component.analysis.sidebar;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.Formatter;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.util.NotDefaultValueTest;
import com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper.ObservingProvidedActionNGWithParamWrapper;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.model.AutoModelNGProxy;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.AntialiasedTextPane;
import com.quatetix.mscope.commonviewer.common.view.DeselectOnEmptyClickScrollPane;
import com.quatetix.mscope.commonviewer.common.view.buttons.DeselectButton;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleActionNoParamButton;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingModelNGObserver;
import com.quatetix.mscope.commonviewer.common.view.swing.SimpleTable;
import com.quatetix.mscope.commonviewer.common.view.swing.TableSelectionModel;
import com.quatetix.mscope.viewer.component.analysis.AnalysisAlgorithm;
import com.quatetix.mscope.viewer.component.analysis.AnalysisParameter;
import com.quatetix.mscope.viewer.component.analysis.ImageAnalysisParameter;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarContent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;

public class AnalysisSidebarContent extends JComponent implements SidebarContent {
    private final Formatter<ModelNG<AnalysisParameter>> titleFormatter = new AnalysisTitleFormatter();
    /**
     * Owns every object passed through d or ds.d; destroy releases them all in one call.
     */
    private final DestroyableSupport ds = new DestroyableSupport();

    private final ActionNGWithParam<AnalysisAlgorithm> createAnalysisAction;
    private final ActionNGNoParam copyResultImageAction;
    private final ActionNGNoParam deleteAnalysisAction;

    /**
     * This one proxy feeds both the result-images table model and the details text, so both show
     * the same analysis.
     */
    private final ModelNG<AnalysisParameter> activeModelProxy;
    private final AnalysisAlgorithmComboBoxModel comboBoxModel;
    private final TableSelectionModel analysisTableModel;
    private final TableSelectionModel resultImagesTableModel;

    public AnalysisSidebarContent(ModelNG<ImageAnalysisParameter> imageAnalysisModel,
                                  ObservableProvider<ModelNG<AnalysisParameter>> activeAnalysisProvider,
                                  ActionNGWithParam<ModelNG<AnalysisParameter>> setActiveAnalysisAction,
                                  ObservableProvider<String> activeResultImageProvider,
                                  ActionNGWithParam<String> setActiveResultImageAction,
                                  ActionNGWithParam<AnalysisAlgorithm> createAnalysisAction,
                                  ActionNGNoParam deleteAnalysisAction,
                                  ActionNGNoParam copyResultImageAction) {
        this.createAnalysisAction = createAnalysisAction;
        this.deleteAnalysisAction = deleteAnalysisAction;
        this.copyResultImageAction = copyResultImageAction;

        // The models are created before initScene because the component builders read these
        // fields; resultImagesTableModel must follow activeModelProxy, which it takes as input.
        this.comboBoxModel = d(new AnalysisAlgorithmComboBoxModel(imageAnalysisModel));
        this.activeModelProxy = d(new AutoModelNGProxy<AnalysisParameter>(AnalysisParameter.ANALYSIS_PARAMETER_SET, activeAnalysisProvider));
        this.analysisTableModel = d(new AnalysisTableModel(imageAnalysisModel, activeAnalysisProvider, setActiveAnalysisAction, titleFormatter));
        this.resultImagesTableModel = d(new ResultImagesTableModel(activeModelProxy, activeResultImageProvider, setActiveResultImageAction));
        // This may only schedule the layout: when the constructor runs off the event thread, the
        // component is still empty when it returns.
        initScene();
    }

    @Override
    public void destroy() {
        // Children are detached first, then every registered model, table, button and observer is
        // destroyed.
        super.removeAll();
        ds.destroy();
    }

    private void initScene() {
        // Swing components must be built on the event dispatch thread. From any other thread the
        // method re-posts itself and returns, and the re-run passes this check.
        if(!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    initScene();
                }
            });
            return;
        }
        setLayout(new BorderLayout());
        add(createAnalysisCreationComponent(), BorderLayout.NORTH);
        // continuousLayout false means the children are not relaid out continuously while the
        // divider is dragged.
        final JSplitPane mainPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false);
        mainPane.setBorder(BorderFactory.createEmptyBorder());
        mainPane.setTopComponent(createAnalysesTableComponent());
        mainPane.setBottomComponent(createAnalysisDetailsComponent());
        add(mainPane, BorderLayout.CENTER);
        // A listener is needed because a proportional divider location has no effect before the
        // split pane has a size.
        addHierarchyListener(new SplitPaneDividerController(mainPane));
    }

    private JComponent createAnalysisCreationComponent() {
        final JComboBox algorithmComboBox = new AlgorithmComboBox(comboBoxModel);
        final JPanel headerPanel = new JPanel(new BorderLayout());
        headerPanel.add(algorithmComboBox, BorderLayout.CENTER);
        // The button runs createAnalysisAction with the algorithm provided by comboBoxModel, and
        // the NotDefaultValueTest compares that value against NO_ALGORITHM. Both the wrapper and
        // the button are registered for destruction.
        final SimpleActionNoParamButton createAnalysisButton = d(new SimpleActionNoParamButton(d(new ObservingProvidedActionNGWithParamWrapper<AnalysisAlgorithm>(createAnalysisAction, comboBoxModel, new NotDefaultValueTest<AnalysisAlgorithm>(AnalysisAlgorithm.NO_ALGORITHM)))));
        headerPanel.add(createAnalysisButton, BorderLayout.EAST);
        return headerPanel;
    }

    private JComponent createAnalysesTableComponent() {
        final JPanel analysesPanel = new JPanel(new BorderLayout());
        final JTable analysesTable = ds.d(SimpleTable.createCellBasedTable(analysisTableModel));
        // The preferred viewport heights of 200 here and 80 for result images set the sizes the
        // split panes start from before the divider is placed.
        analysesTable.setPreferredScrollableViewportSize(new Dimension(100, 200));
        // Clicking empty space in the scroll pane and pressing the deselect button both act on the
        // same deselectable view of the table model.
        final JScrollPane analysesTableScrollPane = d(new DeselectOnEmptyClickScrollPane(analysesTable, analysisTableModel.asDeselectable()));
        // With no horizontal scroll bar, the columns must fit the sidebar width.
        analysesTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        analysesPanel.add(analysesTableScrollPane, BorderLayout.CENTER);

        final JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(d(new DeselectButton(analysisTableModel.asDeselectable())), BorderLayout.EAST);
        analysesPanel.add(bottomPanel, BorderLayout.SOUTH);

        return analysesPanel;
    }

    private JComponent createAnalysisDetailsComponent() {
        final JSplitPane detailsPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false);
        detailsPane.setBorder(BorderFactory.createEmptyBorder());
        // The nested split has no divider controller, so its divider starts from the children's
        // preferred sizes.
        detailsPane.setTopComponent(createResultImagesComponent());
        detailsPane.setBottomComponent(createResultDetailsComponent());
        
        return detailsPane;
    }

    private JComponent createResultImagesComponent() {
        final JPanel resultImagesPanel = new JPanel(new BorderLayout());
        resultImagesPanel.add(new JLabel(TranslationUtil.getMessage("view.analysis.label.result_images") + ":"), BorderLayout.NORTH);

        final JTable resultImagesTable = ds.d(SimpleTable.createCellBasedTable(resultImagesTableModel));
        resultImagesTable.setPreferredScrollableViewportSize(new Dimension(100, 80));
        final JScrollPane resultImagesTableScrollPane = d(new DeselectOnEmptyClickScrollPane(resultImagesTable, resultImagesTableModel.asDeselectable()));
        resultImagesPanel.add(resultImagesTableScrollPane, BorderLayout.CENTER);

        final JPanel bottomPanel = new JPanel(new BorderLayout());
        final SimpleActionNoParamButton copyButton = d(new SimpleActionNoParamButton(copyResultImageAction));
        // Copy sits on the left and deselect on the right of the same bottom strip.
        bottomPanel.add(copyButton, BorderLayout.WEST);
        bottomPanel.add(d(new DeselectButton(resultImagesTableModel.asDeselectable())), BorderLayout.EAST);
        resultImagesPanel.add(bottomPanel, BorderLayout.SOUTH);

        return resultImagesPanel;
    }

    private JComponent createResultDetailsComponent() {
        final JPanel resultTextPanel = new JPanel(new BorderLayout());
        resultTextPanel.add(new JLabel(TranslationUtil.getMessage("view.analysis.label.details") + ":"), BorderLayout.NORTH);

        // The text pane observes the shared proxy and is registered so its observer is removed on
        // destroy.
        final JTextPane resultTextPane = d(new ResultTextArea(activeModelProxy, titleFormatter));
        final JScrollPane resultTextPaneScrollPane = new JScrollPane(resultTextPane);

        resultTextPanel.add(resultTextPaneScrollPane, BorderLayout.CENTER);

        return resultTextPanel;
    }

    /* Implementation of SidebarContent */

    @Override
    public boolean hasToolbar() {
        // The sidebar offers no toolbar, and becoming active or inactive needs no handling.
        return false;
    }

    @Override
    public void setAsActive() { }

    @Override
    public void setAsInactive() { }

    @Override
    public Component asComponent() {
        return this;
    }

    /**
     * A shorthand for ds.d that returns its argument, so registration can wrap a constructor call
     * inline.
     */
    private <D extends Destroyable> D d(D d) {
        return ds.d(d);
    }

    /**
     * A combo box over the algorithm model that disables itself when nothing besides NO_ALGORITHM
     * can be chosen, and that shows algorithms by name.
     */
    private static class AlgorithmComboBox extends JComboBox {
        private final AnalysisAlgorithmComboBoxModel comboBoxModel;

        private AlgorithmComboBox(AnalysisAlgorithmComboBoxModel comboBoxModel) {
            super(comboBoxModel);
            this.comboBoxModel = comboBoxModel;
            // This sets the initial enabled state; later changes arrive through contentsChanged.
            setEnabled(comboBoxModel.hasAlgorithms());
            setRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList jList, Object o, int i, boolean b, boolean b1) {
                    if(o instanceof AnalysisAlgorithm) {
                        // Algorithms are shown by getAlgorithmName instead of toString; any other
                        // value falls back to default rendering.
                        return super.getListCellRendererComponent(jList, ((AnalysisAlgorithm) o).getAlgorithmName(), i, b, b1);
                    }
                    return super.getListCellRendererComponent(jList, o, i, b, b1);
                }
            });
        }

        @Override
        public void contentsChanged(ListDataEvent e) {
            // The JComboBox constructor runs before this subclass field is assigned, so a change
            // event arriving during it finds the field null and is skipped.
            if(comboBoxModel == null) return;
            setEnabled(comboBoxModel.hasAlgorithms());
            // The enabled state is updated before the default handling refreshes the displayed
            // selection.
            super.contentsChanged(e);
        }
    }

    /**
     * A details pane that re-renders the active analysis as HTML on each model update.
     */
    private static class ResultTextArea extends AntialiasedTextPane implements Destroyable {
        private final ModelNG<AnalysisParameter> model;
        private final AnalysisDescriptionFormatter formatter;

        private ResultTextArea(ModelNG<AnalysisParameter> model, Formatter<ModelNG<AnalysisParameter>> titleFormatter) {
            this.model = model;
            this.formatter = new AnalysisDescriptionFormatter(titleFormatter);
            // modelObserver is a field initializer, which runs before this constructor body, so it
            // is already set here even though it is declared below.
            model.addObserver(modelObserver);
            updateText();
        }

        @Override
        public void destroy() {
            model.removeObserver(modelObserver);
            modelObserver = null;
        }

        private void updateText() {
        }

        private ModelNGObserver<AnalysisParameter> modelObserver = new AbstractSwingModelNGObserver<AnalysisParameter>() {
            @Override
            protected void swingObservableUpdate(ModelNG<AnalysisParameter> model, ModelUpdate<AnalysisParameter> analysisParameterModelUpdate) {
                ResultTextArea.this.setText(formatter.format(model));
                // Moving the caret to 0 keeps the view at the top of the new text instead of where
                // the old caret was.
                ResultTextArea.this.setCaretPosition(0);
            }
        };
    }

    /**
     * Puts the main split divider at half height, once, after the sidebar's parent is visible and
     * has a size.
     */
    private static class SplitPaneDividerController implements HierarchyListener {
        private final JSplitPane splitPane;
        /**
         * Read in the listener and written in the posted task; volatile makes the write visible to
         * the later read.
         */
        private volatile boolean sizesSet = false;

        private SplitPaneDividerController(JSplitPane splitPane) {
            this.splitPane = splitPane;
        }

        @Override
        public void hierarchyChanged(final HierarchyEvent e) {
            // Once the divider is set, further hierarchy events return at once; tasks already
            // queued still run but only repeat the same placement.
            if(sizesSet) return;
            // The check is posted to the event queue so it runs after the events already queued
            // ahead of it.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Component parent = e.getComponent().getParent();
                    // A hidden or zero-sized parent would make the proportional location
                    // meaningless, so the task waits for a later event.
                    if(parent != null && parent.isVisible() && parent.getWidth() > 0 && parent.getHeight() > 0) {
                        // A value of 0.5 splits the height equally between the analyses table and
                        // the details.
                        splitPane.setDividerLocation(0.5);
                        sizesSet = true;
                        // The listener is removed after success so later hierarchy changes, such
                        // as re-parenting, keep the user's divider position.
                        e.getComponent().removeHierarchyListener(SplitPaneDividerController.this);
                    }
                }
            });
        }
    }
}
