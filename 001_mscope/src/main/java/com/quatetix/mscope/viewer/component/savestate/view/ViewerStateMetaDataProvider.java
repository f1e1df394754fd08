/*
 * Shows a modal dialog where the user edits the title and description of the current viewer state.
 * The user may also choose to overwrite an existing saved state, and an id, title and description
 * then go to a Client. The dialog is built in a Runnable given to SwingUtils.doOnSwingEventThread
 * and is centred over the parent component. It is laid out with one GridBagConstraints reused row
 * by row. Only the OK button calls the client; Cancel and closing the window just dispose the
 * dialog.
 */
package com.quatetix.mscope.viewer.component.savestate.view;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.ClientRunner;
import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateMetaData;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ViewerStateMetaDataProvider implements ClientRunner<Tuple3<Integer, String, String>> {
    private final Provider<ViewerStateMetaData> viewerStateMetaProvider;
    private final Component parent;

    public ViewerStateMetaDataProvider(
            Provider<ViewerStateMetaData> viewerStateMetaProvider,
            Component parent
    ) {
        this.viewerStateMetaProvider = viewerStateMetaProvider;
        this.parent = parent;
    }

    @Override
    public void doWithClient(final Client<Tuple3<Integer, String, String>> client) {
        SwingUtils.doOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                // Read once when the dialog opens; the OK handler uses this same snapshot to
                // decide which id to send.
                final ViewerStateMetaData viewerStateMetaData = viewerStateMetaProvider.getValue();
                // The owner is the nearest enclosing Frame of parent, or null if there is none.
                // The dialog is modal, so setVisible below blocks until it is disposed.
                final JDialog dialog = new JDialog(
                        (Frame)SwingUtilities.getAncestorOfClass(Frame.class, parent),
                        TranslationUtil.getMessage("viewer.savestate.remote.save.dialog.title"),
                        true
                );
                dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                // Centres a 400x300 dialog on parent: with parent at x 100 and width 800, x is 100
                // + 400 - 200 = 300. getLocationOnScreen requires parent to be showing on screen.
                dialog.setLocation(
                        parent.getLocationOnScreen().x + parent.getWidth()  / 2 - 400 / 2,
                        parent.getLocationOnScreen().y + parent.getHeight() / 2 - 300 / 2
                );

                final JTextField titleField = new JTextField(viewerStateMetaData.getTitle());

                final JTextArea descriptionField = new JTextArea(viewerStateMetaData.getDescription());
                descriptionField.setLineWrap(true);

                // The label names the state's current title and modification date; the html
                // wrapper lets the long message break over lines.
                final JCheckBox overrideCheckbox = new JCheckBox(
                        "<html>" + TranslationUtil.getMessage("viewer.savestate.remote.save.dialog.override", viewerStateMetaData.getTitle(), viewerStateMetaData.getModificationDate().toString()) + "</html>"
                );
                // A state whose id is zero or negative gets no overwrite option.
                overrideCheckbox.setEnabled(viewerStateMetaData.getID() > 0);

                dialog.setLayout(new GridBagLayout());
                GridBagConstraints c = new GridBagConstraints();
                // One constraints object is reused for every cell, so each row must reset the
                // weights, fill and gridwidth the row before changed.
                c.insets = new Insets(5, 5, 5, 5);

                // titleField
                c.gridx = 0;
                c.gridy = 0;
                c.fill = GridBagConstraints.BOTH;
                JLabel titleLabel = new JLabel(TranslationUtil.getMessage("viewer.savestate.title") + ":");
                titleLabel.setVerticalAlignment(JLabel.CENTER);
                titleLabel.setHorizontalAlignment(JLabel.RIGHT);
                titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
                dialog.add(titleLabel, c);
                c.gridx++;
                // Only the field column grows sideways; the label column gets weightx 0 again when
                // the next row starts.
                c.weightx = 1;
                c.fill = GridBagConstraints.HORIZONTAL;
                dialog.add(titleField, c);

                // descriptionField
                c.gridx = 0;
                c.gridy++;
                c.weightx = 0;
                c.fill = GridBagConstraints.BOTH;
                JLabel descriptionLabel = new JLabel(TranslationUtil.getMessage("viewer.savestate.description") + ":");
                descriptionLabel.setVerticalAlignment(JLabel.TOP);
                descriptionLabel.setHorizontalAlignment(JLabel.RIGHT);
                descriptionLabel.setFont(descriptionLabel.getFont().deriveFont(Font.BOLD));
                dialog.add(descriptionLabel, c);
                c.gridx++;
                c.weightx = 1;
                // weighty 1 gives all extra height to the description row.
                c.weighty = 1;
                c.fill = GridBagConstraints.BOTH;
                dialog.add(descriptionField, c);

                // overrideCheckbox
                if (overrideCheckbox.isEnabled()) {
                    c.gridx = 0;
                    c.gridy++;
                    c.weightx = 1;
                    c.weighty = 0;
                    c.gridwidth = 2;
                    c.fill = GridBagConstraints.HORIZONTAL;
                    overrideCheckbox.setVerticalTextPosition(JCheckBox.TOP);
                    dialog.add(overrideCheckbox, c);
                }

                // button panel
                c.weightx = 0;
                c.weighty = 0;
                c.gridwidth = 1;
                c.fill = GridBagConstraints.NONE;
                JButton ok = new JButton(TranslationUtil.getMessage("viewer.savestate.remote.save.dialog.ok"));
                ok.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The existing id is sent only when overwrite is ticked and the id is
                        // positive; otherwise 0 is sent.
                        client.doWith(new Tuple3<>(
                                overrideCheckbox.isSelected() && viewerStateMetaData.getID() > 0 ? viewerStateMetaData.getID() : 0,
                                titleField.getText(),
                                descriptionField.getText()
                        ));
                        // Disposed after the client returns, so the client runs while the modal
                        // dialog is still open.
                        dialog.dispose();
                    }
                });
                JButton cancel = new JButton(TranslationUtil.getMessage("viewer.savestate.remote.save.dialog.cancel"));
                cancel.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        dialog.dispose();
                    }
                });
                JPanel buttonPanel = new JPanel();
                buttonPanel.add(ok);
                buttonPanel.add(cancel);

                c.gridx = 0;
                c.gridy++;
                c.gridwidth = 2;
                dialog.add(buttonPanel, c);

                // pack computes the layout first, then setSize forces the fixed 400x300 size that
                // the centring above assumes.
                dialog.pack();
                dialog.setSize(400, 300);
                dialog.setVisible(true);
            }
        });
    }
}
