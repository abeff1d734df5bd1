/*
 * Wraps each document with the owner, the two folder titles and the export type, turns the result
 * into JSON with Gson and uploads it through MemshareClient. A refusal or an I/O error is only
 * logged, so callers never see a failure.
 */
package unnamed;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;

import ro.prinezo.utils.noarch.Logger;

/**
 * Sends the documents of the export channels to Memshare, under the two configured folder titles.
 */
public final class MemshareExporter {

    // exportatorul comun al tuturor canalelor
    public static MemshareExporter instance;

    private final Gson gson = new Gson();

    public void export(ExportType type, Object document) {
        // The LinkedHashMap keeps the JSON keys in insertion order: owner, levelOne, levelTwo,
        // type, document.
        Map<String, Object> envelope = new LinkedHashMap<String, Object>();
        envelope.put("owner", MemshareClient.getOwner());
        envelope.put("levelOne", MemshareClient.levelOneTitle);
        envelope.put("levelTwo", MemshareClient.levelTwoTitle);
        envelope.put("type", type.name());
        envelope.put("document", document);
        try {
            // A refused document is not retried. It is lost except for the warning.
            if (!MemshareClient.upload(gson.toJson(envelope))) {
                Logger.logWarning(this, "Memshare a refuzat documentul " + type);
            }
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }
}
