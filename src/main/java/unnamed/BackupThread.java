/*
 * Runs periodic database dumps from a daemon thread, so it never keeps the program alive. Each
 * pass sleeps one interval, then runs pg_dump and waits for it to finish.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ro.prinezo.utils.noarch.Logger;

/**
 * Dumps the database with pg_dump into the "backup" folder every BackupScheduler.backupMinutes.
 */
final class BackupThread extends Thread {

    private final ConnectionFactory factory;

    BackupThread(ConnectionFactory factory) {
        this.factory = factory;
        setDaemon(true);
    }

    @Override
    public void run() {
        // Checked only once, at start; a later change to a positive value does not start backups.
        if (BackupScheduler.backupMinutes <= 0) {
            return;
        }
        File dir = new File("backup");
        dir.mkdirs();
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        while (true) {
            try {
                Thread.sleep(BackupScheduler.backupMinutes * 60000L);
                String file = new File(dir, MoneyFormat.appName + "_" + format.format(new Date()) + ".sql").getPath();
                // Dropping the jdbc: prefix leaves the connection URI that is passed to pg_dump's
                // -d.
                new ProcessBuilder("pg_dump", "-d", factory.url.replace("jdbc:", ""), "-f", file).inheritIO().start().waitFor();
            } catch (InterruptedException | IOException e) {
                Logger.logException(this, e);
            }
        }
    }
}
