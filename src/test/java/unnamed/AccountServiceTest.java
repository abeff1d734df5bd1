/*
 * Checks AccountService against the test database: account entries summed per account type,
 * membership of a company in a client group, and company data stored encrypted yet read back in
 * clear.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

import org.junit.Test;

import ro.ixsanix.clienti.ClientPersJuridica;

public class AccountServiceTest {

    /**
     * Saves a new company through the service, then commits and releases the pool connection so
     * later reads and raw queries see it. Returns the new client id.
     */
    static int company(String name) throws Exception {
        ClientPersJuridica pj = new ClientPersJuridica(-1, -1, name, "RO123", "J40/1/2000", "Str. Lunga 1", "Iasi", null, null, 0, null,
                        null, null, "0232000000", null, null, null, 0, -1, null, 30, 0, null, null, null, null, null, null);
        int id = AccountService.getInstance().saveClient(pj);
        ConnectionPool.getInstance().commit();
        ConnectionPool.getInstance().releaseConnection();
        return id;
    }

    @Test
    public void accountEntriesRaiseAndLowerTheBalance() throws Exception {
        TestDb.open();
        TestDb.sql("delete from cont_client");
        int client = company("Firma SRL");
        AccountService service = AccountService.getInstance();

        // Entries on account type 1 are 100 and -30, giving 70; the 5 on type 2 must not count.
        service.addAccountEntry(1, client, 100, "Alimentare cont");
        service.addAccountEntry(1, client, -30, "Consum");
        service.addAccountEntry(2, client, 5, "Alt cont");

        double balance = 0;
        for (AccountEntry2 e : service.getAccountEntries(client, 1)) {
            balance += e.amount;
        }
        assertEquals(70, balance, 0.001);
        // The history's last element carries the account's balance after all entries in the range,
        // here 70.
        Vector<AccountEntry> history = service.getDao().accountHistory(client, 1, new Timestamp(0), Timestamp.valueOf("3000-01-01 00:00:00"));
        assertEquals(70, history.lastElement().balance, 0.001);
        // Account type -1 returns the entries of every type: all 3.
        assertEquals(3, service.getAccountEntries(client, -1).size());
    }

    @Test
    public void aCompanyAddedToAGroupIsFoundThroughTheGroupsKey() throws Exception {
        TestDb.open();
        // A fresh group key; clients_groups is emptied so no earlier member remains.
        TestDb.sql("delete from clients_groups; insert into keys(label) values ('grup_test'); "
                        + "insert into pers_juridice_groups(id_key) select max(id) from keys where label = 'grup_test'");
        AccountService service = AccountService.getInstance();
        String group = service.getGroupId("grup_test");
        ClientPersJuridica pj = new ClientPersJuridica(-1, -1, "Beta SRL", "RO9", null, null, null, null, null, 0, null, null, null, null,
                        null, null, null, 0, -1, null, 0, 0, null, null, null, null, null, null);

        // The group's id is passed inside a comma-separated list, after another value.
        int client = service.addClient(pj, "x," + group);

        assertEquals(client, service.getGroupClients("grup_test", 1).get(0).getId());
        assertEquals(true, AccountService.isMember(client, "grup_test"));
        // A company saved without the group is not a member.
        assertEquals(false, AccountService.isMember(company("Delta SRL"), "grup_test"));
    }

    @Test
    public void aCompanyIsStoredEncryptedAndReadBackInClear() throws Exception {
        TestDb.open();
        int client = company("Alfa SRL");

        ClientPersJuridica read = (ClientPersJuridica) AccountService.getInstance().getClient(client);
        assertEquals("Alfa SRL", read.getCompanyName());
        assertEquals("RO123", read.getCui());
        assertEquals(30, read.getNrZileScadenta());
        assertEquals(-1, read.getIdAgent());
        try (Connection conn = ConnectionFactory.getInstance().createConnection(10); Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("select nume from persoane_juridice p inner join clienti c on c.idpersjuridica = p.id where c.id = " + client)) {
            rs.next();
            // The raw nume column must not contain the clear name, which shows it is stored
            // encrypted.
            assertEquals(false, rs.getString(1).contains("Alfa"));
        }
        // An id with no client gives null.
        assertNull(AccountService.getInstance().getClient(-1));
    }
}
