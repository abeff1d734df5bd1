package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import licenseserver.LicenseServerStandIn;

public class StartupTest {

    /**
     * A `SecurityException` subclass can be thrown from `checkExit` and unwinds the program's
     * `main` up to the test.
     */
    static final class ExitCalled extends SecurityException {}

    /** A program's main, started by the test. */
    interface Start {
        void run() throws Exception;
    }

    @Test
    public void startWithoutLicenceSendsTheRequestAndStopsAtTheRefusal() throws Exception {
        List<String> messages = startWithoutLicence(() -> RestaurantMain.main(TestDb.ARGS), "the program went past the licence check");
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.contains("Programul se va inchide, trebuie repornit manual !!")));
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.contains("licenta refuzata")));
    }

    @Test
    public void aConnectionReleasedWhileNoneCanBeOpenedGoesToTheThreadAskingForOne() throws Exception {
        TestDb.open();
        ConnectionPool pool = ConnectionPool.getInstance();
        Semaphore bound = new Semaphore(0);
        Semaphore release = new Semaphore(0);
        Semaphore released = new Semaphore(0);
        PooledConnection[] got = new PooledConnection[2];
        // Each holder takes one pooled connection, signals it, then waits. After `poolSize`
        // holders the pool has none left.
        for (int i = 0; i < ConnectionPool.poolSize; i++) {
            Thread holder = new Thread(() -> {
                PooledConnection conn = pool.getConnection();
                bound.release();
                release.acquireUninterruptibly();
                // Only the holder that gets the single permit below records its connection and
                // releases it.
                got[0] = conn;
                pool.releaseConnection();
                released.release();
            });
            holder.setDaemon(true);
            holder.start();
        }
        // Waits until every holder has its connection, so the asker must wait.
        bound.acquire(ConnectionPool.poolSize);
        Thread asker = new Thread(() -> got[1] = pool.getConnection());
        asker.setDaemon(true);
        try {
            // Port 1 makes opening a fresh connection fail, so the asker can only get a released
            // one.
            ConnectionFactory.create(1, "localhost", TestDb.NAME, false);
            asker.start();
            // Gives the asker time to block in `getConnection` before the release.
            Thread.sleep(500);
            release.release();
            assertTrue("the release waited for the pool", released.tryAcquire(5, TimeUnit.SECONDS));
            asker.join(5000);
            // The asker must receive the same connection object the holder gave back.
            assertSame(got[0], got[1]);
        } finally {
            // Restores the normal port and frees the remaining holders, even when an assertion
            // failed.
            ConnectionFactory.create(5432, "localhost", TestDb.NAME, false);
            release.release(ConnectionPool.poolSize);
        }
    }

    /**
     * Starts the program with no licence against the licence server stand-in, which refuses it, and
     * answers what the user was told until the program stopped; fails with the message given when it
     * does not stop.
     */
    static List<String> startWithoutLicence(Start program, String notStopped) throws Exception {
        TestDb.open();
        TestDb.sql("delete from settings where name like 'licensingjson%' or name = 'installName'");
        TestDb.sql("insert into settings(name, value) values ('installName', 'test')");
        HttpServer server = LicenseServerStandIn.start(9988);
        // The watcher presses "Trimite cererea" on the request dialog and records each message it
        // sees.
        DialogWatcher user = new DialogWatcher("Trimite cererea");
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }

            // Every other permission check passes, so only exit is intercepted.
            @Override
            public void checkPermission(java.security.Permission perm) {}
        });
        try {
            program.run();
            // Reached only when `run` returns without calling `System.exit`.
            fail(notStopped);
        } catch (ExitCalled expected) {
            // the program stopped
        } finally {
            System.setSecurityManager(null);
            server.stop(0);
        }
        return user.messages;
    }
}
