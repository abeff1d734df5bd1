/*
 * Message that wraps one XML string, set at construction and kept in a private field.
 */
package unnamed;

public final class XmlMessage extends Message {
	// ----- instance fields
	private static final long serialVersionUID = 3741895658653306303L;
	private String xml ;
 
	public XmlMessage(String xmlString) {
	xml = 	xmlString;
	}

}
