/*
 * Stand-in for the vendor server's artwork ("mana") requests and its city list: the recommended
 * artworks, the artworks by id, the channels and their recommendation rows, one artwork's details
 * and its video address, and the weather cities, all from stubs/server/data/arwen. Pictures are
 * served by this same server under /img/arwen/.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public class Artworks {
    static void install(VendorServer server) {
        server.route("/app/control/mana/optimization", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement id : data(call).getAsJsonArray("optimization")) {
                JsonObject art = artwork(call, id.getAsInt());
                JsonObject item = new JsonObject();
                item.addProperty("posterImageUrl", art.get("videoSmallImage").getAsString());
                item.addProperty("title", art.get("name").getAsString());
                JsonObject manaInfo = new JsonObject();
                manaInfo.addProperty("videoId", id.getAsInt());
                item.add("manaInfo", manaInfo);
                list.add(item);
            }
            call.ok(list);
        });
        server.route("/app/control/mana/manaList", call -> {
            JsonArray list = new JsonArray();
            for (String id : call.query.getOrDefault("videoIds", "").split(",")) {
                JsonObject art = id.isEmpty() ? null : artwork(call, Integer.parseInt(id.trim()));
                if (art != null) {
                    list.add(art);
                }
            }
            call.ok(list);
        });
        server.route("/app/control/mana/channel", call -> call.ok(data(call).get("channel")));
        server.route("/app/control/mana/recommend", call -> {
            JsonElement rows = data(call).getAsJsonObject("recommend").get(call.query.get("channelId"));
            if (rows == null) {
                call.fail(1, "unknown channel " + call.query.get("channelId"));
                return;
            }
            JsonArray out = new JsonArray();
            for (JsonElement r : rows.getAsJsonArray()) {
                JsonObject row = r.getAsJsonObject().deepCopy();
                JsonArray items = new JsonArray();
                for (JsonElement id : row.remove("artworks").getAsJsonArray()) {
                    JsonObject art = artwork(call, id.getAsInt());
                    JsonObject item = new JsonObject();
                    item.addProperty("id", 1000 + id.getAsInt());
                    item.addProperty("name", art.get("name").getAsString());
                    item.addProperty("title", art.get("name").getAsString());
                    item.addProperty("manaId", id.getAsInt());
                    item.addProperty("posterImageUrl", art.get("wallImageUrl").getAsString());
                    JsonObject manaInfo = new JsonObject();
                    manaInfo.addProperty("videoSmallImage", art.get("videoSmallImage").getAsString());
                    manaInfo.addProperty("name", art.get("name").getAsString());
                    manaInfo.addProperty("videoId", id.getAsInt());
                    item.add("manaInfo", manaInfo);
                    items.add(item);
                }
                row.add("manaRecommendItemList", items);
                out.add(row);
            }
            call.ok(out);
        });
        server.route("/app/control/mana/mana", call -> {
            JsonObject art = artwork(call, Integer.parseInt(call.query.getOrDefault("videoId", "0")));
            if (art == null) {
                call.fail(1, "unknown artwork");
            } else {
                call.ok(art);
            }
        });
        server.route("/app/control/mana/stampUrl/", call -> {
            String id = call.path.substring("/app/control/mana/stampUrl/".length());
            JsonObject video = new JsonObject();
            video.addProperty("url", call.base() + "/video/arwen/" + id + ".mp4");
            call.ok(video);
        });
        server.route("/control/city/list", call -> call.ok(VendorServer.dataJson("arwen/cities.json", call.base())));
    }

    private static JsonObject data(VendorServer.Call call) throws IOException {
        return VendorServer.dataJson("arwen/artworks.json", call.base()).getAsJsonObject();
    }

    /** An artwork by video id, with its picture addresses on this server; null if unknown. */
    private static JsonObject artwork(VendorServer.Call call, int videoId) throws IOException {
        for (JsonElement e : data(call).getAsJsonArray("artworks")) {
            JsonObject art = e.getAsJsonObject();
            if (art.get("videoId").getAsInt() == videoId) {
                String img = call.base() + "/img/arwen/" + videoId + ".png";
                art.addProperty("wallImageUrl", img);
                art.addProperty("videoSmallImage", img);
                art.addProperty("artistAvatar", call.base() + "/img/arwen/artist.png");
                return art;
            }
        }
        return null;
    }

    private Artworks() {
    }
}
