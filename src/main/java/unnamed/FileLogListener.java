package unnamed;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import ro.prinezo.utils.noarch.LogListener;
import ro.prinezo.utils.noarch.Logger;

/**
 * Adauga liniile de jurnal la sfarsitul fisierului de log curent al Logger-ului; cand Logger
 * trece la alt fisier, il deschide pe cel nou.
 */
public final class FileLogListener implements LogListener {

    private PrintWriter writer;
    private String openFile;

    public FileLogListener() {
    }

    @Override
    public synchronized void log(int level, String line) {
        String fileName = Logger.getFileName();
        // Until the Logger has a file name, lines are dropped.
        if (fileName == null) {
            return;
        }
        try {
            // The Logger's current file name is checked on every line, so switching to a new file
            // needs no other signal.
            if (writer == null || !fileName.equals(openFile)) {
                if (writer != null) {
                    writer.close();
                }
                // Opened for appending and flushing on every line, so nothing is lost if the
                // program stops.
                writer = new PrintWriter(new FileWriter(fileName, true), true);
                openFile = fileName;
            }
            writer.println(line);
        } catch (IOException e) {
            // direct la consola, nu prin Logger, ca sa nu revina aici
            e.printStackTrace(Logger.console);
        }
    }
}
