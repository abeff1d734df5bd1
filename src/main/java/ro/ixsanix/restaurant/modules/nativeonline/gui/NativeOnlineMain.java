/*
 * Builds the NativeOnline window: a large scrolling text area above two buttons, one to reload
 * products and one to restart communication, each handled by an action object that receives this
 * frame. doStuff also prefixes the main window title with the static name set by the module and
 * registers a LogAppender on the controller. getMessages exposes the private text area to any code
 * that holds a reference to the frame.
 */
package ro.ixsanix.restaurant.modules.nativeonline.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import unnamed.NativeOnlineController;
import unnamed.ReloadProductsAction;
import unnamed.RestartCommAction;
import unnamed.LogAppender;
import unnamed.LoginListener;
import unnamed.BaseFrame;
import unnamed.MainWindow;

public class NativeOnlineMain extends BaseFrame implements LoginListener
{
    private JTextArea messages;
    private JButton reloadProduse;
    private JButton restartCom;
    /**
     * Stays empty until the module's init assigns it; doStuff reads it when building the title.
     */
    public static String name = "";

    @Override
    public void doStuff()
    {
        String mainTitle = MainWindow.instance.getTitle();
        // With the name "ttyS0=4800=1=casier1=eager" and the title "T", the result is
        // "ttyS0=4800=1=casier1=eager = T". Each call of doStuff adds one more prefix.
        String newTitle = name + " = " + mainTitle;
        MainWindow.instance.setTitle(newTitle);

        NativeOnlineController.getInstance().addObjectListener(new LogAppender(this), 501);

        NativeOnlineMain main = this;
        main.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        // Shared constraints: every cell fills both directions with 2-pixel insets; only the
        // fields changed below differ per component.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.weightx = 1;
        gbc.weighty = 1;

        gbc.gridx = 0;
        gbc.gridy = 0;
        // The text area spans both columns of row 0 and, with weighty 1, takes all the extra
        // vertical space.
        gbc.gridwidth = 2;

        messages = new JTextArea(20, 120);
        main.add(new JScrollPane(messages), gbc);

        // The button row uses weighty 0, so the buttons keep their preferred height. They sit one
        // per column in row 1.
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridy++;
        gbc.gridx = 0;

        reloadProduse = new JButton("Reincarca produse");
        reloadProduse.addActionListener(new ReloadProductsAction(main));
        main.add(reloadProduse, gbc);

        gbc.gridx++;

        restartCom = new JButton("Restart com");
        restartCom.addActionListener(new RestartCommAction(main));
        main.add(restartCom, gbc);
    }

    @Override
    public final void refresh() {
    }

    public static JTextArea getMessages(NativeOnlineMain main)
    {
        return main.messages;
    }
}
