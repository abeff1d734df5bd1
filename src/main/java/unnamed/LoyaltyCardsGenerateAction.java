/*
 * The user picks a promotion, a card count and a file. The action then reads the highest all-digit
 * card code already stored and adds cards numbered after it, one by one, through PromotionManager.
 * The code list is written to the file only after every card is added, and cancelling any dialog
 * ends the action without changes.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

/**
 * Makes loyalty cards of a promotion, not yet given to a client: as many codes as asked (13
 * digits, after the highest card code), each a card of its own, written one a line into the file
 * the user picks, to be printed.
 */
public final class LoyaltyCardsGenerateAction implements ActionListener {

    private final JPanel panel;

    public LoyaltyCardsGenerateAction(JPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A null result means the chooser was cancelled.
        PromotionEntry promotion = (PromotionEntry) Dialogs.getItemChooserDialog(PromotionManager.getInstance().getPromotions(), 3, false);
        if (promotion == null) {
            return;
        }
        String count = JOptionPane.showInputDialog(panel, "Numarul de carduri", "100");
        // A cancelled dialog or a value that is not an integer stops the action before anything is
        // written.
        if (!Validators.correctInteger(count)) {
            return;
        }
        String location = Dialogs.getSaveDialogLocation(panel, "Fisierul cu codurile cardurilor", "csv");
        if (location == null) {
            return;
        }
        // Numbering starts at 1 when there is no numeric card yet, or when the query fails.
        long next = 1;
        try (Statement st = ConnectionPool.getInstance().getConnection().connection.createStatement();
                ResultSet rs = st.executeQuery("select max(cast(card as numeric)) from promotii_clienti where card ~ '^[0-9]+$'")) {
            if (rs.next() && rs.getBigDecimal(1) != null) {
                next = rs.getBigDecimal(1).longValue() + 1;
            }
        } catch (java.sql.SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            // Commit and release run in finally, so the pooled connection goes back to the pool
            // even after an SQL error.
            ConnectionPool.getInstance().commit();
            ConnectionPool.getInstance().releaseConnection();
        }
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < Integer.parseInt(count); i++) {
            // The number is padded with '0' to 13 characters. For example, if the highest code is
            // 41, then next is 42 and the cards continue 43, 44 and so on.
            String card = TextUtils.pad(13, String.valueOf(next + i), '0', true);
            // The first failed insert stops the loop. Cards already added stay in the database,
            // but no file is written.
            if (!PromotionManager.getInstance().addCard(-1, promotion.id, card, card)) {
                Dialogs.errorDialog(panel, Messages.operatieEsuata, Messages.eroare);
                return;
            }
            // Each code goes on its own line, ended with CRLF.
            codes.append(card).append("\r\n");
        }
        FileUtils.writeTextToFile(location, codes.toString());
        Dialogs.okDialog(panel, "Cardurile au fost salvate in " + location, Messages.succes);
    }
}
