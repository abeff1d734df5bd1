/*
 * Builds a DOM document from the recipe panel's table rows and writes it, indented and encoded as
 * UTF-8, to a file the user chooses. Success or any failure is reported through dialogs.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ro.ixsanix.restaurant.gui.admin.recipe.RecipesPanel;
import ro.prinezo.utils.noarch.Logger;

/**
 * Writes the section's products into an XML file the user picks: one produs element per product,
 * with its id, code, subcategory, price and internal use.
 */
public final class ProductsXmlAction implements ActionListener {

    private final RecipesPanel panel;

    public ProductsXmlAction(RecipesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String fileName = Dialogs.getSaveDialogLocation(panel, Messages.alegetiFisierulDestinatie, "xml");
        // A dismissed save dialog returns null, and the export stops before any document is built.
        if (fileName == null) {
            return;
        }
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("produse");
            // ProductsXmlImportAction reads this root attribute as the section of every imported
            // product.
            root.setAttribute("sectie", RecipesPanel.getSectie(panel).name);
            doc.appendChild(root);
            // Each element of the table's data must be a RecipeRow. One produs element is appended
            // per row, in table order.
            for (Object o : RecipesPanel.getTableModel(panel).data) {
                RecipeRow r = (RecipeRow) o;
                Element p = doc.createElement("produs");
                p.setAttribute("id", String.valueOf(r.productId));
                // Numbers and booleans go through String.valueOf. For example, a price of 12.5 is
                // written as 12.5 and internal use as true or false.
                p.setAttribute("cod", String.valueOf(r.cod));
                p.setAttribute("categorie", r.subcategory);
                p.setAttribute("pret", String.valueOf(r.price));
                p.setAttribute("uzIntern", String.valueOf(r.uzIntern));
                // The product name is stored as the element's text rather than as an attribute;
                // the importer reads it back trimmed.
                p.setTextContent(r.name);
                root.appendChild(p);
            }
            // A Transformer created without a stylesheet copies the DOM unchanged; the INDENT
            // property only adds line breaks.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(doc), new StreamResult(new File(fileName)));
            Dialogs.okDialog(panel, "Export efectuat: " + fileName, Messages.succes);
        } catch (Exception ex) {
            Logger.logException(this, ex);
            Dialogs.errorDialog(panel, Messages.operatieEsuata, Messages.eroare);
        }
    }
}
