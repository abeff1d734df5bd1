/*
 * Round-trips data through three DAOs on one pooled connection: a subscription type, a client
 * contract, a period with one session used and a payment through ContracteDao; an app event
 * through EventsImpl; and channel messages through MessengerDao. Ids of new rows come from
 * PostgreSQL's lastval(), the last sequence value of this session, so each insert and its id
 * lookup must share one connection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import org.junit.Test;

import ro.ixsanix.acces.contracte.ContracteDao;
import ro.ixsanix.utils.events.db.EventsImpl;
import ro.ixsanix.utils.messaging.db.MessengerDao;

public class ContracteDaoTest {

    static Connection connection() throws Exception {
        TestDb.open();
        return ConnectionPool.getInstance().getConnection().connection;
    }

    /**
     * Must run right after the insert whose id is wanted; any later sequence use on this
     * connection changes the answer.
     */
    static int lastId(Connection conn) throws Exception {
        ResultSet rs = conn.createStatement().executeQuery("select lastval()");
        rs.next();
        return rs.getInt(1);
    }

    @Test
    public void aClientContractWithAPeriodAndAPaymentIsFoundByCardAndByClient() throws Exception {
        Connection conn = connection();
        TestDb.sql("delete from abonamente_clients where id_client = 777");
        ContracteDao dao = new ContracteDao(conn);
        dao.insertSubscription.setString(1, "Lunar");
        dao.insertSubscription.setInt(2, 30);
        dao.insertSubscription.setInt(3, 1);
        dao.insertSubscription.setInt(4, 3);
        dao.insertSubscription.setInt(5, 5);
        dao.insertSubscription.setInt(6, 12);
        dao.insertSubscription.execute();
        int type = lastId(conn);
        // The card code takes the new type's id, so it is unique to this run; the null entry needs
        // a typed setNull below, since setObject has no SQL type to infer from null.
        Object[] contract = {type, 777, "CARD-" + type, "", null, 0, 0};
        for (int i = 0; i < contract.length; i++) {
            if (contract[i] == null) {
                dao.insertClientContract.setNull(i + 1, Types.INTEGER);
            } else {
                dao.insertClientContract.setObject(i + 1, contract[i]);
            }
        }
        dao.insertClientContract.execute();
        int contractId = lastId(conn);
        dao.insertPeriod.setInt(1, contractId);
        dao.insertPeriod.execute();
        int period = lastId(conn);
        dao.updatePeriodStart.setTimestamp(1, Timestamp.valueOf("2024-01-01 00:00:00"));
        dao.updatePeriodStart.setInt(2, period);
        dao.updatePeriodStart.execute();
        dao.incrementSessions.setInt(1, period);
        dao.incrementSessions.execute();
        dao.insertPayment.setInt(1, period);
        dao.insertPayment.setDouble(2, 150);
        dao.insertPayment.execute();
        conn.commit();

        Vector<ClientSubscription> byCard = dao.findContractsByCard("CARD-" + type);
        assertEquals(1, byCard.size());
        assertEquals("Lunar", byCard.get(0).subscriptionName);
        assertEquals("SUSPENDAT", byCard.get(0).statusName);
        assertEquals(-1, byCard.get(0).promotionId);
        // One incrementSessions call gives used 1; total 12 is the sixth value given to
        // insertSubscription.
        ContractSummary summary = dao.findActiveContracts(777).lastElement();
        assertEquals(1, summary.used);
        assertEquals(12, summary.total);
        assertEquals(150, dao.sumPayments(period), 0.001);
        assertEquals(period, dao.findOpenPeriods(contractId).get(0).id);
        assertEquals(12, dao.findSubscriptionById(type).sessions);
    }

    @Test
    public void anAppEventAndAChannelMessageRoundTrip() throws Exception {
        Connection conn = connection();
        EventsImpl events = new EventsImpl(conn);
        EventRecord event = new EventRecord();
        event.time = Timestamp.valueOf("2024-05-01 10:00:00").getTime();
        event.type = 0;
        event.appId = 4242;
        events.insertEvent(event);
        // Only a type 0 event is inserted for app 4242 here.
        assertEquals(event.time, events.getLastType0Date(4242).getTime());
        assertNull(events.getLastType1Date(4242));

        MessengerDao messages = new MessengerDao(conn);
        // Emptied first so the count below covers only these two rows.
        messages.deleteAllStatement.execute();
        // The third value shifts each timestamp from now: chat1 one minute ahead, chat2 one minute
        // behind.
        Object[][] rows = {{"chat1", "salut", 60_000L}, {"chat2", "expirat", -60_000L}};
        for (Object[] row : rows) {
            messages.insertStatement.setString(1, (String) row[0]);
            messages.insertStatement.setString(2, (String) row[1]);
            messages.insertStatement.setTimestamp(3, new Timestamp(System.currentTimeMillis() + (Long) row[2]));
            messages.insertStatement.execute();
        }
        conn.commit();
        // Both channel names begin with "chat", yet only the row dated in the future comes back.
        Vector<MessengerRecord> found = messages.findByChannel("chat");
        assertEquals(1, found.size());
        assertEquals("salut", found.get(0).text);
    }
}
