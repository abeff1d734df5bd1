package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Reads this machine's id, used by the licence as its hdd id.
 */
public final class HddIdProvider {

    /**
     * Tried in this order; the second file is the D-Bus location of the machine id.
     */
    private static final String[] files = { "/etc/machine-id", "/var/lib/dbus/machine-id" };

    private HddIdProvider() {}

    /**
     * Returns the first non-empty machine id file's content, trimmed.
     */
    public static String read() throws IOException {
        for (String name : files) {
            Path p = Paths.get(name);
            // A missing, unreadable or blank file is skipped. Trimming drops the trailing newline.
            if (Files.isReadable(p)) {
                String id = new String(Files.readAllBytes(p), StandardCharsets.UTF_8).trim();
                if (!id.isEmpty())
                    return id;
            }
        }
        // Thrown only when none of the files gives an id.
        throw new IOException("Nu am gasit machine-id");
    }
}
