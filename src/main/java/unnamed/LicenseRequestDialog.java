/*
 * Shows a form with the install name and hdd id taken from a licence bean, the two list addresses
 * as labels, and three buttons. Sending writes the trimmed name back into the bean and offers that
 * same bean as resultLicense, while cancelling sets resultLicense to null. The caller must put the
 * dialog that holds this panel into dialog, or the buttons leave it open.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The licence request form: the install name and this machine's hdd id. "Trimite cererea" leaves
 * the request in resultLicense, "Renunta" leaves resultLicense null; both close the dialog.
 */
public final class LicenseRequestDialog extends JPanel {

    public JDialog dialog;
    public LicenseBean resultLicense;

    private final LicenseBean bean;
    private final JTextField nameField = new JTextField(25);
    private final JTextField hddField = new JTextField(25);

    public LicenseRequestDialog(LicenseBean bean, String appsListUrl, String modulesListUrl, ResellerListener resellerListener) {
        super(new BorderLayout(5, 5));
        // A null bean is replaced by an empty one, so the form starts blank and sending still
        // yields a bean that holds only the name.
        this.bean = bean != null ? bean : new LicenseBean();

        final String app = LicenseSection.Licenta_App.name();
        // text turns missing values into empty strings for the fields.
        nameField.setText(text(LicenseUtils.getValue(this.bean, app, "name")));
        hddField.setText(text(LicenseUtils.getValue(this.bean, app, LicenseField.hdd_id.name())));
        // The hdd id is shown but cannot be edited; only the name can change before sending.
        hddField.setEditable(false);

        JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
        form.add(new JLabel("Nume instalare / firma"));
        form.add(nameField);
        form.add(new JLabel("Cod HDD"));
        form.add(hddField);
        form.add(new JLabel("Lista aplicatii"));
        form.add(new JLabel(appsListUrl));
        form.add(new JLabel("Lista module"));
        form.add(new JLabel(modulesListUrl));

        JButton reseller = new JButton("Distribuitor");
        reseller.addActionListener(resellerListener);

        JButton send = new JButton("Trimite cererea");
        send.addActionListener(e -> {
            // The bean given to the constructor is changed in place, not copied.
            LicenseUtils.setValue(this.bean, app, "name", nameField.getText().trim());
            resultLicense = this.bean;
            close();
        });

        JButton cancel = new JButton("Renunta");
        cancel.addActionListener(e -> {
            resultLicense = null;
            close();
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(reseller);
        buttons.add(send);
        buttons.add(cancel);

        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(form, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    private void close() {
        if (dialog != null)
            dialog.dispose();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
