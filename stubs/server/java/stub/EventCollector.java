/*
 * Stand-in for the vendor's usage-event collector (event.vendor.example/collect/app_userevent): it
 * answers the per-event switch request and takes the app's batches (form field "data": the batch
 * {"data":[...]} gzipped and Base64-encoded), keeping every event it receives for a test or a run.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class EventCollector {
    /** Every event received, in order. */
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    /** The per-event switches handed to the app (event name to 0 or 1); an event not named is on. */
    public final JsonObject switches = new JsonObject();

    static EventCollector install(VendorServer server) {
        EventCollector collector = new EventCollector();
        server.route("/collect/app_userevent/switch", call -> call.ok(collector.switches));
        server.route("/collect/app_userevent", collector::take);
        return collector;
    }

    private void take(VendorServer.Call call) throws IOException {
        String data = null;
        for (String pair : call.body.split("&")) {
            if (pair.startsWith("data=")) {
                data = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        if (data == null) {
            call.fail(1, "no data");
            return;
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            String batch = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (JsonElement event : JsonParser.parseString(batch).getAsJsonObject().getAsJsonArray("data")) {
                events.add(event.getAsJsonObject());
            }
        }
        VendorServer.log("events received: " + events.size());
        call.ok(new JsonObject());
    }
}
