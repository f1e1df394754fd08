/*
 * Modal dialog where the user picks which attributes the overlay shows. It builds one checkbox per
 * known attribute key, ticking those already in the overlay selection. On apply it passes the
 * ticked names to the supplied action with the context "user". formVisibleCallback is set to true
 * before the dialog is shown and to false in dispose, so callers can track whether it is open. All
 * Swing construction is handed to SwingUtils.initOnSwingEventThread.
 */
package com.quatetix.mscope.viewer.component.attributes.overlays;

import static com.quatetix.mscope.commonviewer.common.util.TranslationUtil.getMessage;
import static com.quatetix.mscope.viewer.component.attributes.AttributeParameter.IMAGE_ATTRIBUTES_PARAMETER;
import static com.quatetix.mscope.viewer.component.attributes.AttributeParameter.MSCOPE_ATTRIBUTES_PARAMETER;
import static com.quatetix.mscope.viewer.component.attributes.AttributeStateParameter.ATTRIBUTE_OVERLAY_ATTRIBUTES_PARAMETER;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleButton;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;
import com.quatetix.mscope.viewer.component.attributes.AttributeParameter;
import com.quatetix.mscope.viewer.component.attributes.AttributeStateParameter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AttributeOverlayAttributesSelectionForm extends JDialog {
	/**
	 * Each button is passed through ds.d, which returns it, so that ds.destroy in dispose can
	 * destroy all of them together.
	 */
	private final DestroyableSupport ds = new DestroyableSupport();

	private final ModelNG<AttributeParameter> model;
	private final ModelNG<AttributeStateParameter> stateModel;

	/**
	 * Receives true just before the dialog is shown and false when it is disposed.
	 */
	private final Setter<Boolean> formVisibleCallback;

	public AttributeOverlayAttributesSelectionForm(Frame frame, ModelNG<AttributeParameter> model, ModelNG<AttributeStateParameter> stateModel, ActionNGWithParam<Iterable<String>> setVisibleAttributesAction, Setter<Boolean> formVisibleCallback) {
		// The final true makes the dialog modal.
		super(frame, getMessage("viewer.views.attributes.select.title"), true);
		
		this.model = model;
		this.stateModel = stateModel;

		this.formVisibleCallback = formVisibleCallback;
		
		initScene(frame, setVisibleAttributesAction);
	}

	private void initScene(final Frame frame, final ActionNGWithParam<Iterable<String>> setVisibleAttributesAction) {
		SwingUtils.initOnSwingEventThread(new Runnable() {
			@Override
			public void run() {
				// With DISPOSE_ON_CLOSE, closing the window calls the overridden dispose. The
				// visibility callback is therefore reset there too, not only by apply and cancel.
				setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				setResizable(true);
				setAlwaysOnTop(true);
				setLocationRelativeTo(frame);
				
				final JPanel cbPanel = new JPanel();
				cbPanel.setLayout(new BoxLayout(cbPanel, BoxLayout.PAGE_AXIS));
				// A LinkedHashMap keeps insertion order. Checkboxes therefore appear as MSCOPE
				// keys first, then image keys, then any selected keys found in neither set.
				final Map<String, Boolean> availableAttributes = getAvailableAttributes();
				for (Map.Entry<String, Boolean> attributeEntry : availableAttributes.entrySet()) {
					cbPanel.add(new JCheckBox(attributeEntry.getKey(), attributeEntry.getValue()));
				}
				
				JButton allButton = ds.d(new AbstractButton("all") {
					@Override
					public void actionPerformed(ActionEvent actionEvent) {
						// The all and none buttons change only the JCheckBox children of cbPanel;
						// the map of initial states is left as it was.
						for (Component c : cbPanel.getComponents()) {
							if (c instanceof JCheckBox) {
								((JCheckBox)c).setSelected(true);
							}
						}
					}
				});
				
				JButton noneButton = ds.d(new AbstractButton("none") {
					@Override
					public void actionPerformed(ActionEvent actionEvent) {
						for (Component c : cbPanel.getComponents()) {
							if (c instanceof JCheckBox) {
								((JCheckBox)c).setSelected(false);
							}
						}
					}
				});
				
				JButton applyButton = ds.d(new AbstractButton("apply") {
					@Override
					public void actionPerformed(ActionEvent actionEvent) {
						// The checkbox text is the attribute key. The new selection therefore
						// follows panel order, not the order of the previous selection.
						List<String> visibleAttributes = new ArrayList<String>(availableAttributes.size());
						for (Component c : cbPanel.getComponents()) {
							if (c instanceof JCheckBox && ((JCheckBox)c).isSelected()) {
								visibleAttributes.add(((JCheckBox)c).getText());
							}
						}
						
						setVisibleAttributesAction.execute(visibleAttributes, "user");
						
						// The dialog closes only after execute returns. If execute throws, dispose
						// is skipped and the dialog stays open.
						dispose();
					}
				});
				
				JButton cancelButton = ds.d(new AbstractButton("cancel") {
					@Override
					public void actionPerformed(ActionEvent actionEvent) {
						dispose();
					}
				});
				
				// Wrapping the message in html lets the JLabel break long instructions across
				// lines.
				JLabel label = new JLabel("<html>" + getMessage("viewer.views.attributes.select.instructions") + "</html>");
				label.setBorder(BorderFactory.createEmptyBorder(6, 3, 6, 3));
				add(label, BorderLayout.NORTH);
				
				JScrollPane scrollPane = new JScrollPane(cbPanel);
				add(scrollPane, BorderLayout.CENTER);
				
				JPanel leftBtnPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
				leftBtnPanel.add(allButton);
				leftBtnPanel.add(noneButton);

				JPanel rightBtnPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
				rightBtnPanel.add(applyButton);
				rightBtnPanel.add(cancelButton);
				
				JPanel btnPanel = new JPanel(new BorderLayout());
				btnPanel.setBorder(BorderFactory.createEmptyBorder(6, 3, 3, 3));
				btnPanel.add(leftBtnPanel, BorderLayout.WEST);
				btnPanel.add(rightBtnPanel, BorderLayout.EAST);
				add(btnPanel, BorderLayout.SOUTH);

				setBackground(cbPanel.getBackground());
				
				// The callback is set before setVisible because a modal dialog's setVisible(true)
				// does not return until the dialog closes.
				formVisibleCallback.setValue(true);
				
				pack();
				setVisible(true);
			}
		});
	}

	@Override
	public void dispose() {
		// Steps run in order: hide, report false, remove contents, destroy the buttons. The
		// finally block then releases the window even if one of those steps throws.
		try {
			setVisible(false);
			formVisibleCallback.setValue(false);
			removeAll();
			ds.destroy();
		} finally {
			super.dispose();
		}
	}

	/**
	 * Keys from both attribute sets start unticked, and selected keys then overwrite them with
	 * true. A put on an existing key keeps its original position. Example: MSCOPE keys [A, B],
	 * image keys [C] and selection [C, D] give A=false, B=false, C=true, D=true.
	 */
	private Map<String, Boolean> getAvailableAttributes() {
		Map<String, Boolean> map = new LinkedHashMap<String, Boolean>();
		for (String attribute : model.getKeys(MSCOPE_ATTRIBUTES_PARAMETER)) {
			map.put(attribute, false);
		}
		for (String attribute : model.getKeys(IMAGE_ATTRIBUTES_PARAMETER)) {
			map.put(attribute, false);
		}
		for (String attribute : stateModel.getValue(ATTRIBUTE_OVERLAY_ATTRIBUTES_PARAMETER)) {
			map.put(attribute, true);
		}
		return map;
	}

	private static abstract class AbstractButton extends SimpleButton {
		private AbstractButton(String id) {
			// Title and description are looked up as "viewer.views.attributes.select.<id>.title"
			// and ".description". For example, id "all" uses
			// "viewer.views.attributes.select.all.title".
			super(getMessage("viewer.views.attributes.select." + id + ".title"), getMessage("viewer.views.attributes.select." + id + ".description"));
			setUILookAndFeel(UILookAndFeel.EHP_LOOK_AND_FEEL_BORDERED);
			finishConstruction();
		}
	}
}
