/*
 * Exercises two DAOs without any screen, taking each from the connection pool. It inserts a
 * festive event through the DAO's statement, attaches a product's festive price to it and reads
 * both back. It also seeds a key with a language-2 message and looks the message up. The pool's
 * work is rolled back at the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;

import org.junit.Test;

import ro.ixsanix.restaurant.store.cl.FestiveDao;
import ro.ixsanix.utils.multilanguage.db.MultilangDao;

/**
 * The catalogue's statement sets without a screen: a catering event's product at its festive
 * price, and a label's translation.
 */
public class CatalogDaosTest {

    /**
     * The class's statements are registered on a pooled connection before the pool is asked for
     * the DAO bound to that connection.
     */
    static Object dao(Class c) {
        ConnectionPool pool = ConnectionPool.getInstance();
        PooledConnection pc = pool.getConnection();
        pool.registerStatement(c.getName(), pc);
        return pool.getStatement(c, pc);
    }

    @Test
    public void festiveDatesAndTranslations() throws Exception {
        TestDb.open();
        FestiveDao festive = (FestiveDao) dao(FestiveDao.class);
        Timestamp day = Timestamp.valueOf("2031-05-01 18:00:00");
        festive.insertFestiveStmt.setInt(1, 7);
        festive.insertFestiveStmt.setTimestamp(2, day);
        festive.insertFestiveStmt.setDouble(3, 5000);
        festive.insertFestiveStmt.setDouble(4, 1200);
        festive.insertFestiveStmt.setDouble(5, 800);
        festive.insertFestiveStmt.execute();
        // Read right after execute, the last insert id is the event id that the festive date row
        // points to.
        int id = ConnectionPool.getInstance().getConnection().lastInsertId();
        festive.insertFestiveDate(id, 99, 35.5);
        // The window from the event day to the following midnight contains the 18:00 event.
        Festive event = (Festive) festive.findFestives(7, day, Timestamp.valueOf("2031-05-02 00:00:00")).get(0);
        assertEquals(5000, event.total, 0.001);
        assertEquals(35.5, festive.findFestiveDate(99, id).festivePrice, 0.001);

        TestDb.sql("insert into keys (label) values ('salut_h5');"
                + "insert into messages (id_key, id_lang, label) select id, 2, 'Hello' from keys where label = 'salut_h5'");
        MultilangDao lang = (MultilangDao) dao(MultilangDao.class);
        assertEquals("Hello", lang.getMessage("salut_h5", 2));
        // Language 1 has no message for the key, so the lookup gives null.
        assertEquals(null, lang.getMessage("salut_h5", 1));
        ConnectionPool.getInstance().rollback();
    }
}
