/*
 * Shows a vertical Swing slider with one labelled tick per z-level of the current image, and turns
 * settled slider moves into calls of the go-to-level action with the "user" argument. The view
 * model drives it. CHANGED events move the slider to the model's current level. INCOMPLETE or
 * RESET events tear the slider content down. COMPLETE events rebuild it. Notifications from the
 * action refresh the enabled state. Three collections map slider index to label, index to level,
 * and level back to index, and they are rebuilt together on each build. Programmatic slider moves
 * set a flag so the change listener does not send them back to the action.
 */
package com.quatetix.mscope.viewer.component.navigation.zlevel;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingNoParameterObserver;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class ZLevelControlTool extends JComponent implements ViewModelObserver, Destroyable {

    private static final Logger LOGGER = Logger.getLogger(ZLevelControlTool.class);

    private ChangeListener zLevelChangeListener;
    private JSlider zLevelSlider;
    /**
     * True only while updateValueState sets the slider value, so the change listener skips the
     * event that this setValue fires.
     */
    private boolean isSlideChanging = false;

    //data models
    private final ZLevelControlViewModel zLevelControlViewModel;
    private final ActionNGWithParam<ZLevel> goToLevelAction;
    /**
     * Maps each slider index to its label and is filled by generateSliderLabels;
     * JSlider.setLabelTable accepts a Dictionary, which Hashtable is.
     */
    private final Hashtable<Integer, JLabel> sliderLabels = new Hashtable<>();
    private final Map<Integer, ZLevel> zLevels = new TreeMap<>();
    /**
     * Reverse of zLevels; a current level that is absent here leaves the slider value unchanged.
     */
    private final Map<ZLevel, Integer> zLevelsRev = new HashMap<>();

    public ZLevelControlTool(ZLevelControlViewModel zLevelControlViewModel, ActionNGWithParam<ZLevel> goToLevelAction) {
        this.zLevelControlViewModel = zLevelControlViewModel;
        this.goToLevelAction = goToLevelAction;
        // The actionObserver field initializer has already run at this point, since field
        // initializers execute before the constructor body, so it is not null here.
        zLevelControlViewModel.addModelObserver(this);
        goToLevelAction.addObserver(actionObserver);
        initScene();
    }

    @Override
    public void destroy() {
        goToLevelAction.removeObserver(actionObserver);
        actionObserver = null;
        zLevelControlViewModel.deleteModelObserver(this);
    }

    private void initScene() {
        SwingUtils.initOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                // Starts hidden; with zero or one level the slider is never built and the tool
                // stays invisible.
                setVisible(false);
                if (zLevelControlViewModel.getZAvailableZLevelCount() > 1){
                    resetControlTool();
                    updateZLevelSliderState();
                }
            }
        });
    }

    private void generateZLevelControl() {

        setOpaque(false);
        setVisible(true);

        // The old slider is dropped, so its listener is detached first to keep it from sending
        // level changes.
        if (zLevelSlider != null) {
            zLevelSlider.removeChangeListener(zLevelChangeListener);
        }
        removeAll();
        zLevelSlider = new JSlider();

        zLevelSlider.setOpaque(false);
        zLevelSlider.setOrientation(JSlider.VERTICAL);
        zLevelSlider.setMinimum(0);
        // Indices run from 0 to count minus one. For example, three levels give a range of 0 to 2,
        // and the inverted vertical orientation puts index 0 at the top.
        zLevelSlider.setMaximum(zLevelControlViewModel.getZAvailableZLevelCount() - 1);
        zLevelSlider.setExtent(0);
        zLevelSlider.setInverted(true);
        zLevelSlider.setMajorTickSpacing(1);
        zLevelSlider.setMinorTickSpacing(0);
        zLevelSlider.setPaintLabels(true);
        zLevelSlider.setSnapToTicks(true);
        zLevelSlider.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 5));

        generateSliderLabels();

        Integer index = zLevelsRev.get(zLevelControlViewModel.getCurrentZLevel());
        // If the current level is unknown, the slider starts at the last index. The value is set
        // before the listener is added, so this initial value never triggers the action.
        zLevelSlider.setValue(index != null ? index : zLevelSlider.getMaximum());

        zLevelSlider.setLabelTable(sliderLabels);

        // One listener instance is created once and reused across rebuilds, so the
        // removeChangeListener calls match it.
        if (zLevelChangeListener == null) {
            zLevelChangeListener = new ZLevelChangeListener();
        }

        zLevelSlider.addChangeListener(zLevelChangeListener);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(zLevelSlider);

        zLevelSlider.setAlignmentX(JSlider.CENTER_ALIGNMENT);
        zLevelSlider.setAlignmentY(JSlider.CENTER_ALIGNMENT);
    }

    private void removeZLevelSlider(){
        if (zLevelSlider != null) {
            zLevelSlider.removeChangeListener(zLevelChangeListener);
            setVisible(false);
            remove(zLevelSlider);
            zLevelSlider = null;
        }
    }

    public Dimension getMinimumSize(){
        if (zLevelSlider != null){
            return zLevelSlider.getMinimumSize();
        }
        return super.getMinimumSize();
    }

    public Dimension getPreferredSize(){
        // The labels are empty before the first build and after clean(), so the tool then asks for
        // no space.
        if (sliderLabels.isEmpty()) {
            return new Dimension(0,0);
        }

        return super.getPreferredSize();
    }

    private void generateSliderLabels() {
        sliderLabels.clear();
        zLevels.clear();
        zLevelsRev.clear();
        // Indices follow the iteration order of getAvailableZLevels, and one index links the
        // label, zLevels and zLevelsRev entries.
        int level = 0;
        for (ZLevel zLevel : zLevelControlViewModel.getAvailableZLevels()) {
            sliderLabels.put(level, new JLabel(zLevel.getFormattedZLevel()));
            zLevels.put(level, zLevel);
            zLevelsRev.put(zLevel, level);
            level++;
        }
    }

    private class ZLevelChangeListener implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent e) {
            JSlider source = (JSlider) e.getSource();
            // Events during a drag and events caused by updateValueState are ignored, so only a
            // settled user choice reaches the action.
            if (!source.getValueIsAdjusting() && !isSlideChanging) {
                int sliderValue = source.getValue();
                setZLevel(sliderValue);
            }
        }
    }

    private void setZLevel(int value) {
        ZLevel zLevel = zLevels.get(value);
        // An index with no level, such as after clean() has emptied the maps, does nothing.
        if (zLevel != null) {
            goToLevelAction.execute(zLevel, "user");
        }
    }

    private void clean() {
        if (zLevelSlider != null) {
            zLevelSlider.removeChangeListener(zLevelChangeListener);
        } else {
            LOGGER.debug("zLevelSlider is null!");
        }

        removeAll();

        // Clearing the maps sets the preferred size to zero and makes setZLevel ignore every
        // index. The slider field keeps its reference until the next rebuild or
        // removeZLevelSlider.
        sliderLabels.clear();
        zLevels.clear();
        zLevelsRev.clear();

    }

    private void updateZLevelSliderState() {
        if (zLevelSlider != null) {
            // The enabled state follows whether the action is enabled for "user", and it is
            // updated even when the value is left alone.
            SwingUtils.updateEnabledState(zLevelSlider, goToLevelAction.isEnabled("user"));
            Integer idx = zLevelsRev.get(zLevelControlViewModel.getCurrentZLevel());
            if (idx != null) {
                updateValueState(zLevelSlider, idx);
            }
        }
    }

    private void updateValueState(JSlider slider, int newValue) {

        if (slider != null) {
            int currentValue = slider.getValue();
            // An equal value is skipped, so no redundant change event is produced.
            if (currentValue != newValue) {
                isSlideChanging = true;
                slider.setValue(newValue);
                isSlideChanging = false;
            }

        }
    }


    /**
     * Uses the same more-than-one-level test as initScene to choose between building and removing
     * the slider.
     */
    private void resetControlTool(){
        if (zLevelControlViewModel.getZAvailableZLevelCount() > 1){
            generateZLevelControl();
        }else{
            removeZLevelSlider();
        }
    }

    @Override
    public void viewModelUpdate(NewModelChangeEvent event) {

        // Each check runs independently of the others rather than as an else-if chain.
        if (event.isType(NewModelChangeEventType.CHANGED)) { updateZLevelSliderState();}

        if (event.isType(NewModelChangeEventType.INCOMPLETE, NewModelChangeEventType.RESET)) {
            clean();
        }

        if (event.isType(NewModelChangeEventType.COMPLETE)) {
            resetControlTool();
        }
    }

    private NoParameterObserver<ActionNG> actionObserver =  new AbstractSwingNoParameterObserver<ActionNG>() {
        @Override
        protected void swingObservableUpdate(ActionNG observable) {
            updateZLevelSliderState();
        }
    };
}
