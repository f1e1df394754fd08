/*
 * Dialog around a JColorChooser that lets the user pick an RGB color or a "no color" value.
 * showDialog() builds the content with init(), turns the integer into an initial Color, shows the
 * dialog and then maps the outcome to an Integer: null when closed without OK, -1 for no color, or
 * the 24-bit RGB. The no-color state is a flag plus a transparent marker Color compared by
 * reference. Clicking the no-color label sets both, any other chooser color clears the flag, and
 * reset() restores both from initialColor.
 */
package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorChooserPanel extends JDialog {
    private JColorChooser tcc;
    private Color selectedColor;
    private Color initialColor;
    private boolean nocolor;
    /**
     * Fully transparent black used as the no-color marker; it is tested with == and !=, so only
     * this instance counts, not an equal Color.
     */
    private final Color alpha = new Color(0, true);
	public ColorChooserPanel(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		
	}
	public ColorChooserPanel(Frame owner, String title, boolean modal) {
		super(owner, title, modal);		
	}
    /**
     * Lays out the chooser at the top, the no-color label in the center and the button row at the
     * bottom, then sizes the dialog to fit.
     */
    protected void init() {
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        addColorChooser(contentPane);
        addNoColorLabel(contentPane);
        addButtons(contentPane);
        pack();
    }
    private void addColorChooser(Container contentPane) {
        tcc = new JColorChooser();
        tcc.getSelectionModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Reference comparison: a chooser color that is any other object, even one with
                // the same value, clears the no-color flag.
                if (tcc.getColor() != alpha)
                    nocolor = false;
            }
        });
        contentPane.add(tcc, BorderLayout.PAGE_START);
    }
    private void addNoColorLabel(Container contentPane) {
        JLabel label = new JLabel(TranslationUtil.getMessage("view.colorchooser.label.nocolor"));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The flag is set before the chooser color, so the change listener sees the marker
                // instance and leaves the flag set.
                nocolor = true;
                tcc.setColor(alpha);
            }
            @Override
            public void mouseEntered(MouseEvent e) {                
                label.setBorder(BorderFactory.createLineBorder(Color.RED, 1));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                label.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
            }
        });
        contentPane.add(label, BorderLayout.CENTER);
    }
    private void addButtons(Container contentPane) {
        //Create and initialize the buttons.
        JPanel buttons = new JPanel(new FlowLayout());
        addOKButton(buttons);
        addCancelButton(buttons);
        addResetButton(buttons);
        //Lay out the buttons from left to right.
        contentPane.add(buttons, BorderLayout.PAGE_END);
    }
    private void addOKButton(JPanel buttons) {
        String okString = "OK";
        JButton okButton = new JButton(okString);
        // As the root pane's default button, OK is also triggered by Enter.
        getRootPane().setDefaultButton(okButton);
        okButton.setActionCommand(okString);
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only OK stores a color; Cancel and closing leave selectedColor null, which
                // showDialog() reports as null.
                selectedColor = tcc.getColor();
                setVisible(false);
            }
        });
        buttons.add(okButton);
    }
    private void addCancelButton(JPanel buttons) {
        //Create and initialize the button.
        String cancelString = "Cancel";
        JButton cancelButton = new JButton(cancelString);
        Action cancelKeyAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        };
        KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke('\u001b', false);
        InputMap inputMap = cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = cancelButton.getActionMap();
        if (inputMap != null && actionMap != null) {
            inputMap.put(cancelKeyStroke, "cancel");
            actionMap.put("cancel", cancelKeyAction);
        }
        //Register the button.
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        buttons.add(cancelButton);
    }
    private void addResetButton(JPanel buttons) {
        String resetString = "Reset";
        JButton resetButton = new JButton(resetString);
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Restores the chooser and the no-color flag to the values showDialog() was called
                // with.
                reset();
            }
        });
        buttons.add(resetButton);
    }
    public Integer showDialog(Component component, int color) throws HeadlessException {
        // init() must come first, since reset() below uses the chooser it creates.
        init();
        // Clearing the previous result keeps an earlier OK from leaking into this call.
        selectedColor = null;
        // new Color(int) ignores the top byte and gives an opaque color; for example 0x00FF00 is
        // opaque green. reset() sets the no-color flag and the chooser from initialColor.
        initialColor = color == -1 ? alpha : new Color(color);
        reset();
        setLocationRelativeTo(component);
        // The result below is read right after this call, which waits for the dialog to close only
        // when the dialog was built as modal.
        setVisible(true);
        // A dialog closed without OK returns null; otherwise -1 is returned whenever the no-color
        // flag is still set.
        if (selectedColor == null)
            return null;
        if (nocolor)
            return -1;
        // The mask drops the alpha byte: opaque red has getRGB() 0xFFFF0000 and is returned as
        // 0xFF0000.
        return selectedColor.getRGB() & 0xFFFFFF;
    }
    private void reset() {
        nocolor = initialColor == alpha;
        tcc.setColor(initialColor);
    }
}
