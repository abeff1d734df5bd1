package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JPanel;

import ro.ixsanix.utils.db.TvaDao;
import ro.ixsanix.utils.tva.TvaPanel;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

public final class TvaSaveListener implements ActionListener
{
	private JPanel parent;
	private TvaPanel panel;

	public TvaSaveListener(TvaPanel panelTva, JPanel parinte)
   {
		panel = panelTva;
		parent = parinte;
	}

	public final void actionPerformed(ActionEvent e)
   {
		String pr = TvaPanel.getCotaText(panel).getText();
		String cod = TvaPanel.getCodText(panel).getText();

		if (Validators.correctDouble(pr)==true && Validators.correctString(cod)==true)
      {
			// parsam persentajul
			double procent = NumberParser.parseDouble(pr);

			if (TvaPanel.getEditableTva(panel) == null)
         {
				// inseamna ca salvam noul TVA
				ModificationRecord t = new ModificationRecord(-1, procent, cod);

				// instanta lui TaxLogic
				TaxLogic q = TaxLogic.getInstance();

				// apoi il salvam

            try
            {
               TvaDao dao=q.getDao();
      			double procentulRotunjit = MathUtils.round(t.percent);
      			// SALVEAZA
				dao.insertStatement.setDouble(1,procentulRotunjit);
				dao.insertStatement.setString(2,t.name);
				dao.insertStatement.execute();

				q.pool.commit();
            }
			catch(SQLException ex)
         	{
         		Logger.logException(q, ex);

         		try { if (false) throw (SQLException) null; q.pool.rollback(); }
         	  	catch (SQLException ex2) { Logger.logException(q, ex2); }
         		Dialogs.errorDialog(parent, ex.getMessage(), Messages.nuPotContinua);
         		return;

         	// eliberam conexiunea
         	} finally {

         		q.pool.releaseConnection();
         	}

			}
         else
         {
				// replicam modificarile

				// seteaza atributele update-ului
				TvaPanel.getEditableTva(panel).name = cod;
				TvaPanel.getEditableTva(panel).percent = procent;

				TaxLogic q = TaxLogic.getInstance();
				ModificationRecord t = TvaPanel.getEditableTva(panel);

            try
            {
               TvaDao dao=q.getDao();
               double procentulRotunjit = MathUtils.round(t.percent);

               // SALVEAZA
				   dao.updateStatement.setDouble(1,procentulRotunjit);
				   dao.updateStatement.setString(2,t.name);
				   dao.updateStatement.setInt(3,t.id);
				   dao.updateStatement.execute();

				   q.pool.commit();
				}
				catch(SQLException ex)
         	{
         		Logger.logException(q, ex);

         		try { if (false) throw (SQLException) null; q.pool.rollback(); }
         	  	catch (SQLException ex2) { Logger.logException(q, ex2); }
         		Dialogs.errorDialog(parent, ex.getMessage(), Messages.nuPotContinua);
         		return;

         	// eliberam conexiunea
         	} finally {

         		q.pool.releaseConnection();
         	}
			}

			//refresh
			panel.refresh();
			// editable este null-ata
			panel.showTva(null);
			TvaPanel.getCotaText(panel).requestFocus();
		}

      else
      {
			Dialogs.errorDialog(parent, Messages.completatiCorectCampurile, Messages.nuPotContinua);
		}
	}
}
