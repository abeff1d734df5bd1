/*
 * Builds a Swing panel of action buttons in two titled sections, stacked in one column with a
 * GridBagLayout. The first section has a single row of four buttons for syncing with accounting
 * programs. The second has four rows of five buttons for imports, price and barcode edits and
 * loyalty-card generation. Each button gets its own action object built around this panel, and
 * those actions reach the shared RestLogic through the static getLogic accessor. Everything is
 * drawn in doStuff, and reset leaves the buttons as they are.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.logic.RestLogic;

import unnamed.LoginListener;
import unnamed.BaseFrame;
import unnamed.BarcodeChangeAction;
import unnamed.PriceChangeAction;
import unnamed.RecipeCsvImportAction;
import unnamed.ProductsRecipeXlsImportAction;
import unnamed.ProductsXmlImportAction;
import unnamed.LegalPersonsCsvImportAction;
import unnamed.FinishedProductsCielImportAction;
import unnamed.LegalPersonsCielImportAction;
import unnamed.GoodsEntryCielImportAction;
import unnamed.SalesInvoicesCielImportAction;
import unnamed.TransfersCielImportAction;
import unnamed.RecipeMasterErpImportAction;
import unnamed.FinishedProductsMasterErpImportAction;
import unnamed.MagisterStockSuppliersImportAction;
import unnamed.MenuRecipeImportAction;
import unnamed.NotesXmlImportAction;
import unnamed.DbfImportAction;
import unnamed.WinMentorExportAction;
import unnamed.ArticlesImportAction;
import unnamed.Platphorma9ExportAction;
import unnamed.UiPathExportAction;
import unnamed.PricesXlsImportAction;
import unnamed.XmlItemsImportAction;
import unnamed.LoyaltyCardsGenerateAction;

/**
 * Un panel cu numeroase butoane de actiuni (ex. exporturi)
 */
public class ActiuniPanel extends BaseFrame implements LoginListener {	
	
	/**
	 * Taken once from the RestLogic singleton when the panel is created; private, so action
	 * classes read it through getLogic.
	 */
	private RestLogic logic=RestLogic.getInstance();
	
	/**
	 * Desen componentele vizuale
	 */
	@Override
	public void doStuff() {
		JPanel multi;
		JButton tmpB;
		GridBagConstraints c2;
		ActiuniPanel actiuniPanel;
		
		actiuniPanel = this;
		actiuniPanel.setLayout(new GridBagLayout());
		// c2 places the section panels in the outer grid; only gridy changes, so sections stack in
		// one column and split extra height equally through their 1.0 weights.
		c2=new GridBagConstraints();
		c2.fill=GridBagConstraints.BOTH;
		c2.anchor=GridBagConstraints.CENTER;
		c2.insets=new Insets(2,2,2,2);
		c2.weightx=1.0;
		c2.weighty=1.0;
		c2.gridx=0;
		c2.gridy=0;
		
		// sincronizare programe contabile
		multi=new JPanel(new GridBagLayout());
		// c1 places buttons inside a section: gridx moves one cell per button, and gridy moves one
		// row while gridx goes back to 0.
		GridBagConstraints c1=new GridBagConstraints();
		c1.fill=GridBagConstraints.BOTH;
		c1.anchor=GridBagConstraints.CENTER;
		c1.insets=new Insets(2,2,2,2);
		c1.weightx=1.0;
		c1.weighty=1.0;
		c1.gridx=0;
		c1.gridy=0;
		c1.gridx=0;
		c1.gridy=0;
		tmpB=new JButton("Export WinMentor");
		tmpB.addActionListener(new WinMentorExportAction(actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Import Winmentor Articole");
		tmpB.addActionListener(new ArticlesImportAction(actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Export Platphorma");
		// The panel is passed twice, once as this and once through the alias; both arguments are
		// the same object.
		tmpB.addActionListener(new Platphorma9ExportAction(this, actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Export UiPath (Saga/Generic)");
		tmpB.addActionListener(new UiPathExportAction(actiuniPanel));
		multi.add(tmpB, c1);
		multi.setBorder(new TitledBorder("Sincronizare programe contabile"));
		actiuniPanel.add(multi, c2);
		// Moves to the next outer row; without it the second section would go into the same cell
		// as the first.
		c2.gridy+=1;
		
		// produse
		multi=new JPanel(new GridBagLayout());
		// Fresh constraints for the second section, so no cell position or setting carries over
		// from the first.
		c1=new GridBagConstraints();
		c1.fill=GridBagConstraints.BOTH;
		c1.anchor=GridBagConstraints.CENTER;
		c1.insets=new Insets(2,2,2,2);
		c1.weightx=1.0;
		c1.weighty=1.0;
	
		c1.gridx=0;
		c1.gridy=0;
		tmpB=new JButton("Import produse xml");
		tmpB.addActionListener(new ProductsXmlImportAction(actiuniPanel, actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Import note");
		tmpB.addActionListener(new NotesXmlImportAction(actiuniPanel, actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Import produse excel");
		tmpB.addActionListener(new PricesXlsImportAction(actiuniPanel, actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Import niruri xml");
		tmpB.addActionListener(new XmlItemsImportAction(actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Generare carduri fidelitate");
		tmpB.addActionListener(new LoyaltyCardsGenerateAction(actiuniPanel));
		multi.add(tmpB, c1);
		// Starts the second row of five buttons; the next two rows begin the same way.
		c1.gridy+=1;
		c1.gridx=0;
		tmpB=new JButton("Modifica cod bare");
		tmpB.addActionListener(new BarcodeChangeAction(actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Modifica preturi");
		tmpB.addActionListener(new PriceChangeAction(actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Import retetar CSV");
		tmpB.addActionListener(new RecipeCsvImportAction(actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Import produse si retetar XLS");
		tmpB.addActionListener(new ProductsRecipeXlsImportAction(actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Import persoane juridice CSV");
		tmpB.addActionListener(new LegalPersonsCsvImportAction(actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx=0;
		c1.gridy+=1;
		tmpB=new JButton("Import produse finite Ciel");
		tmpB.addActionListener(new FinishedProductsCielImportAction(actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Import persoane juridice Ciel");
		tmpB.addActionListener(new LegalPersonsCielImportAction(actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Import intrare marfa Ciel");
		tmpB.addActionListener(new GoodsEntryCielImportAction(actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Import facturi vanzare Ciel");
		tmpB.addActionListener(new SalesInvoicesCielImportAction(actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Import transferuri Ciel");
		tmpB.addActionListener(new TransfersCielImportAction(actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridy+=1;
		c1.gridx=0;
		tmpB=new JButton("Import retetar MasterERP");
		tmpB.addActionListener(new RecipeMasterErpImportAction(actiuniPanel, actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Import produse finite MasterERP");
		tmpB.addActionListener(new FinishedProductsMasterErpImportAction(actiuniPanel, actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Import Stoc Magister pe Furnizori");
		tmpB.addActionListener(new MagisterStockSuppliersImportAction(actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Import Nessus");
		tmpB.addActionListener(new MenuRecipeImportAction(actiuniPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		tmpB=new JButton("Import ASSCON");
		tmpB.addActionListener(new DbfImportAction(actiuniPanel));
		multi.add(tmpB, c1);
		multi.setBorder(new TitledBorder("Operatiuni initializare"));
		// c2 is not advanced afterwards because this is the last section.
		actiuniPanel.add(multi, c2);
	}

	/**
	 * Static accessor taking the panel as an argument; returns the RestLogic instance stored when
	 * the panel was created.
	 */
	public static RestLogic getLogic(ActiuniPanel actiuniPanel) {
		return actiuniPanel.logic;
	}

	/**
	 * Nothing to clear: the panel holds only buttons and the logic reference.
	 */
	@Override
	public final void reset() {
		// nimic
	}
}
