package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import receiver.ReceiverStandIn;

public class JsonSenderTest {

    @Test
    public void theJsonGoesToTheSettingsAddressAndTheAnswerToTheCallback() throws Exception {
        TestDb.open();
        // the setting is stored with '=' in place of ':'
        TestDb.sql("insert into settings(name, value) values ('jsonUrl', 'http=//127.0.0.1=19986/json') "
                + "on conflict (name) do update set value = excluded.value");
        AppSettings3.apply(AppSettings.load());
        ReceiverStandIn server = new ReceiverStandIn(19986, "{\"ok\":true}");
        Vector<String> answers = new Vector<>();
        try {
            JsonSender.send("{\"id\":7}", answers::add);
        } finally {
            // Stopped in finally, so port 19986 is freed even if send throws.
            server.stop();
        }
        assertEquals("POST /json\n{\"id\":7}", server.received.get(0));
        assertEquals("{\"ok\":true}", answers.get(0));
    }
}
