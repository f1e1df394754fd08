/*
 * Builds and drives a Swing form for editing the active annotation, with a details tab, a
 * text-style tab, a shape tab and a toolbar of save, cancel, delete and related actions. The
 * constructor builds the widgets through initScene on the event dispatch thread, then observes the
 * active-annotation provider, the enabling action and the media provider; destroy removes those
 * observers again. When the active annotation changes, the view moves its observer from the old
 * AnnotationModel to the new one and calls update. update shows the form only while the model is
 * editing, enables the widgets only when the user may edit, and copies the annotation's values
 * into them. User edits flow the other way through listeners and actions that write into the
 * model, and the updating flag keeps the copy-in step from re-entering itself.
 */
package com.quatetix.mscope.viewer.component.annotations.view;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.GroupShape;
import com.quatetix.mscope.common.media.annotation.TextPosition;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper.ConfirmationActionNGNoParamWrapper;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.LimitedPlainDocument;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleActionNoParamButton;
import com.quatetix.mscope.commonviewer.common.view.buttons.ToolBar;
import com.quatetix.mscope.commonviewer.common.view.listener.DocumentTextListener;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingNoParameterObserver;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingProviderObserver;
import com.quatetix.mscope.commonviewer.common.view.widgets.Checkbox;
import com.quatetix.mscope.commonviewer.common.view.widgets.ProviderTextField;
import com.quatetix.mscope.commonviewer.common.view.widgets.TextFieldConverter;
import com.quatetix.mscope.commonviewer.common.view.widgets.TextFieldOption;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.controller.JButtonResetFillActionListener;
import com.quatetix.mscope.viewer.component.annotations.controller.JButtonResetHiliteActionListener;
import com.quatetix.mscope.viewer.component.annotations.controller.JCheckBoxBoldActionListener;
import com.quatetix.mscope.viewer.component.annotations.controller.JCheckBoxItalicActionListener;
import com.quatetix.mscope.viewer.component.annotations.controller.JComboBoxDimensionItemListener;
import com.quatetix.mscope.viewer.component.annotations.controller.JComboBoxFontsItemListener;
import com.quatetix.mscope.viewer.component.annotations.controller.JLabelAbstractColorValueMouseListener;
import com.quatetix.mscope.viewer.component.annotations.controller.JLabelLineColorValueMouseListener;
import com.quatetix.mscope.viewer.component.annotations.controller.JLabelTextColorValueMouseListener;
import com.quatetix.mscope.viewer.component.annotations.controller.TextPlacementItemListener;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel.FontSize;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AnnotationFormView extends JComponent implements Destroyable {

	/**
	 * Preferred size given to the details panel in createDescriptionPane, which fixes that panel's
	 * size hint at 100 by 100 pixels whatever its contents.
	 */
	private static final Dimension PREFERRED_SIZE = new Dimension(100, 100);
	
	/**
	 * Collects disposable pieces registered through ds.d, such as the line-width provider and the
	 * three frame buttons, so that destroy can release them with one call.
	 */
	private final DestroyableSupport ds = new DestroyableSupport();
	
	private JLabel jLabelTitle;
	private JLabel jLabelDescription;
	private JLabel jLabelTextPos;
	private JLabel jLabelTextColor;
	private JLabel jLabelFont;
	private JLabel jLabelStyle;
	private JLabel jLabelDimension;

	private JLabel jLabelLineColor;
	private JLabel jLabelHiliteColor;
	private JLabel jLabelHighlightOpacity;
	private JLabel jLabelFillColor;
	private JLabel jLabelFillOpacity;
	
	private JLabel jLabelTextColorValue;
	private JLabel jLabelLineColorValue;
	private JLabel jLabelHiliteColorValue;
	private JLabel jLabelFillColorValue;

	/**
	 * Shows the annotation's frame range as text; only updateFormValues fills it.
	 */
	private JLabel jLabelFramesText;
	
	private JSlider jSliderHighlightOpacity;
	private JSlider jSliderFillOpacity;
	
	private JComboBox jComboFonts;
	private JComboBox jComboDimensions;
	private JComboBox jComboTextPlacement;
	
	/**
	 * Model of the placement combo. setTextOnComponents creates it and activeAnnotationObserver
	 * points it at the active shape, so both must have run before placement values can be shown.
	 */
	private TextPositionComboBoxModel textPositionComboBoxModel;
	
	private JTextField jTextFieldTitle;
	private JTextArea jTextAreaDescription;
	
	private JCheckBox jCheckBoxBold;
	private JCheckBox jCheckBoxItalic;
	
	private ToolBar toolbar;
	
	/**
	 * Model currently shown. Only activeAnnotationObserver replaces it, and that observer also
	 * moves singleAnnotationObserver onto it. It is null when nothing is active, and the form is
	 * then hidden.
	 */
	private AnnotationModel annotationModel;

	private JButton jButtonHiliteReset;
	private JButton jButtonFillReset;
	
	private JTabbedPane tabbedPane;
	private JPanel descriptionPane;
	private JPanel textPane;
	private JPanel shapePane;
	
	private JPanel framesPanel;
	
	/**
	 * True while updateFormValues copies values into the widgets. Setting a widget can fire its
	 * listeners and lead back into update; a nested call returns at once while this is true.
	 */
	private boolean updating = false;
	
	private final ObservableProvider<AnnotationModel> activeAnnotationProvider;
	private final ObservableProvider<Media> mediaProvider;
	private final ActionSet<AnnotationAction> actionSet;
	
	/**
	 * Action whose enabled state for the "user" context decides whether the form may be edited;
	 * enabledProviderObserver reruns update when that state changes.
	 */
	private final ActionNG enabledStateIndicatingAction;
	/**
	 * Handed to every listener created here so that they all check the same editing right; it asks
	 * the action on each call rather than keeping a copy.
	 */
	private final Provider<Boolean> enabledProvider;
	
	public AnnotationFormView(
			ObservableProvider<AnnotationModel> activeAnnotationProvider, 
			ObservableProvider<Media> mediaProvider,
			ActionSet<AnnotationAction> actionSet) {
		
		// All three collaborators are stored before initScene runs, because building the panels
		// reads the action set and the media provider.
		this.activeAnnotationProvider = activeAnnotationProvider;
		this.mediaProvider = mediaProvider;
		this.actionSet = actionSet;
		
		enabledStateIndicatingAction = actionSet.getAction(AnnotationAction.SET_TITLE_ON_EDITED_ACTION);
		enabledProvider = new Provider<Boolean>() {
			@Override
			public Boolean getValue() {
				return enabledStateIndicatingAction.isEnabled("user");
			}
		};
		
		// Widgets are built before the observers are added; the observer callbacks call update,
		// which reads those widgets.
		initScene();
		
		activeAnnotationProvider.addObserver(activeAnnotationObserver);
		enabledStateIndicatingAction.addObserver(enabledProviderObserver);
		mediaProvider.addObserver(mediaObserver);
	}
	
	@Override
	public void destroy() {
		
		// Each observer is unregistered from its source and dropped, so providers that outlive
		// this view no longer call into it.
		activeAnnotationProvider.removeObserver(activeAnnotationObserver);
		activeAnnotationObserver = null;
		
		enabledStateIndicatingAction.removeObserver(enabledProviderObserver);
		enabledProviderObserver = null;
		
		mediaProvider.removeObserver(mediaObserver);
		mediaObserver = null;
		
		// The shown model still holds singleAnnotationObserver, so it is detached here as well;
		// annotationModel is null when nothing was active.
		if (annotationModel != null) {
			annotationModel.deleteObserver(singleAnnotationObserver);
		}
		
		toolbar.destroy();
		
		// Releases everything registered through ds.d, including the line-width provider, which
		// detaches its own observers.
		ds.destroy();
	}
	
	/**
	 * Creates the three tab panels and the toolbar and places them in this component. When called
	 * off the event dispatch thread it reschedules itself with invokeLater and returns, so the
	 * widgets may not exist yet when the constructor returns.
	 */
	private void initScene() {
		
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					initScene();
				}
			});
			
			return;
		}
		
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(TranslationUtil.getMessage("view.annotation.selected.title")));
		
		// The tabbed pane starts empty; updateTabs fills it with the panels created below once an
		// editable annotation is shown.
		tabbedPane = new JTabbedPane();
		
		// The description pane reads the media provider's current value and creates framesPanel,
		// so the media provider must already hold a value here.
		descriptionPane = createDescriptionPane();
		textPane = createTextPane();
		shapePane = createShapePane();
		
		toolbar = createButtonsPane();
		
		add(tabbedPane, BorderLayout.CENTER);
		add(toolbar, BorderLayout.PAGE_END);
		
		// Texts and combo models are set only after all panels exist, because setTextOnComponents
		// dereferences the labels, buttons and combos they create. update then hides the form
		// until an editing annotation arrives.
		setTextOnComponents();
		update();
	}
	
	/**
	 * Gives every label, button and check box its translated text and installs fresh models in the
	 * three combo boxes. Like initScene, it reschedules itself onto the event dispatch thread when
	 * called from another thread.
	 */
	private void setTextOnComponents() {
		
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setTextOnComponents();
				}
			});
			
			return;
		}
		
		jLabelTitle.setText(TranslationUtil.getMessage("view.annotation.label.title") + ":");
		jLabelDescription.setText(TranslationUtil.getMessage("view.annotation.label.description:"));
		
		jLabelTextPos.setText(TranslationUtil.getMessage("view.annotation.label.text.position") + ":");
		jLabelFont.setText(TranslationUtil.getMessage("view.annotation.label.font") + ":");
		jLabelStyle.setText(TranslationUtil.getMessage("view.annotation.label.style") + ":");
		jLabelDimension.setText(TranslationUtil.getMessage("view.annotation.label.size") + ":");
		
		jLabelTextColor.setText(TranslationUtil.getMessage("view.annotation.label.text.color") + ":");
		jLabelLineColor.setText(TranslationUtil.getMessage("view.annotation.label.line.color") + ":");
		jLabelHiliteColor.setText(TranslationUtil.getMessage("view.annotation.label.filter.color") + ":");
		jLabelFillColor.setText(TranslationUtil.getMessage("view.annotation.label.fill.color") + ":");
		
		jLabelHighlightOpacity.setText(TranslationUtil.getMessage("view.annotation.label.filter.opacity") + ":");
		jLabelFillOpacity.setText(TranslationUtil.getMessage("view.annotation.label.fill.opacity") + ":");
		
		jButtonHiliteReset.setText(TranslationUtil.getMessage("view.annotation.button.filter.reset"));
		jButtonFillReset.setText(TranslationUtil.getMessage("view.annotation.button.fill.reset"));
		
		jCheckBoxBold.setText(TranslationUtil.getMessage("view.annotation.label.bold"));
		jCheckBoxItalic.setText(TranslationUtil.getMessage("view.annotation.label.italic"));
		
		// Size items follow FontSize declaration order, so an item's index equals that size's
		// ordinal; updateFormValues relies on this when it selects by ordinal.
		FontSize [] fontSizes = FontSize.values();
		
		Object [] dimensions = new Object[fontSizes.length];
		for (int f = 0; f < fontSizes.length; ++f) {
			dimensions[f] = fontSizes[f].getTitle();
		}
		
		DefaultComboBoxModel dimComboBoxModel = 
				new DefaultComboBoxModel(dimensions);
		
		jComboDimensions.setModel(dimComboBoxModel);
		
		// The three translated font names are the combo items; updateFormValues selects the item
		// equal to the annotation's font name.
		Object [] fonts = new Object[] {
			TranslationUtil.getMessage("view.annotation.font.sans.serif"), 
			TranslationUtil.getMessage("view.annotation.font.serif"), 
			TranslationUtil.getMessage("view.annotation.font.mono")
		};
		
		DefaultComboBoxModel fontsComboBoxModel = 
				new DefaultComboBoxModel(fonts);
		
		jComboFonts.setModel(fontsComboBoxModel);
		
		// A new placement model replaces any earlier one; activeAnnotationObserver later gives it
		// the shape whose placements it lists.
		textPositionComboBoxModel = new TextPositionComboBoxModel();
		jComboTextPlacement.setModel(textPositionComboBoxModel);
	}
	
	/**
	 * Builds the text-style tab with five grid rows: placement, text colour, font family, bold and
	 * italic, and size. Every listener attached here gets enabledProvider, and the size and
	 * placement listeners also get the active-annotation provider.
	 */
	private JPanel createTextPane() {

		jLabelTextPos = new JLabel();
		jLabelTextColor = new JLabel();
		jLabelFont = new JLabel();
		jLabelStyle = new JLabel();
		jLabelDimension = new JLabel();
		
		// Colour labels show their colour as an opaque background inside a black border;
		// updateFormValues sets that background.
		jLabelTextColorValue =  new JLabel();
		jLabelTextColorValue.setOpaque(true);
		jLabelTextColorValue.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		
		jComboFonts = new JComboBox();
		jComboDimensions = new JComboBox();
		
		jComboTextPlacement = new JComboBox();
		// Renders TextPosition items as translated text. It first looks up a key built from the
		// active shape's class name, then a key without it. For a shape class named Xyz and the
		// value TOP, the first key is view.annotation.placement.xyz.top and the fallback is
		// view.annotation.placement.top.
		jComboTextPlacement.setRenderer(new DefaultListCellRenderer() {
			
			@Override
			public Component getListCellRendererComponent(JList list, Object value,
					int index, boolean isSelected, boolean cellHasFocus) {

				String text;
				
				if (value instanceof TextPosition) {
					text = TranslationUtil.getMessage("view.annotation.placement." + 
							annotationModel.getAnnotation().getShape().getClass().getSimpleName().toLowerCase(Locale.ROOT) + "." + value.toString().toLowerCase(Locale.ROOT));
					
					// When the shape-specific key yields an empty text, the generic placement key
					// is used instead.
					if (StringUtils.isEmpty(text)) {
						text = TranslationUtil.getMessage("view.annotation.placement." + value.toString().toLowerCase(Locale.ROOT));
					}
				}
				else {
					// Items that are not TextPosition values are shown with their toString text.
					text = value.toString();
				}
				
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		
		jCheckBoxBold = new JCheckBox();
		// Each style box is drawn in its own style, bold or italic, derived from the box's default
		// font.
		jCheckBoxBold.setFont(jCheckBoxBold.getFont().deriveFont(Font.BOLD));
		jCheckBoxBold.setOpaque(false);
		
		jCheckBoxItalic = new JCheckBox();
		jCheckBoxItalic.setFont(jCheckBoxItalic.getFont().deriveFont(Font.ITALIC));
		jCheckBoxItalic.setOpaque(false);
		
		// attach action to the ui components

		jLabelTextColorValue.addMouseListener(new JLabelTextColorValueMouseListener(enabledProvider));
		// Size and placement listeners also receive the active-annotation provider; the colour,
		// font and style listeners receive only enabledProvider.
		jComboDimensions.addItemListener(new JComboBoxDimensionItemListener(activeAnnotationProvider, enabledProvider));
		jComboFonts.addItemListener(new JComboBoxFontsItemListener(enabledProvider));
		jComboTextPlacement.addItemListener(new TextPlacementItemListener(activeAnnotationProvider, enabledProvider));
		jCheckBoxBold.addActionListener(new JCheckBoxBoldActionListener(enabledProvider));
		jCheckBoxItalic.addActionListener(new JCheckBoxItalicActionListener(enabledProvider));
		
		// place all components on panel

		JPanel jPanelProperties = new JPanel(new GridBagLayout());
		// Focus traversal stays within this panel's components.
		jPanelProperties.setFocusCycleRoot(true);
		jPanelProperties.setOpaque(false);
		
		// Each row puts its label in column 0 and its control across columns 1 and 2. Only the
		// style row splits those two columns, between the bold and italic boxes.
		jPanelProperties.add(jLabelTextPos, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		jPanelProperties.add(jComboTextPlacement, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
		
        jPanelProperties.add(jLabelTextColor, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		jPanelProperties.add(jLabelTextColorValue, new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
		
        jPanelProperties.add(jLabelFont, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		jPanelProperties.add(jComboFonts, new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		
        jPanelProperties.add(jLabelStyle, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		jPanelProperties.add(jCheckBoxBold, new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		jPanelProperties.add(jCheckBoxItalic, new GridBagConstraints(2, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		
        jPanelProperties.add(jLabelDimension, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		jPanelProperties.add(jComboDimensions, new GridBagConstraints(1, 5, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

		return jPanelProperties;
	}
	
	/**
	 * Builds the shape tab with rows for line colour and width, highlight colour and reset,
	 * highlight opacity, fill colour and reset, and fill opacity. The highlight and fill colour
	 * labels use anonymous subclasses of JLabelAbstractColorValueMouseListener that only choose
	 * which colour of the model they read and write.
	 */
	private JPanel createShapePane() {

		jLabelLineColor = new JLabel();
		jLabelHiliteColor = new JLabel();
		jLabelFillColor = new JLabel();
		jLabelHighlightOpacity = new JLabel();
		jLabelFillOpacity = new JLabel();

		jLabelLineColorValue = new JLabel();
		jLabelLineColorValue.setOpaque(true);
		jLabelLineColorValue.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		jLabelHiliteColorValue = new JLabel();
		jLabelHiliteColorValue.setOpaque(true);
		jLabelHiliteColorValue.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		// Opacity sliders span 0 to 255 and start at 0 until updateFormValues sets them from the
		// annotation.
		jSliderHighlightOpacity = new JSlider(JSlider.HORIZONTAL, 0, 255, 0);
		jSliderHighlightOpacity.setOpaque(false);

		jLabelFillColorValue = new JLabel();
		jLabelFillColorValue.setOpaque(true);
		jLabelFillColorValue.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		jSliderFillOpacity = new JSlider(JSlider.HORIZONTAL, 0, 255, 0);
		jSliderFillOpacity.setOpaque(false);

		jButtonHiliteReset = new JButton();
		jButtonFillReset = new JButton();

		// attach action to the ui components

		jLabelLineColorValue.addMouseListener(new JLabelLineColorValueMouseListener(enabledProvider));
		
		// Reads and writes the highlight colour through the model; the fill colour label below
		// does the same with the fill colour.
		jLabelHiliteColorValue.addMouseListener(new JLabelAbstractColorValueMouseListener(enabledProvider) {

			@Override
			protected int getColor(AnnotationModel model) {
				return model.getAnnotation().getHighlightColor();
			}

			@Override
			protected void setColor(AnnotationModel model, int color) {
				model.setHighlightColor(color);
			}
		});
		
		// Reset buttons receive only enabledProvider; update and updateFormValues enable them
		// together with their colour label and slider.
		jButtonHiliteReset.addActionListener(new JButtonResetHiliteActionListener(enabledProvider));

		// Writes the slider value into the active model only when it differs from the stored
		// opacity, so moving the slider from updateFormValues causes no write. For example, with a
		// stored opacity of 128, the form sets the slider to 128, the values are equal, and
		// nothing is written. The model comes from the provider, not from the view's field, and
		// the listener does nothing when no model is active.
		jSliderHighlightOpacity.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				
				AnnotationModel annotationModel = activeAnnotationProvider.getValue();
				int val = jSliderHighlightOpacity.getValue();
				
				if (annotationModel != null && val != annotationModel.getAnnotation().getHighlightOpacity()) {
					annotationModel.setHighlightOpacity(val);
				}
			}
		});

		jLabelFillColorValue.addMouseListener(new JLabelAbstractColorValueMouseListener(enabledProvider) {

			@Override
			protected int getColor(AnnotationModel model) {
				return model.getAnnotation().getFillColor();
			}

			@Override
			protected void setColor(AnnotationModel model, int color) {
				model.setFillColor(color);
			}
		});
		
		jButtonFillReset.addActionListener(new JButtonResetFillActionListener(enabledProvider));
		
		// Follows the same rule as the highlight slider, comparing against the fill opacity.
		jSliderFillOpacity.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				
				AnnotationModel annotationModel = activeAnnotationProvider.getValue();
				int val = jSliderFillOpacity.getValue();
				
				if (annotationModel != null && val != annotationModel.getAnnotation().getFillOpacity()) {
					annotationModel.setFillOpacity(val);
				}
			}
		});

		// place all components on panel

		JPanel jPanelProperties = new JPanel(new GridBagLayout());
		jPanelProperties.setFocusCycleRoot(true);
		jPanelProperties.setOpaque(false);

		// Line-width editor: a text field beside a vertical stack of increment and decrement
		// buttons, all driven by actions from the action set.
		JPanel lineWidthPanel = new JPanel();
		lineWidthPanel.setOpaque(false);
		lineWidthPanel.setLayout(new BoxLayout(lineWidthPanel, BoxLayout.X_AXIS));
		lineWidthPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));
		
		// The field edits an integer through the line-width action and shows the value of a
		// LineWidthProvider registered with ds, so destroy releases it. It pushes a value on every
		// key press and again when it loses focus.
		JComponent field = new ProviderTextField<>(actionSet.getAction(AnnotationAction.SET_LINE_WIDTH_ON_EDITED_ACTION), 
				ds.d(new LineWidthProvider(activeAnnotationProvider)),
				TextFieldConverter.INTEGER_CONVERTER, 
				TextFieldOption.UPDATE_ON_FOCUS_LOST,
				TextFieldOption.UPDATE_ON_EVERY_KEY_PRESS);
		
		lineWidthPanel.add(field);
		
		JPanel panel2 = new JPanel();
		panel2.setOpaque(false);
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
		
		SimpleActionNoParamButton incrButton = new SimpleActionNoParamButton(
				actionSet.getAction(AnnotationAction.INCREMENT_LINE_WIDTH_ON_EDITED_ACTION));

		// Icons are loaded as resources whose paths come from translated message keys.
		incrButton.setIcon(new ImageIcon(ResourceLoader.getResource(
				TranslationUtil.getMessage("viewer.icon.button.navtool.rotation_incr"))));
		incrButton.setUILookAndFeel(UILookAndFeel.EHP_LOOK_AND_FEEL);
		
		panel2.add(incrButton);
		
		SimpleActionNoParamButton decrButton = new SimpleActionNoParamButton(
				actionSet.getAction(AnnotationAction.DECREMENT_LINE_WIDTH_ON_EDITED_ACTION));

		decrButton.setIcon(new ImageIcon(ResourceLoader.getResource(
				TranslationUtil.getMessage("viewer.icon.button.navtool.rotation_decr"))));
		decrButton.setUILookAndFeel(UILookAndFeel.EHP_LOOK_AND_FEEL);
		
		panel2.add(decrButton);
		
		lineWidthPanel.add(panel2);
		
		// Rows have no vertical weight. The colour labels in column 1 take the spare width, and
		// column 2 holds the line-width editor or a reset button.
		jPanelProperties.add(jLabelLineColor, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		jPanelProperties.add(jLabelLineColorValue, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
		jPanelProperties.add(lineWidthPanel, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		
        jPanelProperties.add(jLabelHiliteColor, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		// The highlight and fill colour labels get larger top and bottom insets (4 and 10) than
		// the other cells.
		jPanelProperties.add(jLabelHiliteColorValue, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 0, 10, 5), 0, 0));
		jPanelProperties.add(jButtonHiliteReset, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		
        jPanelProperties.add(jLabelHighlightOpacity, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		jPanelProperties.add(jSliderHighlightOpacity, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

        jPanelProperties.add(jLabelFillColor, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		jPanelProperties.add(jLabelFillColorValue, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 0, 10, 5), 0, 0));
		jPanelProperties.add(jButtonFillReset, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		
        jPanelProperties.add(jLabelFillOpacity, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		jPanelProperties.add(jSliderFillOpacity, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

		return jPanelProperties;
	}
	
	/**
	 * Builds the details tab: the title with its show-title box, the area and perimeter show
	 * boxes, the description area, and a frames row with first, last and all-frames buttons. Title
	 * and description edits are reported to their actions through DocumentTextListener.
	 */
	private JPanel createDescriptionPane() {
		
		jLabelTitle = new JLabel();
		jLabelDescription = new JLabel();
		
		// Each Checkbox pairs an action with a ShowAnnotationTitleProvider subclass that picks
		// which show flag of the annotation it reads.
		JCheckBox jCheckBoxTitle = new Checkbox(
				actionSet.getAction(AnnotationAction.SET_SHOW_TITLE_ON_EDITED_ACTION), 
				new ShowAnnotationTitleProvider() {
					@Override
					boolean isShowingFor(AnnotationModel annotationModel) {
						return annotationModel.getAnnotation().isShowTitle();
					}
				});
		
		jCheckBoxTitle.setOpaque(false);
		
		JCheckBox jCheckBoxArea = new Checkbox(
				actionSet.getAction(AnnotationAction.SET_SHOW_AREA_ON_EDITED_ACTION),
				new ShowAnnotationTitleProvider() {
					@Override
					boolean isShowingFor(AnnotationModel annotationModel) {
						return annotationModel.getAnnotation().isShowArea();
					}
				});
			
		// The area and perimeter boxes get their labels here; the title box is placed without text
		// beside the title field.
		jCheckBoxArea.setText(TranslationUtil.getMessage("view.annotation.label.area"));
		jCheckBoxArea.setBackground(getBackground());
		
		JCheckBox jCheckBoxPerimeter = new Checkbox(
				actionSet.getAction(AnnotationAction.SET_SHOW_PERIMETER_ON_EDITED_ACTION),
				new ShowAnnotationTitleProvider() {
					@Override
					boolean isShowingFor(AnnotationModel annotationModel) {
						return annotationModel.getAnnotation().isShowPerimeter();
					}
				});

		jCheckBoxPerimeter.setText(TranslationUtil.getMessage("view.annotation.label.perimeter"));
		
		jTextFieldTitle = new JTextField();
		// The title field uses a LimitedPlainDocument built with 100 in place of its default
		// document.
		jTextFieldTitle.setDocument(new LimitedPlainDocument(100));
		
		jTextAreaDescription = new JTextArea();
		jTextAreaDescription.setLineWrap(true);
		jTextAreaDescription.setWrapStyleWord(true);
		
		// A copy of the title field's font goes to both the field and the area, so the description
		// uses the title's family, style and size.
		Font defaultFont = jTextFieldTitle.getFont();
		Font font = new Font(defaultFont.getFamily(), defaultFont.getStyle(), defaultFont.getSize());
		
		jTextAreaDescription.setFont(font);
		jTextFieldTitle.setFont(font);
		
		// Document listeners are attached after setDocument, so they sit on the document actually
		// in use; listeners added earlier would stay on the replaced default document.
		jTextAreaDescription.getDocument().addDocumentListener(
				new DocumentTextListener(actionSet.getAction(AnnotationAction.SET_DESCRIPTION_ON_EDITED_ACTION)));
		
		jTextFieldTitle.getDocument().addDocumentListener(
				new DocumentTextListener(actionSet.getAction(AnnotationAction.SET_TITLE_ON_EDITED_ACTION)));
		
		JLabel jLabelFrames = new JLabel();
		jLabelFrames.setText(TranslationUtil.getMessage("view.annotation.label.frames") + ":");
		
		jLabelFramesText = new JLabel();
		
		// Frame buttons are registered with ds so that destroy releases them.
		JButton jButtonFirstFrame = ds.d(new SimpleActionNoParamButton(
				actionSet.getAction(AnnotationAction.SET_FIRST_FRAME_TO_CURRENT_ON_EDITED_ACTION)));
		
		JButton jButtonLastFrame = ds.d(new SimpleActionNoParamButton(
				actionSet.getAction(AnnotationAction.SET_LAST_FRAME_TO_CURRENT_ON_EDITED_ACTION)));
				
		JButton jButtonAllFrames = ds.d(new SimpleActionNoParamButton(
				actionSet.getAction(AnnotationAction.SET_ALL_FRAMES_ON_EDITED_ACTION)));
		
		JPanel jPanelDescription = new JPanel(new GridBagLayout());
		jPanelDescription.setFocusCycleRoot(true);
		jPanelDescription.setOpaque(false);
		
		jPanelDescription.add(jLabelTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		jPanelDescription.add(jTextFieldTitle, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanelDescription.add(jCheckBoxTitle, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		JPanel panel = new JPanel(new FlowLayout());
		panel.setOpaque(false);
		panel.add(jCheckBoxArea);
		panel.add(jCheckBoxPerimeter);
		
		// Row 1 holds the show-also label with the area and perimeter boxes in a flow panel. Row 3
		// gives the scrolling description the only vertical weight, so it takes the spare height.
		jPanelDescription.add(new JLabel(TranslationUtil.getMessage("view.annotation.label.showalso") + ":"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		jPanelDescription.add(panel, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		jPanelDescription.add(jLabelDescription, new GridBagConstraints(0, 2, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanelDescription.add(new JScrollPane(jTextAreaDescription), new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		// Frames row: label, range text and the three frame buttons. It is shown only for stack
		// media.
		framesPanel = new JPanel(new FlowLayout());
		framesPanel.setOpaque(false);
		framesPanel.add(jLabelFrames);
		framesPanel.add(jLabelFramesText);
		framesPanel.add(jButtonFirstFrame);
		framesPanel.add(jButtonLastFrame);
		framesPanel.add(jButtonAllFrames);
		
		jPanelDescription.add(framesPanel, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		// Reads the media provider's current value, which must not be null at this point;
		// afterwards mediaObserver keeps the visibility in step.
		setFramesComponentsVisible(mediaProvider.getValue().isStack());

		jPanelDescription.setPreferredSize(PREFERRED_SIZE);
		
		return jPanelDescription;
	}
	
	/**
	 * Toolbar with two buttons for the rmi actions, a separator, then save, cancel and delete.
	 * Only delete is wrapped in ConfirmationActionNGNoParamWrapper.
	 */
	private ToolBar createButtonsPane() {

		ToolBar toolBar = new ToolBar();
		
		toolBar.addButton("updatermi", actionSet.getAction(AnnotationAction.UPDATE_REL_MAG_IDX_ON_EDITED_ACTION));
		toolBar.addButton("unsetrmi", actionSet.getAction(AnnotationAction.UNSET_REL_MAG_IDX_ON_EDITED_ACTION));
		
		toolBar.addSeparator();
		
		toolBar.addButton("save", actionSet.getAction(AnnotationAction.SAVE_EDITED_ACTION));
		toolBar.addButton("cancel", actionSet.getAction(AnnotationAction.RESET_EDITED_ACTION));
		
		toolBar.addButton("delete", new ConfirmationActionNGNoParamWrapper(
				actionSet.getAction(AnnotationAction.DELETE_SELECTED_ACTION)));
		
		return toolBar;
	}
	
	/**
	 * Recomputes visibility and enabled state from the shown model and the user's right. The form
	 * is visible whenever the model is editing, even without the right; in that case every control
	 * is disabled and the values are not refreshed. With the right, it rebuilds the tabs for the
	 * shape kind and copies the values in.
	 */
	private void update() {

		AnnotationModel current = annotationModel;
		boolean isEditingWithRights = current != null && current.isEditing() && 
				enabledProvider.getValue();
		
		setVisible(current != null 
				&& current.isEditing());

		jTextFieldTitle.setEnabled(isEditingWithRights);
		jTextAreaDescription.setEnabled(isEditingWithRights);

		jButtonHiliteReset.setEnabled(isEditingWithRights);
		jButtonFillReset.setEnabled(isEditingWithRights);

		jCheckBoxBold.setEnabled(isEditingWithRights);
		jCheckBoxItalic.setEnabled(isEditingWithRights);

		jComboDimensions.setEnabled(isEditingWithRights);
		jComboFonts.setEnabled(isEditingWithRights);
		jComboTextPlacement.setEnabled(isEditingWithRights);

		jLabelTextColorValue.setEnabled(isEditingWithRights);
		jLabelHiliteColorValue.setEnabled(isEditingWithRights);
		jSliderHighlightOpacity.setEnabled(isEditingWithRights);
		jLabelFillColorValue.setEnabled(isEditingWithRights);
		jSliderFillOpacity.setEnabled(isEditingWithRights);
		jLabelLineColorValue.setEnabled(isEditingWithRights);

		// updateFormValues narrows the fill and highlight controls by shape type, so these calls
		// must stay after the blanket setEnabled block above.
		if (isEditingWithRights) {
			
			// update tabs
			
			updateTabs(current.getAnnotation().getShape() instanceof GroupShape);
			updateFormValues(current);
		}
	}
	
	/**
	 * Copies the annotation into the widgets and touches each one only when its shown value
	 * differs, so listeners do not fire for unchanged values. Without an annotation it resets the
	 * widgets to defaults and disables the fill and highlight controls.
	 */
	private void updateFormValues(AnnotationModel annotationModel) {

		// A call that arrives while a copy is in progress is dropped, not queued.
		if (updating) {
			return;
		}

		updating = true;
		if (annotationModel != null && annotationModel.getAnnotation() != null) {
			Annotation annotation = annotationModel.getAnnotation();

			if (!annotation.getTitle().equals(jTextFieldTitle.getText())) {
				jTextFieldTitle.setText(annotation.getTitle());
			}

			if (!annotation.getDescription().equals(jTextAreaDescription.getText())) {
				jTextAreaDescription.setText(annotation.getDescription());
				// Moving the caret to 0 shows a newly loaded description from its beginning rather
				// than where setText left the caret.
				jTextAreaDescription.setCaretPosition(0);
			}

			// Colour labels compare their background's packed RGB int with the stored int and
			// build a new Color only on a mismatch.
			if (jLabelLineColorValue.getBackground().getRGB() != annotation.getLineColor()) {
				jLabelLineColorValue.setBackground(new Color(annotation.getLineColor()));
			}

			if (jLabelTextColorValue.getBackground().getRGB() != annotation.getTextColor()) {
				jLabelTextColorValue.setBackground(new Color(annotation.getTextColor()));
			}

			if (jLabelHiliteColorValue.getBackground().getRGB() != annotation.getHighlightColor()) {
				jLabelHiliteColorValue.setBackground(new Color(annotation.getHighlightColor()));
			}

			if (jSliderHighlightOpacity.getValue() != annotation.getHighlightOpacity()) {
				jSliderHighlightOpacity.setValue(annotation.getHighlightOpacity());
			}

			if (jLabelFillColorValue.getBackground().getRGB() != annotation.getFillColor()) {
				jLabelFillColorValue.setBackground(new Color(annotation.getFillColor()));
			}

			if (jSliderFillOpacity.getValue() != annotation.getFillOpacity()) {
				jSliderFillOpacity.setValue(annotation.getFillOpacity());
			}

			// Font style is read as java.awt.Font bits, where 1 is bold and 2 is italic. Style 3
			// gives 3 % 2 == 1, so bold, and 3 > 1, so italic; style 2 gives italic only.
			if (jCheckBoxBold.getModel().isSelected() != (annotation.getFontStyle() % 2 == 1)) {
				jCheckBoxBold.getModel().setSelected(annotation.getFontStyle() % 2 == 1);
			}

			if (jCheckBoxItalic.getModel().isSelected() != annotation.getFontStyle() > 1) {
				jCheckBoxItalic.getModel().setSelected(annotation.getFontStyle() > 1);
			}

			// The size combo index is the ordinal of the FontSize that getForSize picks for the
			// stored size, matching the order in which setTextOnComponents filled the combo.
			int index = FontSize.getForSize(annotation.getFontSize()).ordinal();

			if (jComboDimensions.getSelectedIndex() != index) {
				jComboDimensions.setSelectedIndex(index);
			}

			if (!jComboFonts.getSelectedItem().equals(annotation.getFontName())) {
				jComboFonts.setSelectedItem(annotation.getFontName());
			}

			// Placement is set without a prior comparison; the stored persistence value is turned
			// into a TextPosition first.
			textPositionComboBoxModel.setSelectedItem(TextPosition.forPersistenceValue(annotation.getTitlePlacement()));
			
			// A negative first or last frame is replaced by the translated first or last word. For
			// example, a first frame of 3 and a last frame of -1 pass 3 and the last text to the
			// fromto message.
			jLabelFramesText.setText(TranslationUtil.getMessage("view.annotation.label.frames.fromto", 
					annotation.getFirstFrame() >= 0 ? annotation.getFirstFrame() : 
						TranslationUtil.getMessage("view.annotation.label.frames.first"),
					annotation.getLastFrame() >= 0 ?  annotation.getLastFrame() :
						TranslationUtil.getMessage("view.annotation.label.frames.last")));

			// enable fill and highlight controls depending on the shape type
			switch (annotation.getShape().getShapeType()) {
				// Types 2, 3, 6, 8 and 9 enable both fill and highlight controls, type 13 enables
				// highlight only, and any other type enables neither. This overrides the state
				// update gave these controls just before.
				case 2:
				case 3:
				case 6:
				case 8:
				case 9: {
					jLabelFillColorValue.setEnabled(true);
					jSliderFillOpacity.setEnabled(true);
					jButtonFillReset.setEnabled(true);
					jLabelHiliteColorValue.setEnabled(true);
					jSliderHighlightOpacity.setEnabled(true);
					jButtonHiliteReset.setEnabled(true);
					break;
				}
	
				case 13: {
					jLabelFillColorValue.setEnabled(false);
					jSliderFillOpacity.setEnabled(false);
					jButtonFillReset.setEnabled(false);
					jLabelHiliteColorValue.setEnabled(true);
					jSliderHighlightOpacity.setEnabled(true);
					jButtonHiliteReset.setEnabled(true);
					break;
				}
	
				default: {
					jLabelHiliteColorValue.setEnabled(false);
					jSliderHighlightOpacity.setEnabled(false);
					jButtonHiliteReset.setEnabled(false);
					jLabelFillColorValue.setEnabled(false);
					jSliderFillOpacity.setEnabled(false);
					jButtonFillReset.setEnabled(false);
				}
			}
		} 
		else {
			// Without an annotation the widgets return to fixed defaults: empty texts, no size
			// selected (-1), plain style, TOP placement, black line and text colours, and white
			// highlight and fill at opacity 0.
			jTextFieldTitle.setText("");

			jTextAreaDescription.setText("");

			jComboDimensions.setSelectedIndex(-1);

			jCheckBoxBold.setSelected(false);
			jCheckBoxItalic.setSelected(false);

			textPositionComboBoxModel.setSelectedItem(TextPosition.TOP);
			
			jLabelLineColorValue.setBackground(Color.BLACK);
			jLabelTextColorValue.setBackground(Color.BLACK);
			
			jLabelHiliteColorValue.setBackground(Color.WHITE);
			jSliderHighlightOpacity.setValue(0);
			
			jLabelFillColorValue.setBackground(Color.WHITE);
			jSliderFillOpacity.setValue(0);

			jLabelHiliteColorValue.setEnabled(false);
			jSliderHighlightOpacity.setEnabled(false);
			jButtonHiliteReset.setEnabled(false);
			jLabelFillColorValue.setEnabled(false);
			jSliderFillOpacity.setEnabled(false);
			jButtonFillReset.setEnabled(false);
		}
		updating = false;
	}
	
	/**
	 * Keeps the tabs matching the shape kind: a group shape gets only the details tab, and any
	 * other shape gets details, text and shape tabs. With 3 tabs and a non-group shape, false
	 * equals (3 == 1), so nothing changes; with the same 3 tabs and a group, true differs from
	 * false, so the tabs are rebuilt.
	 */
	private void updateTabs(boolean isGroup) {
		
		int tabCount = tabbedPane.getTabCount();
		
		// if a consistent state exists do nothing
		if (tabCount > 0 && isGroup == (tabCount == 1)) {
			return;
		}
		
		// otherwise remove all tabs and add what is appropriate
		
		tabbedPane.removeAll();
		tabbedPane.addTab(TranslationUtil.getMessage("view.annotation.details.title"), descriptionPane);
		
        if (!isGroup) {
			tabbedPane.addTab(TranslationUtil.getMessage("view.annotation.font.title"), textPane);
			tabbedPane.addTab(TranslationUtil.getMessage("view.annotation.shape.title"), shapePane);
        }
	}
	
	/**
	 * Returns the model last received from the active-annotation provider, or null when none is
	 * active.
	 */
	public AnnotationModel getAnnotationModel() {
		return annotationModel;
	}
	
	private void setFramesComponentsVisible(boolean visible) {
		framesPanel.setVisible(visible);
	}
	
	/**
	 * Reruns update when the enabling action changes, so the controls follow the user's editing
	 * right.
	 */
	private NoParameterObserver<ActionNG> enabledProviderObserver = new AbstractSwingNoParameterObserver<ActionNG>() {

		@Override
		protected void swingObservableUpdate(ActionNG observable) {
			AnnotationFormView.this.update();
		}
	};
	
	/**
	 * Runs when the active annotation changes. It moves singleAnnotationObserver from the previous
	 * model to the new one, so only the shown model notifies this view. It then points the
	 * placement model at the new shape and stored placement and refreshes the form.
	 */
	private ProviderObserver<AnnotationModel> activeAnnotationObserver = new AbstractSwingProviderObserver<AnnotationModel>() {
		
		@Override
		protected void swingObservableUpdate(ObservableProvider<AnnotationModel> observable, AnnotationModel parameter) {
			
			if (annotationModel != null) {
				annotationModel.deleteObserver(singleAnnotationObserver);
			}
			
			annotationModel = parameter;
			
			if (annotationModel != null) {
				
				textPositionComboBoxModel.setOptionSource(
						annotationModel.getAnnotation().getShape(), 
						annotationModel.getAnnotation().getTitlePlacement());
				
				annotationModel.addObserver(singleAnnotationObserver);
			}
			else {
				textPositionComboBoxModel.unsetOptionSource();
			}
			
			update();
		}
	};
	
	/**
	 * Refreshes the form whenever the shown model notifies. update touches Swing widgets, so a
	 * notification off the event dispatch thread is queued with invokeLater instead of running
	 * directly.
	 */
	private Observer singleAnnotationObserver = new Observer() {
		@Override
		public void update(Observable o, Object arg) {
			if (SwingUtilities.isEventDispatchThread()) {
				AnnotationFormView.this.update();
			}
			else {
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						AnnotationFormView.this.update();
					}
				});
			}
		}
	};
	
	/**
	 * Shows or hides the frames row when the media changes, depending on whether the new media is
	 * a stack.
	 */
	private ProviderObserver<Media> mediaObserver = new AbstractSwingProviderObserver<Media>() {

		@Override
		protected void swingObservableUpdate(
				ObservableProvider<Media> observable, Media parameter) {
			
			setFramesComponentsVisible(parameter.isStack());
		}
	};
	
	/**
	 * Base for the show-flag providers of the details check boxes. It yields false when no model
	 * is shown and otherwise the flag chosen by isShowingFor. It reads the outer view's
	 * annotationModel, so it follows whatever model the view holds.
	 */
	private abstract class ShowAnnotationTitleProvider extends AbstractObservableProvider<Boolean> {

		@Override
		public Boolean getValue() {
			
			AnnotationModel current = annotationModel;
			
			return current != null && isShowingFor(current);
		}

		abstract boolean isShowingFor(AnnotationModel annotationModel);
	}
	
	/**
	 * Supplies the active annotation's line width to the line-width field, or 0 when none is
	 * active. It observes the active-annotation provider and, through its own observer, the
	 * current model, and either change calls valueChanged so the field rereads the value. Being
	 * static, it holds no reference to the view; ds releases it.
	 */
	private static class LineWidthProvider extends AbstractObservableProvider<Integer> implements ProviderObserver<AnnotationModel> {

		private final ObservableProvider<AnnotationModel> annotationModelProvider;
		
		private AnnotationModel annotationModel;
		
		private LineWidthProvider(ObservableProvider<AnnotationModel> annotationModelProvider) {
			
			this.annotationModelProvider = annotationModelProvider;
			annotationModelProvider.addObserver(this);
		}
		
		@Override
		public void destroy() {
			
			// The removals run inside try so that super.destroy still runs if either of them
			// throws.
			try {
				annotationModelProvider.removeObserver(this);
				
				AnnotationModel current = annotationModel;
				
				if (current != null) {
					current.deleteObserver(singleAnnotationObserver);
					annotationModel = null;
					singleAnnotationObserver = null;
				}
			}
			finally {
				super.destroy();
			}
		}
		
		@Override
		public Integer getValue() {
			AnnotationModel current = annotationModel;
			
			return current != null ? current.getAnnotation().getLineWidth() : 0;
		}
		
		@Override
		public void observableUpdate(ObservableProvider<AnnotationModel> observable, AnnotationModel annotationModel) {
			
			// Detaches the observer from the old model before attaching it to the new one, so a
			// replaced model no longer triggers valueChanged.
			if (this.annotationModel != null) {
				this.annotationModel.deleteObserver(singleAnnotationObserver);
			}
			
			this.annotationModel = annotationModel;
			
			if (this.annotationModel != null) {
				this.annotationModel.addObserver(singleAnnotationObserver);
			}
			
			valueChanged();
		}
		
		/**
		 * Any notification from the observed model, not only a width change, makes the field
		 * reread the width.
		 */
		private Observer singleAnnotationObserver = new Observer() {
			
			@Override
			public void update(Observable o, Object arg) {
				valueChanged();
			}
		};
	}
}
