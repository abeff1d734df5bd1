/*
 * Drives access control end to end through a local DeviceGatewayStandIn server. Settings point the
 * program at it, card reads arrive as gateway events, and the test checks the presence rows, the
 * client's account and order, and the relay commands sent back. Each handled card read is expected
 * to add exactly one command, so waitFor counts commands to know a read was processed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import devicegateway.DeviceGatewayStandIn;

public class AccessControlTest {

    @Test
    public void cardReadsAtTheGatewayOpenTheRelaysForAnEmployeeAndAPayingClient() throws Exception {
        TestDb.open();
        AppSettings3.apply(AppSettings.getInstance());
        // The server's actual port is read back below when its URL is written into the settings.
        DeviceGatewayStandIn gateway = new DeviceGatewayStandIn(0, "acces", "secret");
        // Written with single quotes for readability; they become double quotes before the JSON
        // goes into the settings table.
        String config = "[{'locations':['POARTA15'],'inReaderDevice':'acces.intrare','outReaderDevice':'acces.iesire',"
                + "'relayDevice':'acces.releu','openRelayInwardsCodes':[1],'openRelayOutwardsCodes':[2],"
                + "'employeesAccessSchedule':{'*':{'start':'00:00','stop':'23:59'}},'productIdsForPromotions':{'9153':9154},"
                + "'scadeValoareContInwards':true,'secondsForUniquePay':60,'refuseAccesInBelowThreshold':10,'idUser':9151}]";
        // Rows left by earlier runs under the same fixed ids are deleted before each insert, so
        // the test can run again on the same database. Subcategory 9156 ends up on the new 0.19
        // VAT rate whether it already existed (update) or is created (insert where not exists).
        TestDb.sql("delete from settings where name like 'deviceGateway%' or name = 'accessControlConfigs';"
                + "insert into settings (name, value) values ('deviceGatewayUrl', 'http://127.0.0.1:" + gateway.server.getAddress().getPort() + "/gateway'),"
                + " ('deviceGatewayUser', 'acces'), ('deviceGatewayPassword', 'secret'), ('accessControlConfigs', '" + config.replace('\'', '"') + "');"
                + "delete from users where id = 9151; delete from access_presence where id_account = 9151;"
                + "insert into users (id, name, login, cod_autentificare) values (9151, 'Ion Portar', 'portar', 'E9151');"
                + "delete from promotii_clienti where id_client = 9152; delete from cont_client where id_client = 9152;"
                + "delete from order_command_uuids where id_order in (select id from orders where id_client = 9152);"
                + "delete from sales where id_order in (select id from orders where id_client = 9152); delete from orders where id_client = 9152;"
                + "insert into promotii_clienti (id_client, id_promotie, card, card_stop) values (9152, 9153, 'C9152', 'C9152');"
                + "insert into cont_client (id_client, tip_cont, valoare) values (9152, 1, 50);"
                + "delete from locations where id = 9155; delete from tables where id = 9155;"
                + "insert into locations (id, name, cod) values (9155, 'Poarta', 'POARTA15');"
                + "insert into tables (id, label, id_locatie) values (9155, 'Poarta', 9155);"
                + "delete from products where id = 9154; delete from produse_reteta where id_product = 9154;"
                + "insert into tva (cota) values (0.19); update subcategories set id_tva = currval('tva_id_seq') where id = 9156;"
                + "insert into subcategories (id, label, id_tva) select 9156, 'Acces', currval('tva_id_seq') where not exists (select 1 from subcategories where id = 9156);"
                + "insert into products (id, label, id_subcategory) values (9154, 'Intrare', 9156);"
                + "insert into produse_reteta (id_product, sell_price) values (9154, 15)");
        // Called for the tables that just received rows with explicit ids.
        TestDb.syncIds("users", "locations", "tables", "products", "subcategories");

        // Started only after the settings exist, since it is configured from them.
        DeviceGateway.startFromSettings();
        gateway.cardRead("acces", "intrare", "E9151");
        // The employee's entry adds a presence row and the exit removes it.
        waitFor(gateway, 1);
        assertEquals(1, count("select count(*) from access_presence where id_account = 9151"));
        gateway.cardRead("acces", "iesire", "E9151");
        waitFor(gateway, 2);
        assertEquals(0, count("select count(*) from access_presence where id_account = 9151"));

        // the client pays the entry (15) from the account: 35 left, the order tied to the reading
        gateway.cardRead("acces", "intrare", "C9152");
        waitFor(gateway, 3);
        assertEquals(35, count("select sum(valoare) from cont_client where id_client = 9152"));
        assertEquals(1, count("select count(*) from order_command_uuids u join orders o on o.id = u.id_order where o.id_client = 9152"));
        // the entry's line at its subcategory's VAT rate
        assertEquals(1, count("select count(*) from sales s join orders o on o.id = s.id_order where o.id_client = 9152 and s.cota_tva = 0.19"));
        // Commands follow the order of the reads: index 0 is the employee's entry with
        // openRelayInwardsCodes 1, and index 1 is the exit with openRelayOutwardsCodes 2.
        assertTrue(gateway.commands.get(0).contains("\"deviceName\":\"acces.releu\""));
        assertTrue(gateway.commands.get(0).contains("\"1\":\"ON__CLOSED__SET\""));
        assertTrue(gateway.commands.get(1).contains("\"2\":\"ON__CLOSED__SET\""));
    }

    private static void waitFor(DeviceGatewayStandIn gateway, int commands) throws InterruptedException {
        // Polls every 100 ms for at most 100 rounds (about 10 seconds), then asserts the exact
        // count, so both a missing and an extra command fail.
        for (int i = 0; i < 100 && gateway.commands.size() < commands; i++) {
            Thread.sleep(100);
        }
        assertEquals(commands, gateway.commands.size());
    }

    private static int count(String sql) throws Exception {
        // Each query opens its own new connection, so it sees only what the program has committed.
        try (Connection c = ConnectionFactory.getInstance().createConnection(10); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // The query must return a row; getInt reads its first column, which is how
            // sum(valoare) compares as 35.
            rs.next();
            return rs.getInt(1);
        }
    }
}
