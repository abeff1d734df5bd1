package unnamed;

import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ro.ixsanix.restaurant.gui.ActiuniPanel;

/**
 * Takes in the products of an XML file as the recipes screen exports them (produse sectie=...,
 * one produs a product: cod, categorie, pret, the name as text): a known code gets the price,
 * a new one is added in its section and subcategory.
 */
public final class ProductsXmlImportAction extends TableImportAction {

    private final ActiuniPanel actiuniPanel;

    public ProductsXmlImportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        super(panel, "<produse sectie=\"..\"><produs cod=\"..\" categorie=\"..\" pret=\"..\">nume</produs></produse>", "xml");
        this.actiuniPanel = actiuniPanel;
    }

    @Override
    protected void importFile(String path) throws Exception {
        ImportContext ic = new ImportContext();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Any file with a DOCTYPE fails to parse, so no entities are declared or pulled in.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = factory.newDocumentBuilder().parse(new java.io.File(path)).getDocumentElement();
        // Matches produs elements at any depth, not only direct children of the root.
        NodeList products = root.getElementsByTagName("produs");
        for (int i = 0; i < products.getLength(); i++) {
            Element p = (Element) products.item(i);
            // Every product takes the root's section. A missing attribute reads as an empty
            // string.
            ic.product(root.getAttribute("sectie"), p.getAttribute("categorie"), p.getTextContent().trim(),
                    NumberParser.parseDouble(p.getAttribute("pret")), p.getAttribute("cod"));
        }
        // One notification after the whole file, not one per product.
        ActiuniPanel.getLogic(actiuniPanel).notifyListeners(2);
    }
}
