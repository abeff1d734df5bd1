/*
 * Imports a menu and a recipe book from two pipe-separated files chosen after a confirmation. The
 * menu pass creates missing sections and subsections in ProductCatalog, adds one recipe per valid
 * line through RestLogic, and commits. The recipe file is then read twice by ImportContext, with a
 * sales loader and then a stock loader, and committed in a second transaction. Each pass releases
 * its pooled connection in finally, and a failure in either clears the ok flag that picks the
 * closing dialog.
 */
package unnamed;


import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

public final class MenuRecipeImportAction implements ActionListener
{
	private JPanel panel;

	public MenuRecipeImportAction(JPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (Dialogs.confirmDialog(panel,
				"Ati efectuat corect operatia de export si procesare.", Messages.confirmare))
		{
			String menu = Dialogs.getLoadDialogLocation(panel, "Meniul", "csv");
			if (menu != null)
			{
				String recipe = Dialogs.getLoadDialogLocation(panel, "Retetarul", "csv");
				if (recipe != null)
				{
					// One context is shared by both passes; its defaults id is also passed when
					// creating every new subsection.
					ImportContext ic = new ImportContext();
					boolean ok = true;
					try
					{
						try
						{
							LineNumberReader lnr = new LineNumberReader(new FileReader(menu));
							String line = lnr.readLine();
							while (line != null)
							{
								// Lines failing Validators.correctString are skipped; a valid line
								// must split into at least five fields, read by position.
								if (Validators.correctString(line))
								{
									// columns: code|product|subsection|section|price
									Vector v = TextUtils.split(line, '|');
									String psCode = (String) v.get(0);
									String productName = (String) v.get(1);
									String subSectionName = (String) v.get(2);
									String productSectionName = (String) v.get(3);

									String price = (String) v.get(4);

									// Sections are looked up by name and created with empty extra
									// strings only when absent, so a section name repeated on
									// later lines reuses the first id.
									CategoryItem si = ProductCatalog.getInstance().findCategory(productSectionName);
									int sectionId;
									if (si == null)
									{
										sectionId = ProductCatalog.getInstance().addCategory(productSectionName, "", "");
									}
									else
									{
										sectionId = si.id;
									}
									// A new subsection is created white, under the section id,
									// which is also passed as text, with false and 0.0 as its last
									// two values.
									CategoryComboItem ci = ProductCatalog.getInstance().findProduct(subSectionName,
											null);
									int subSectionId;
									if (ci == null)
									{
										ci = ProductCatalog.getInstance().addCategory(sectionId, subSectionName,
												Color.WHITE.getRGB(), String.valueOf(sectionId), ic.defaults.id, false,
												0.0);
									}
									subSectionId = ci.id;

									double productSellingPrice = NumberParser.parseDouble(price);
									// The catalog's next product code is requested for each line
									// and passed as the recipe's image id.
									int imageId = ProductCatalog.getInstance().nextProductCode();
									// The product name fills three arguments and psCode from the
									// first column is passed as the code; the remaining arguments
									// are empty vectors, blanks and fixed flags.
									RestLogic.getInstance().addRecipe(subSectionId,
											productName,
											productSellingPrice,
											new Vector(),
											imageId,
											productName,
											productName,
											"",
											"",
											"",
											false,
											true,
											false,
											new Vector(), null,
											psCode,
											new Vector(),
											1);
								}
								line = lnr.readLine();
							}
						}
						catch (IOException ex1)
						{
							// An IOException ends the menu pass but still falls through to commit,
							// so recipes added from lines read before it are kept.
							Logger.logException(ic, ex1);
							ok = false;
						}
						ConnectionPool.getInstance().commit();
					}
					catch (SQLException ex2)
					{
						Logger.logException(ic, ex2);
						ok = false;
						try
						{
							// A failing rollback is only logged, so the release in finally still
							// runs.
							ConnectionPool.getInstance().rollback();
						}
						catch (RuntimeException ex)
						{
							Logger.logException(ic, ex);
						}
					}
					finally
					{
						ConnectionPool.getInstance().releaseConnection();
					}
					try
					{
						SalesTableLoader stl = new SalesTableLoader();
						StockTableLoader stloader = new StockTableLoader();
						// The same recipe file is read twice, sales rows first and stock rows
						// second, and both are committed together below.
						ic.importTable(recipe, stl);
						ic.importTable(recipe, stloader);
						ConnectionPool.getInstance().commit();
					}
					catch (SQLException ex1)
					{
						Logger.logException(ic, ex1);
						ok = false;
						try
						{
							ConnectionPool.getInstance().rollback();
						}
						catch (RuntimeException ex)
						{
							Logger.logException(ic, ex);
						}
					}
					finally
					{
						ConnectionPool.getInstance().releaseConnection();
					}
					// Success is shown only when neither pass logged an exception.
					if (ok)
					{
						Dialogs.okDialog(panel, Messages.operatieExecutata, Messages.succes);
					}
					else
					{
						Dialogs.errorDialog(panel, Messages.operatieEsuata, Messages.eroare);
					}
				}
			}
		}
	}

}
