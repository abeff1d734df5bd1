/*
 * SAX handler that fills a caller-supplied Properties object while configuration XML is parsed.
 * Each start tag is matched by name, ignoring case, and selected attributes are copied into either
 * attribute-named or fixed keys. The Properties object is changed in place, so the caller reads it
 * after parsing ends. Later elements overwrite earlier ones that share a key.
 */
package unnamed;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import ro.prinezo.utils.noarch.Validators;

public final class ConfigXmlHandler extends DefaultHandler {
    private boolean lenient;
    private Properties properties;

    /**
     * The flag turns off value validation for param elements, and the Properties object receives
     * every entry written below.
     */
    public ConfigXmlHandler(boolean bl, Properties properties) {
        this.lenient = bl;
        this.properties = properties;
    }

    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if( qName.equalsIgnoreCase("param")){
            String name = attributes.getValue("name");
            String value = attributes.getValue("value");
            // In lenient mode every param is stored; otherwise only values that pass the string
            // validator are kept, and the rest are dropped without notice.
            if (this.lenient || Validators.correctString(value)) {
                this.properties.put(name, value);
            }
           
        }
        // module, section, application and ecr each write one fixed key, so only the last such
        // element in the document is kept; section reads its value attribute rather than name.
        if( qName.equalsIgnoreCase("module")){
            String moduleName = attributes.getValue("name");
            this.properties.put("module", moduleName);
        }
        if( qName.equalsIgnoreCase("section")){
            String sectionName = attributes.getValue("value");
            this.properties.put("section", sectionName);
        }
        if( qName.equalsIgnoreCase("application")){
            String applicationClass = attributes.getValue("class");            
            this.properties.put("application", applicationClass);
        }
        if( qName.equalsIgnoreCase("ecr")){
            String ecrName = attributes.getValue("name");            
            this.properties.put("ecr", ecrName);
        }
    }
}
