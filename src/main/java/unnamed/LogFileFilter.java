/*
 * Chooses the log files to archive: startup.log and launcher.log in any case, plus any name
 * starting with dever_ and ending in .log, compared case-insensitively, e.g. DEVER_x.LOG.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File dir, String name) {

        if (name.equalsIgnoreCase("startup.log")) {
            return true;
        }

        if (name.equalsIgnoreCase("launcher.log")) {
            return true;
        }

        String lowerCase = name.toLowerCase();

        return lowerCase.startsWith("dever_") && lowerCase.endsWith(".log");
    }
}
