/*
 * Stand-in for the vendor server's content requests: agreements, the feedback e-mail, the manual
 * recommendations of the circle tab and the customer-service page, all read from the data folder,
 * plus the web pages and images those replies point to (served by this same server).
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class Content {
    static void install(VendorServer server) {
        server.route("/app/control/app/agreement", call -> {
            JsonElement url = VendorServer.dataJson("agreement.json", call.base()).getAsJsonObject().get(call.query.get("code"));
            if (url == null) {
                call.fail(1, "unknown agreement " + call.query.get("code"));
                return;
            }
            JsonObject data = new JsonObject();
            data.add("agreement", url);
            call.ok(data);
        });
        server.route("/app/control/app/officialInformation",
                call -> call.ok(VendorServer.dataJson("officialInformation.json", call.base())));
        server.route("/app/overseas/app/manualRecommend",
                call -> call.ok(VendorServer.dataJson("manualRecommend.json", call.base())));
        server.route("/app/overseas/app/customerServiceConfig",
                call -> call.ok(VendorServer.dataJson("customerServiceConfig.json", call.base())));
        VendorServer.Handler files = call -> {
            Path file = VendorServer.data(call.path.substring(1)).normalize();
            if (call.path.contains("..") || !Files.isRegularFile(file)) {
                call.send(404, "text/plain", new byte[0]);
                return;
            }
            String name = file.getFileName().toString();
            String type = name.endsWith(".html") ? "text/html;charset=UTF-8"
                    : name.endsWith(".png") ? "image/png" : "application/octet-stream";
            call.send(200, type, Files.readAllBytes(file));
        };
        server.route("/web/", files);
        server.route("/img/", files);
    }

    private Content() {
    }
}
