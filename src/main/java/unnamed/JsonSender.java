/*
 * Sends a JSON string through the shared JSON client to the URL held in application settings,
 * adding the caller's callback to the client before sending. Calls are serialized on the class
 * lock. When no URL is configured, nothing is sent and the callback is not added.
 */
package unnamed;


import java.io.IOException;
import java.net.URISyntaxException;

public class JsonSender
{
    private static final String TAG = JsonSender.class.getName();

    public static synchronized void send(String json, final JsonCallback jsonCallback)
    {
        String jsonUrl = AppSettings3.getInstance().jsonUrl;

        if (jsonUrl != null) {

            // Every = in the stored value becomes :, so for example a=b=c is turned into a:b:c
            // before the client receives it.
            jsonUrl = jsonUrl.replace("=", ":");
            try {
                JsonClient jsonClient = JsonClient.getInstance();
                jsonClient.callbacks.add(jsonCallback);
                jsonClient.send(json, jsonUrl);

            } catch (IOException e) {
                Dialogs.errorDialog(MainWindow.instance,
                        "Eroare comunicare JSON. Incercati din nou peste cateva minute! Daca eroarea persista contactati adminii.", Messages.eroare);
                e.printStackTrace();
            } catch (URISyntaxException e) {
                Dialogs.errorDialog(MainWindow.instance,
                        "Eroare comunicare JSON. Incercati din nou peste cateva minute! Daca eroarea persista contactati adminii.", Messages.eroare);
                e.printStackTrace();
            }

        }
    }
}
