package unnamed;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Stops a test JVM that hangs (a modal dialog nobody answers, a Swing deadlock): after four
 * minutes it prints its threads and halts, so that the build fails instead of waiting for ever.
 */
public final class HangWatchdog extends RunListener {

    static final long LIMIT_MILLIS = 240_000;

    @Override
    public void testRunStarted(Description description) {
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(LIMIT_MILLIS);
            } catch (InterruptedException e) {
                // An interrupt ends the watch without halting.
                return;
            }
            System.err.println("Test JVM hung for " + LIMIT_MILLIS / 1000 + " s: " + description);
            Thread.getAllStackTraces().forEach((thread, stack) -> {
                System.err.println(thread);
                for (StackTraceElement frame : stack) {
                    System.err.println("\tat " + frame);
                }
            });
            // halt skips shutdown hooks, which a hung thread could block; exit could wait on them
            // for ever.
            Runtime.getRuntime().halt(1);
        });
        // As a daemon thread the watchdog does not keep the JVM alive once a run finishes within
        // the limit.
        watchdog.setDaemon(true);
        watchdog.start();
    }
}
