/*
 * Collects element text during a SAX parse: startElement opens a buffer when the qualified name
 * matches, characters appends to it while it is open, and endElement adds the trimmed text to the
 * caller's vector and closes the buffer, so matches arrive in document order.
 */
package unnamed;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the XML a phone posts: the text of every element with the given name goes into values.
 */
public class PhoneXmlHandler extends DefaultHandler {

    private final String element;
    private final Vector values;
    private StringBuilder text;

    public PhoneXmlHandler(String element, Vector values) {
        this.element = element;
        this.values = values;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (element.equals(qName)) {
            text = new StringBuilder();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Text of other elements nested inside a match is appended to it too.
        if (element.equals(qName) && text != null) {
            values.add(text.toString().trim());
            text = null;
        }
    }
}
