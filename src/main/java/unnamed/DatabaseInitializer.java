package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ro.prinezo.utils.noarch.FileUtils;

/**
 * Start-up check that one copy of an install runs at a time: its process id is kept in
 * "&lt;instance&gt;.pid" in the current folder.
 */
public final class DatabaseInitializer {

    private DatabaseInitializer() {}

    public static void initialize(String instance, PidCheckConfig config) throws IOException {
        File pidFile = new File(FileUtils.getCurrentDir(), instance + ".pid");

        // With the check disabled, the file is overwritten without being read.
        if (!config.disabled && pidFile.exists()) {
            String pid = new String(Files.readAllBytes(pidFile.toPath()), StandardCharsets.UTF_8).trim();
            // Only a live process with the stored id stops the start; an empty file or a dead id
            // is taken over, while non-numeric text throws NumberFormatException.
            if (!pid.isEmpty() && ProcessHandle.of(Long.parseLong(pid)).map(ProcessHandle::isAlive).orElse(false)) {
                throw new IOException(instance + " ruleaza deja (pid " + pid + ")");
            }
        }

        Files.write(pidFile.toPath(), String.valueOf(ProcessHandle.current().pid()).getBytes(StandardCharsets.UTF_8));
        // Removed on a normal JVM exit; a file left by a crash fails the liveness check and is
        // taken over.
        pidFile.deleteOnExit();
    }
}
