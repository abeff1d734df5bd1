package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JPanel;

import ro.ixsanix.utils.db.TvaDao;
import ro.ixsanix.utils.tva.TvaPanel;
import ro.prinezo.utils.noarch.Logger;

public final class TvaDeleteListener implements ActionListener
{
	private JPanel parent;
	private TvaPanel panel;

	public TvaDeleteListener(TvaPanel tvaPanel, JPanel parinte)
   {
		panel = tvaPanel;
		parent = parinte;
	}

	public final void actionPerformed(ActionEvent e)
   {
     	if (Dialogs.confirmDialog(parent, Messages.stergemCotaTva, Messages.confirmare))
      {
         TaxLogic q = TaxLogic.getInstance();
    		ModificationRecord t = TvaPanel.getEditableTva(panel);

         try
         {
			   TvaDao dao=q.getDao();
            dao.deleteStatement.setInt(1,t.id);
            dao.deleteStatement.execute();
            q.pool.commit();
         }
         catch(SQLException ex)
         {
         	Logger.logException(q, ex);
         	try { if (false) throw (SQLException) null; q.pool.rollback(); }
         	catch (SQLException ex2) {
         	  	Logger.logException(q, ex2);
         	}

         	// eliberam conexiunea
         } finally {
         	q.pool.releaseConnection();
         }
		}
		//refresh
		panel.refresh();
		// editable unit este null-ata
		panel.showTva(null);
		TvaPanel.getCotaText(panel).requestFocus();

	}
}
