package unnamed;

import java.io.File;
import java.util.Vector;

/**
 * Integrity checks of a licence file before it is installed: it parses as a licence JSON and
 * carries a non-empty checksum field.
 */
public final class FileChecksums {

    private FileChecksums() {}

    /**
     * Returns the problems found, empty when the file is fine.
     */
    public static Vector<String> check(File f) {
        final Vector<String> problems = new Vector<>();
        final String app = LicenseSection.Licenta_App.name();

        String contents = LicenseUtils.readFile(f);
        // A file holding only whitespace counts as empty.
        if (contents == null || contents.trim().isEmpty()) {
            problems.add(f.getPath() + " : fisier lipsa sau gol");
            return problems;
        }

        LicenseBean bean = LicenseUtils.parseLicense(contents);
        // It counts as a licence only if it has the Licenta_App section.
        if (bean == null || bean.get(app) == null) {
            problems.add(f.getPath() + " : nu este o licenta JSON");
            return problems;
        }

        String checksum = LicenseUtils.getValue(bean, app, "checksum");
        // A blank checksum counts as missing.
        if (checksum == null || checksum.trim().isEmpty())
            problems.add(f.getPath() + " : checksum lipsa");

        return problems;
    }
}
