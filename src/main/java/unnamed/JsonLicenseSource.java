package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Reads a licence JSON file into a LicenseBean and answers its field values and section entries.
 */
public final class JsonLicenseSource {

    private LicenseBean bean;

    /**
     * Returns false when the file is missing, does not parse or has no Licenta_App section.
     */
    public boolean load(String path) throws IOException {
        // The bean is cleared first, so after a failed load get answers null and entries is empty.
        bean = null;
        File f = new File(path);
        if (!f.isFile())
            return false;

        // The file is read as UTF-8. A read error throws, while text that does not parse leaves
        // bean null.
        bean = LicenseUtils.parseLicense(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));

        // A bean without Licenta_App stays loaded even though false is returned, so get still
        // answers its other sections.
        return bean != null && bean.get(LicenseSection.Licenta_App.name()) != null;
    }

    /**
     * Null when nothing is loaded or the field is missing.
     */
    public String get(String section, String field) {
        return LicenseUtils.getValue(bean, section, field);
    }

    /**
     * The section's fields in file order; empty when the section is missing.
     */
    public Vector<ExpiryEntry> entries(String section) {
        // Each call returns a new vector.
        Vector<ExpiryEntry> entries = new Vector<>();
        LinkedHashMap<String, String> fields;

        if (bean != null && (fields = bean.get(section)) != null) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                entries.add(new ExpiryEntry(e.getKey(), e.getValue()));
            }
        }

        return entries;
    }
}
