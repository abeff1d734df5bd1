/*
 * Answers the License questions by looking up keys in the wrapped JsonLicenseSource. The scalar
 * fields all come from the one section named in app, and the three entry lists come from sections
 * named by literal. So what every getter returns depends on what loadFrom has put into that
 * source.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * The License read from a JsonLicenseSource: the Licenta_App fields and the Hdd, Apps and Modules
 * sections.
 */
public final class ExecutorTask implements License {

    /**
     * Section key used by every scalar getter below; it is computed once from the enum constant's
     * name.
     */
    private static final String app = LicenseSection.Licenta_App.name();

    private final JsonLicenseSource source;

    public ExecutorTask(JsonLicenseSource source) {
        this.source = source;
    }

    @Override
    public boolean loadFrom(String path) throws IOException {
        return source.load(path);
    }

    @Override
    public String getName() {
        return source.get(app, "name");
    }

    @Override
    public Integer getMajorVersion() {
        // A missing key gives null. The text is trimmed before parsing, so " 3 " gives 3, while
        // "3a" throws NumberFormatException and also yields null rather than failing the caller.
        String value = source.get(app, "major_version");
        if (value == null)
            return null;

        try {
            return Integer.valueOf(value.trim());
        }
        catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String getSequence() {
        return source.get(app, LicenseField.sequence.name());
    }

    @Override
    public String getChecksum() {
        return source.get(app, "checksum");
    }

    @Override
    public String getGenerationDate() {
        return source.get(app, "data_generare");
    }

    /**
     * Each list getter hands its section name straight to the source's entries, so an absent
     * section behaves as the source decides.
     */
    @Override
    public Vector<ExpiryEntry> getHddEntries() {
        return source.entries("Hdd");
    }

    @Override
    public Vector<ExpiryEntry> getAppExpiry() {
        return source.entries("Apps");
    }

    @Override
    public Vector<ExpiryEntry> getModuleExpiry() {
        return source.entries("Modules");
    }
}
