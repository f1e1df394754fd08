/*
 * Builds a scrollable Swing sidebar listing each image of the displayed slide in the model's
 * display order. Each image gets an activation checkbox, a clickable description label and up/down
 * buttons, plus contrast, brightness or opacity sliders with value labels depending on the slide's
 * image types. reset creates the entries and stores them in a map keyed by image index, and
 * reorder places them into a GridBagLayout. A change of the displayed slide triggers a full
 * rebuild, while a change of the display order only re-lays out the existing entries, or rebuilds
 * when none exist yet. The widgets are handed actions from the supplied action set and follow the
 * model through their own observers; destroy nulls the observers, so it must be the last call.
 */
package com.quatetix.mscope.viewer.component.imageselection;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.MathUtils;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper.StaticParameterActionNGWithParamWrapper;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.ModelValueProvider;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleActionNoParamButton;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingModelNGObserver;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingNoParameterObserver;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingProviderObserver;
import com.quatetix.mscope.commonviewer.common.view.widgets.ModelValueLabel;
import com.quatetix.mscope.commonviewer.common.view.widgets.ModelValueSlider;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarContent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;

import org.apache.log4j.Logger;

class ImageSelectionSidebarView extends JComponent implements SidebarContent, Destroyable {
    private static final Logger LOGGER = Logger.getLogger(ImageSelectionSidebarView.class);

    /**
     * Entries of the current slide, keyed by image index. reset fills the map, reorder reads it in
     * display-order sequence and destroyEntries empties it. An empty map is how the model observer
     * tells that reset found nothing to show.
     */
    private final Map<Integer, ImageSelectionEntry> entries = new HashMap<Integer, ImageSelectionEntry>();
    /**
     * Supplies the displayed slide; reset reads its virtual image, and each new value triggers a
     * full rebuild.
     */
    private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;

    /**
     * Holds the display order, the active images and the per-image opacity, brightness and
     * contrast values, all addressed by image index.
     */
    private final ModelNG<ImageSelectionParameter> imageSelectionModel;

    // actions taken from the action set
    private final ActionNGWithParam<Tuple2<Integer, Double>> setContrastAction;
    private final ActionNGWithParam<Tuple2<Integer, Integer>> setBrightnessAction;
    private final ActionNGWithParam<Tuple2<Integer, Double>> setOpacityAction;
    private final ActionNGWithParam<Integer> toggleActivityAction;
    private final ActionNGWithParam<Integer> moveBackAction;
    private final ActionNGWithParam<Integer> moveFrontAction;
    private final ActionNGNoParam resetAction;

    /**
     * Content panel inside the scroll pane. It is created in initScene, so reset and reorder
     * depend on initScene having run first.
     */
    private JPanel panel;

    /**
     * Actions are fetched before initScene so the widgets built by its reset receive them. The two
     * observer fields are instance initializers, so they already exist when they are registered at
     * the end.
     */
    ImageSelectionSidebarView(ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider,
            ModelNG<ImageSelectionParameter> imageSelectionModel, ActionSet<ImageSelectionAction> actionSet) {
        this.mediaDescriptionProvider = mediaDescriptionProvider;
        this.imageSelectionModel = imageSelectionModel;

        this.setOpacityAction = actionSet.getAction(ImageSelectionAction.SET_IMAGE_OPACITY_ACTION);
        this.setBrightnessAction = actionSet.getAction(ImageSelectionAction.SET_IMAGE_BRIGHTNESS_ACTION);
        this.setContrastAction = actionSet.getAction(ImageSelectionAction.SET_IMAGE_CONTRAST_ACTION);
        this.toggleActivityAction = actionSet.getAction(ImageSelectionAction.TOGGLE_IMAGE_ACTIVATION_ACTION);
        this.moveBackAction = actionSet.getAction(ImageSelectionAction.MOVE_TOWARDS_BACK_ACTION);
        this.moveFrontAction = actionSet.getAction(ImageSelectionAction.MOVE_TOWARDS_FRONT_ACTION);
        this.resetAction = actionSet.getAction(ImageSelectionAction.RESET_ACTION);

        initScene();

        // Registration comes after initScene, so the first build comes from initScene's reset
        // rather than from an update.
        mediaDescriptionProvider.addObserver(mediaDescriptionProviderObserver);
        imageSelectionModel.addObserver(modelObserver);
    }

    /**
     * Clears the component tree, then lets each entry detach its widgets from the model and
     * actions, then unregisters this view's own observers. Nulling the fields leaves the view
     * unusable afterwards.
     */
    @Override
    public void destroy() {
        removeAll();
        setLayout(null);

        destroyEntries();

        imageSelectionModel.removeObserver(modelObserver);
        modelObserver = null;

        mediaDescriptionProvider.removeObserver(mediaDescriptionProviderObserver);
        mediaDescriptionProviderObserver = null;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void setAsActive() {
        // nothing to do
    }

    @Override
    public void setAsInactive() {
        // nothing to do
    }

    @Override
    public Component asComponent() {
        return this;
    }

    /**
     * Runs the setup through SwingUtils.initOnSwingEventThread: a BorderLayout frame holding a
     * scroll pane around the GridBag panel. It then calls reset inside the same runnable, so panel
     * exists before any entry is added.
     */
    protected void initScene() {
        SwingUtils.initOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                setLayout(new BorderLayout());

                panel = new ScrollablePanel();
                panel.setLayout(new GridBagLayout());
                // Leaves a two-pixel gap on the right edge, the side where the vertical scrollbar
                // appears.
                panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
                
                // Horizontal scrolling is off. Because ScrollablePanel tracks the viewport width,
                // the panel is held to the visible width and scrolls only vertically.
                final JScrollPane scrollPane = new JScrollPane(panel,
                        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                
                // sets the scroll pane border to empty
                scrollPane.setBorder(BorderFactory.createEmptyBorder());
                // sets the viewport background slightly off the panel background
                scrollPane.getViewport().setBackground(new Color(panel.getBackground().getRGB() + 1));
                add(scrollPane, BorderLayout.CENTER);

                reset();
            }
        });
    }

    /**
     * Rebuilds every entry for the current slide: clears the panel, destroys the old entries,
     * creates one entry per index in the display order, then lays them out through reorder. It
     * leaves the sidebar empty when no slide is shown or when the display order size differs from
     * the image count; the model observer retries once the order changes.
     */
    private void reset() {
        panel.removeAll();
        panel.revalidate();
        panel.repaint();

        destroyEntries();

        final ClientVirtualImage cvi = mediaDescriptionProvider.getValue().getVirtualImage();
        // Identity comparison with the shared empty image marks that no slide is displayed.
        if (cvi == VirtualImageBuilder.EMPTY_DEFAULT_IMAGE) {
            return;
        }

        // For example, a slide with 3 images and a display order of [0, 1] produces no entries at
        // all.
        if (cvi.getPhysicalSlide().getImageCount() != CollectionUtil.getSize(imageSelectionModel.getValue(
                ImageSelectionParameter.DISPLAY_ORDER_PARAMETER))) {
            // image count and display order size differ: nothing to display
            return;
        }

        // Sorting lets a list position line up with an image index; the loop below depends on that
        // and checks it for every index it uses.
        final List<PhysicalImage> images = CollectionUtil.getItemsAsArrayList(cvi.getPhysicalSlide().getImages());
        Collections.sort(images, ImageSelection.IMAGE_COMPARATOR_BY_INDEX);

        // Both flags are per slide, not per image. Any fluorescence image gives every entry
        // contrast and brightness sliders, and opacity needs at least two bright field images.
        boolean hasFluorescence = cvi.getPhysicalSlide().getFluorescenceImageCount() > 0;
        boolean hasMultipleBrightField = cvi.getPhysicalSlide().getBrightFieldImageCount() > 1;

        for (Integer imageIdx : imageSelectionModel.getValue(ImageSelectionParameter.DISPLAY_ORDER_PARAMETER)) {
            // An index beyond the list size throws from get. A gap in the indices reaches the
            // check below instead: with image indices 0, 1, 3 and order index 2, get(2) returns
            // the image with index 3, and an IllegalArgumentException follows.
            final PhysicalImage image = images.get(imageIdx);
            if (image.getIndex() != imageIdx.intValue()) {
                throw new IllegalArgumentException("Image for index " + imageIdx + " has internal index " + image.getIndex()
                        + ", both indices should have been the same number.");
            }

            // Capacity three matches the most sliders an entry can get. The order of adding here
            // becomes the row order in the layout.
            final List<Tuple3<JLabel, JSlider, JLabel>> sliders = new ArrayList<Tuple3<JLabel, JSlider, JLabel>>(3);
            if (hasFluorescence) {
                sliders.add(new Tuple3<JLabel, JSlider, JLabel>(new JLabel(TranslationUtil.getMessage("view.imageselection.label.contrast")),
                        new ContrastSlider(imageIdx, imageSelectionModel, setContrastAction),
                        new ContrastValueLabel(imageIdx, imageSelectionModel)));
                sliders.add(new Tuple3<JLabel, JSlider, JLabel>(new JLabel(TranslationUtil.getMessage("view.imageselection.label.brightness")),
                        new BrightnessSlider(imageIdx, imageSelectionModel, setBrightnessAction),
                        new BrightnessValueLabel(imageIdx, imageSelectionModel)));
            }

            // Opacity is offered only for HR_BRIGHT_FIELD and OVERVIEW images, and only when
            // hasMultipleBrightField holds; a slide with a single bright field image shows no
            // opacity slider.
            if ((image.getImageType() == ImageType.HR_BRIGHT_FIELD
                    || image.getImageType() == ImageType.OVERVIEW)
                    && hasMultipleBrightField) {
                sliders.add(new Tuple3<JLabel, JSlider, JLabel>(new JLabel(TranslationUtil.getMessage("view.imageselection.label.opacity")),
                        new OpacitySlider(imageIdx, imageSelectionModel, setOpacityAction),
                        new OpacityValueLabel(imageIdx, imageSelectionModel)));
            }

            // Every widget of the entry is bound to the same imageIdx, so checkbox, sliders,
            // labels and buttons all address one image in the model.
            entries.put(imageIdx, new ImageSelectionEntry(
                    new ActivityCheckbox(imageIdx, imageSelectionModel, toggleActivityAction),
                    new ImageLabel(image, toggleActivityAction), sliders,
                    new UpDownButtonPanel(imageIdx, moveFrontAction, moveBackAction)));
        }

        // Widgets reach the panel only through reorder, so the rebuild path and the reorder path
        // share one layout routine.
        reorder();
    }

    /**
     * Each entry detaches its listeners and observers before the map is cleared. Called by reset
     * before rebuilding and by destroy.
     */
    private void destroyEntries() {
        for (ImageSelectionEntry entry : entries.values()) {
            entry.destroy();
        }
        entries.clear();
    }

    /**
     * Places the existing entries in the model's current display order without recreating them.
     * Each entry gets a header row (checkbox in column 0, label over columns 1-2, buttons in
     * column 3), one row per slider (caption, slider and value in columns 1 to 3) and a spacer
     * row. For example, an entry with two sliders starting at row 0 fills rows 0 to 3, and the
     * next entry starts at row 4.
     */
    private void reorder() {
        panel.removeAll();

        // With no entries, nothing is shown, not even the reset button.
        if (entries.isEmpty()) {
            return;
        }

        // One constraints object is reused. GridBagLayout stores a copy on each add, so any field
        // a previous row changed must be set again where it matters.
        final GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridy = 0;
        for (Integer imageIdx : imageSelectionModel.getValue(ImageSelectionParameter.DISPLAY_ORDER_PARAMETER)) {
            ImageSelectionEntry entry = entries.get(imageIdx);
            // An order index without an entry is logged and skipped, and the remaining entries are
            // still placed.
            if (entry == null) {
                LOGGER.warn("Could not find ImageSelectionEntry for image #" + imageIdx);
                continue;
            }

            c.gridx = 0;
            c.weightx = 0;
            panel.add(entry.getActivityCheckbox(), c);

            // Moves the cursor from the checkbox column 0 to column 1.
            c.gridx ++;
            c.weightx = 1;
            c.gridwidth = 2;
            panel.add(entry.getImageLabel(), c);

            // The label spans columns 1 and 2, so the buttons land in column 3, the same column as
            // the value labels of the slider rows.
            c.gridx += 2;
            c.weightx = 0;
            c.gridwidth = 1;
            panel.add(entry.getUpDownButtonsPanel(), c);

            // Slider rows start at column 1, leaving column 0 under the checkbox empty, so the
            // sliders appear indented. gridwidth is already back to 1 from the button placement.
            for (Tuple3<JLabel, JSlider, JLabel> slider : entry.getSliders()) {
                c.gridy ++;
                
                c.gridx = 1;
                panel.add(slider._1, c);
                
                // Only the slider column gets weight, so it absorbs the extra width while caption
                // and value keep their preferred size.
                c.weightx = 1;
                c.gridx ++;
                panel.add(slider._2, c);
                
                c.weightx = 0;
                c.gridx ++;
                panel.add(slider._3, c);
            }
            
            // The spacer lands in column 3, where gridx was left, on the row after the last
            // slider. Its 35 by 20 size sets the gap before the next entry and gives column 3 a
            // width.
            c.gridy ++;
            panel.add(Box.createRigidArea(new Dimension(35,20)), c);
            c.gridy ++;
        }

        // The reset button goes below all entries. It spans all four columns and is pushed to the
        // right edge, and fill NONE keeps it at its natural size.
        c.gridx = 0;
        c.gridy ++;
        c.gridwidth = 4;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;

        panel.add(new SimpleActionNoParamButton(resetAction), c);

        revalidate();
    }

    /**
     * Groups the widgets of one image so reorder can place them together. destroy detaches the
     * checkbox, label and button panel.
     */
    private static class ImageSelectionEntry implements Destroyable {
        private final ActivityCheckbox activityCheckbox;
        private final ImageLabel imageLabel;
        private final Iterable<Tuple3<JLabel, JSlider, JLabel>> sliders;
        private final UpDownButtonPanel upDownButtonsPanel;

        private ImageSelectionEntry(ActivityCheckbox activityCheckbox, ImageLabel imageLabel,
                Iterable<Tuple3<JLabel, JSlider, JLabel>> sliders, UpDownButtonPanel upDownButtonsPanel) {
            this.activityCheckbox = activityCheckbox;
            this.imageLabel = imageLabel;
            this.sliders = sliders;
            this.upDownButtonsPanel = upDownButtonsPanel;
        }

        @Override
        public void destroy() {
            activityCheckbox.destroy();
            imageLabel.destroy();
            upDownButtonsPanel.destroy();
        }

        public JCheckBox getActivityCheckbox() {
            return activityCheckbox;
        }

        public JLabel getImageLabel() {
            return imageLabel;
        }

        public Iterable<Tuple3<JLabel, JSlider, JLabel>> getSliders() {
            return sliders;
        }

        public JPanel getUpDownButtonsPanel() {
            return upDownButtonsPanel;
        }
    }

    /**
     * Checkbox reflecting whether its image index is among the model's active images. A click runs
     * the toggle action with "user" for that index, and the model update that follows sets the
     * check mark to the model's value. It is enabled only while the action is enabled for "user".
     */
    private static class ActivityCheckbox extends JCheckBox implements Destroyable {
        private final Integer index;
        private final ModelNG<ImageSelectionParameter> imageSelectionModel;
        private final ActionNGWithParam<Integer> toggleActivityAction;

        private ActivityCheckbox(Integer index, ModelNG<ImageSelectionParameter> imageSelectionModel,
                ActionNGWithParam<Integer> toggleActivityAction) throws HeadlessException {
            this.index = index;
            this.imageSelectionModel = imageSelectionModel;
            this.toggleActivityAction = toggleActivityAction;

            // The three listener fields are initializers, so they exist before this constructor
            // body registers them; destroy removes and nulls them.
            addActionListener(actionListener);
            imageSelectionModel.addObserver(modelObserver);
            toggleActivityAction.addObserver(actionObserver);

            // The initial state is read directly here, since the observers registered above react
            // only to notifications.
            setSelected(imageSelectionModel.containsElement(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER, index));
            setEnabled(toggleActivityAction.isEnabled("user"));
        }

        @Override
        public void destroy() {
            removeActionListener(actionListener);
            actionListener = null;

            toggleActivityAction.removeObserver(actionObserver);
            actionObserver = null;

            imageSelectionModel.removeObserver(modelObserver);
            modelObserver = null;
        }

        /**
         * Only updates touching ACTIVE_IMAGES_PARAMETER refresh the check mark; changes to other
         * parameters are ignored.
         */
        private ModelNGObserver<ImageSelectionParameter> modelObserver = new AbstractSwingModelNGObserver<ImageSelectionParameter>() {
            @Override
            protected void swingObservableUpdate(ModelNG<ImageSelectionParameter> model,
                    ModelUpdate<ImageSelectionParameter> update) {
                if (update.isParamAffected(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER)) {
                    setSelected(imageSelectionModel.containsElement(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER, index));
                }
            }
        };

        /**
         * Re-reads the action's enabled state for "user" on each notification.
         */
        private NoParameterObserver<ActionNG> actionObserver = new AbstractSwingNoParameterObserver<ActionNG>() {
            @Override
            protected void swingObservableUpdate(ActionNG observable) {
                setEnabled(observable.isEnabled("user"));
            }
        };

        private ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                toggleActivityAction.execute(index, "user");
            }
        };
    }

    /**
     * Shows the image description. A click anywhere on it toggles the same index as the checkbox,
     * since reset verified that image.getIndex() equals the entry key.
     */
    private static class ImageLabel extends JLabel implements Destroyable {
        private final PhysicalImage image;
        private final ActionNGWithParam<Integer> toggleActivityAction;

        private ImageLabel(PhysicalImage image, ActionNGWithParam<Integer> toggleActivityAction) {
            this.image = image;
            this.toggleActivityAction = toggleActivityAction;

            setText(image.getImageDescription());

            addMouseListener(mouseListener);
        }

        @Override
        public void destroy() {
            removeMouseListener(mouseListener);
            mouseListener = null;
        }

        private MouseListener mouseListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                toggleActivityAction.execute(image.getIndex(), "user");
            }
        };
    }

    /**
     * Two stacked buttons: up runs the move-towards-front action and down the move-towards-back
     * action. StaticParameterActionNGWithParamWrapper binds each action to this entry's index, so
     * the buttons take no parameter.
     */
    private static class UpDownButtonPanel extends JPanel implements Destroyable {
        private final SimpleActionNoParamButton upButton;
        private final SimpleActionNoParamButton downButton;

        private UpDownButtonPanel(Integer index, ActionNGWithParam<Integer> moveFrontAction,
                ActionNGWithParam<Integer> moveBackAction) {
            upButton = new SimpleActionNoParamButton(
                    new StaticParameterActionNGWithParamWrapper<Integer>(moveFrontAction, index));
            upButton.setIcon("viewer.icon.button.navtool.rotation_incr");
            // Right alignment keeps both buttons flush right inside the vertical BoxLayout.
            upButton.setAlignmentX(RIGHT_ALIGNMENT);
            upButton.setUILookAndFeel(UILookAndFeel.EHP_LOOK_AND_FEEL);

            downButton = new SimpleActionNoParamButton(
                    new StaticParameterActionNGWithParamWrapper<Integer>(moveBackAction, index));
            downButton.setIcon("viewer.icon.button.navtool.rotation_decr");
            downButton.setAlignmentX(RIGHT_ALIGNMENT);
            downButton.setUILookAndFeel(UILookAndFeel.EHP_LOOK_AND_FEEL);

            setOpaque(false);
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            setAlignmentX(RIGHT_ALIGNMENT);

            add(upButton);
            add(downButton);
        }

        @Override
        public void destroy() {
            removeAll();

            upButton.destroy();
            downButton.destroy();
        }
    }

    /**
     * Turns a stored opacity fraction into a whole percentage: multiply by 100, round, then pass
     * through MathUtils.constrain with bounds 0 and 100; null gives 0. For example, 0.456 becomes
     * 46. Shared by the slider and the label, so both show the same number.
     */
    private static int toOpacity(Double opacity) {
        return opacity != null ? ((int) MathUtils.constrain(Math.round(opacity * 100), 0.0F, 100.0F)) : 0;
    }

    /**
     * Stored contrast is an exponent of two, and this returns the resulting factor; null gives 2^0
     * = 1. For example, -1.5 gives about 0.354.
     */
    private static double toContrast(Double contrast) {
        return contrast != null ? Math.pow(2, contrast) : 1;
    }

    /**
     * Slider in whole percent from 0 to 100, with tick argument 10. toActionValue turns a position
     * such as 45 back into the fraction 0.45, paired with the image index.
     */
    private static final class OpacitySlider extends ModelValueSlider<Tuple2<Integer, Double>, ImageSelectionParameter> {
        private final Integer index;

        private OpacitySlider(Integer index, ModelNG<ImageSelectionParameter> imageSelectionModel,
                ActionNGWithParam<Tuple2<Integer, Double>> setOpacityAction) {
            super(ImageSelectionParameter.IMAGE_OPACITIES_PARAMETER, imageSelectionModel, setOpacityAction, 0, 100,
                    TICKS.of(10));
            this.index = index;
            // finishInitialization runs only after index is set. The overrides read index, which
            // is still null while the super constructor runs; the other sliders and value labels
            // keep the same order.
            finishInitialization();
        }

        @Override
        protected int getCurrentSliderValue(ModelValueProvider<ImageSelectionParameter> model) {
            return toOpacity(model.getValue(ImageSelectionParameter.IMAGE_OPACITIES_PARAMETER, index));
        }

        @Override
        protected Tuple2<Integer,Double> toActionValue(int sliderValue) {
            return new Tuple2<Integer, Double>(index, sliderValue / 100.0);
        }
    }

    /**
     * One slider step stands for four model units, so the slider range -32 to 32 covers -128 to
     * 128 in the model. Reading divides by 4 with Java's truncation toward zero: model -7 shows as
     * -1, and dragging to -2 sends -8.
     */
    private static final class BrightnessSlider extends ModelValueSlider<Tuple2<Integer, Integer>, ImageSelectionParameter> {
        private final Integer index;

        private BrightnessSlider(Integer index, ModelNG<ImageSelectionParameter> imageSelectionModel,
                ActionNGWithParam<Tuple2<Integer, Integer>> setBrightnessAction) {
            super(ImageSelectionParameter.IMAGE_BRIGHTNESSES_PARAMETER, imageSelectionModel, setBrightnessAction, -32, 32,
                    TICKS.of(8));
            this.index = index;
            finishInitialization();
        }

        @Override
        protected int getCurrentSliderValue(ModelValueProvider<ImageSelectionParameter> model) {
            final Integer brightness = model.getValue(ImageSelectionParameter.IMAGE_BRIGHTNESSES_PARAMETER, index);
            return brightness != null ? brightness/4 : 0;
        }

        @Override
        protected Tuple2<Integer,Integer> toActionValue(int sliderValue) {
            return new Tuple2<Integer, Integer>(index, sliderValue * 4);
        }
    }

    /**
     * The slider holds the contrast exponent in tenths, so -30 to 30 covers -3.0 to 3.0. Reading
     * multiplies by 10 and rounds, so 1.47 shows as 15. Position 15 sends 1.5, which the value
     * label displays as 2.83.
     */
    private static final class ContrastSlider extends ModelValueSlider<Tuple2<Integer, Double>, ImageSelectionParameter> {
        private final Integer index;

        private ContrastSlider(Integer index, ModelNG<ImageSelectionParameter> imageSelectionModel,
                ActionNGWithParam<Tuple2<Integer, Double>> setContrastAction) {
            super(ImageSelectionParameter.IMAGE_CONTRASTS_PARAMETER, imageSelectionModel, setContrastAction, -30, 30,
                    TICKS.of(10));
            this.index = index;
            finishInitialization();
        }

        @Override
        protected int getCurrentSliderValue(ModelValueProvider<ImageSelectionParameter> model) {
            final Double contrast = model.getValue(ImageSelectionParameter.IMAGE_CONTRASTS_PARAMETER, index);
            return contrast != null ? ((int) Math.round(contrast * 10)) : 0;
        }

        @Override
        protected Tuple2<Integer,Double> toActionValue(int sliderValue) {
            return new Tuple2<Integer, Double>(index, ((double) sliderValue / 10.0));
        }
    }

    /**
     * Shows the same rounded percentage as the opacity slider, for example "46%".
     */
    private static final class OpacityValueLabel extends ModelValueLabel<ImageSelectionParameter> {
        private final Integer index;

        private OpacityValueLabel(Integer index, ModelNG<ImageSelectionParameter> imageSelectionModel) {
            super(ImageSelectionParameter.IMAGE_OPACITIES_PARAMETER, imageSelectionModel, ALIGN_RIGHT);
            this.index = index;
            finishInitialization();
        }

        @Override
        protected String getCurrentValue(ModelValueProvider<ImageSelectionParameter> model) {
            return String.valueOf(toOpacity(model.getValue(ImageSelectionParameter.IMAGE_OPACITIES_PARAMETER, index))) + "%";
        }
    }

    /**
     * Shows the raw model brightness, not the slider position: model -7 reads "-7" while the
     * slider sits at -1.
     */
    private static final class BrightnessValueLabel extends ModelValueLabel<ImageSelectionParameter> {
        private final Integer index;

        private BrightnessValueLabel(Integer index, ModelNG<ImageSelectionParameter> imageSelectionModel) {
            super(ImageSelectionParameter.IMAGE_BRIGHTNESSES_PARAMETER, imageSelectionModel, ALIGN_RIGHT);
            this.index = index;
            finishInitialization();
        }

        @Override
        protected String getCurrentValue(ModelValueProvider<ImageSelectionParameter> model) {
            final Integer brightness = model.getValue(ImageSelectionParameter.IMAGE_BRIGHTNESSES_PARAMETER, index);
            return String.valueOf(brightness != null ? brightness : 0);
        }
    }

    /**
     * Shows the factor 2^contrast with two decimals. String.format without a Locale uses the
     * default locale, so the decimal separator may be a comma.
     */
    private static final class ContrastValueLabel extends ModelValueLabel<ImageSelectionParameter> {
        private final Integer index;

        private ContrastValueLabel(Integer index, ModelNG<ImageSelectionParameter> imageSelectionModel) {
            super(ImageSelectionParameter.IMAGE_CONTRASTS_PARAMETER, imageSelectionModel, ALIGN_RIGHT);
            this.index = index;
            finishInitialization();
        }

        @Override
        protected String getCurrentValue(ModelValueProvider<ImageSelectionParameter> model) {
            return String.format("%.2f", toContrast(model.getValue(ImageSelectionParameter.IMAGE_CONTRASTS_PARAMETER, index)));
        }
    }

    /**
     * Tracking the viewport width holds the panel to the visible width, so the GridBag weights
     * stretch the labels and sliders. Height is not tracked, so the rows can grow past the
     * viewport and scroll vertically, 20 pixels per unit and 60 per block.
     */
    private static class ScrollablePanel extends JPanel implements Scrollable {
        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            return 20;
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            return 60;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            return false;
        }

    }

    /**
     * Any new displayed-slide value, whatever it contains, rebuilds the sidebar from scratch.
     */
    private ProviderObserver<DisplayedSlideDescription> mediaDescriptionProviderObserver = new AbstractSwingProviderObserver<DisplayedSlideDescription>() {
        @Override
        protected void swingObservableUpdate(ObservableProvider<DisplayedSlideDescription> observable,
                DisplayedSlideDescription parameter) {
            reset();
        }
    };

    /**
     * Reacts only to display order changes. An empty map means the last reset built nothing, for
     * example because the order size did not match the image count, so a full reset is tried
     * again; otherwise only the positions change and the existing widgets are reused.
     */
    private ModelNGObserver<ImageSelectionParameter> modelObserver = new AbstractSwingModelNGObserver<ImageSelectionParameter>() {
        @Override
        protected void swingObservableUpdate(ModelNG<ImageSelectionParameter> model,
                ModelUpdate<ImageSelectionParameter> update) {
            if (update.isParamAffected(ImageSelectionParameter.DISPLAY_ORDER_PARAMETER)) {
                if (entries.isEmpty()) {
                    // no entries yet: rebuild everything
                    reset();
                } else {
                    // reorder the existing entries
                    reorder();
                }
            }
        }
    };
}
