package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

/**
 * Stands for the projector's desktop (its "arwen" launcher): the pages with their fields, the
 * theme, the support lists and the auto-switch interval, kept in memory from
 * stubs/server/data/arwen/desktop.json. {@link #toJson} is the arwendesktop message; {@link #apply}
 * applies one command the app sends as a Fling URI
 * (jmgo://com.solreren.arwen:1818/OP?data=PAYLOAD[&superPageId=N]#Intent;...) and returns the
 * arwensync message to answer with (null for none).
 */
public class ProjectorDesktop {
    public static final String URI_BASE = "jmgo://com.solreren.arwen:1818/";
    private static final int MAX_PAGES = 9;

    private final JSONObject desktop;
    /** The page last previewed and the page last shown on the screen (-1: none). */
    public volatile String previewed;
    public volatile int shownPage = -1;

    public ProjectorDesktop() {
        try {
            desktop = new JSONObject(new String(Files.readAllBytes(VendorServer.data("arwen/desktop.json")),
                    StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized String toJson() {
        return desktop.toString();
    }

    public synchronized JSONArray pages() {
        return desktop.optJSONArray("pages");
    }

    /** The page with this id, or null. */
    public synchronized JSONObject page(int pageId) {
        JSONArray pages = pages();
        for (int i = 0; i < pages.length(); i++) {
            if (pages.optJSONObject(i).optInt("pageId") == pageId) {
                return pages.optJSONObject(i);
            }
        }
        return null;
    }

    public synchronized String theme() {
        return desktop.optString("theme");
    }

    public synchronized int autoSwitch() {
        return desktop.optInt("autoSwitch");
    }

    public synchronized String apply(String uri) {
        String rest = uri.substring(URI_BASE.length());
        int end = rest.indexOf("#Intent;");
        if (end >= 0) {
            rest = rest.substring(0, end);
        }
        int q = rest.indexOf("?data=");
        String op = q < 0 ? rest : rest.substring(0, q);
        String payload = q < 0 ? "" : rest.substring(q + "?data=".length());
        int sup = payload.indexOf("&superPageId=");
        if (sup >= 0) {
            payload = payload.substring(0, sup);
        }
        try {
            switch (op) {
                case "preivewPage":
                    previewed = payload;
                    return null;
                case "showPage":
                    shownPage = Integer.parseInt(payload.trim());
                    return null;
                case "addPage":
                    return addPage(new JSONObject(payload));
                case "updatePage":
                    return updatePage(new JSONObject(payload));
                case "deletePage":
                    return deletePage(Integer.parseInt(payload.trim()));
                case "updateDesktop":
                    return updateDesktop(new JSONObject(payload));
                case "updateTheme":
                    return updateTheme(payload.trim());
                case "getSupport":
                    return sync("getSupportInfo", true, desktop.get("support"));
                default:
                    return null;
            }
        } catch (JSONException | NumberFormatException e) {
            return sync(op, false, "");
        }
    }

    private String addPage(JSONObject page) throws JSONException {
        JSONArray pages = pages();
        if (pages.length() >= MAX_PAGES) {
            return sync("addPage", false, "");
        }
        int id = 0;
        for (int i = 0; i < pages.length(); i++) {
            id = Math.max(id, pages.getJSONObject(i).getInt("pageId"));
        }
        JSONObject added = new JSONObject(pages.getJSONObject(0).toString());
        // a new page starts from the defaults of a page, then takes the fields the app sent
        for (String k : new String[] {"greetings", "wish", "cityName", "manaBorder"}) {
            added.put(k, "");
        }
        added.put("musicEffect", 0).put("cityId", 0).put("manaId", 0).put("isSoundEnabled", true)
                .put("isHide", false).put("autoSwitch", 0).put("childPages", new JSONArray());
        merge(added, page);
        added.put("pageId", id + 1);
        pages.put(added);
        return sync("addPage", true, added);
    }

    private String updatePage(JSONObject page) throws JSONException {
        JSONObject old = page(page.getInt("pageId"));
        if (old == null) {
            return sync("updatePage", false, "");
        }
        merge(old, page);
        return sync("updatePage", true, old);
    }

    private String deletePage(int pageId) throws JSONException {
        JSONArray pages = pages();
        for (int i = 0; i < pages.length(); i++) {
            if (pages.getJSONObject(i).getInt("pageId") == pageId && pages.length() > 1) {
                pages.remove(i);
                return sync("deletePage", true, new JSONObject().put("deletePage", pageId));
            }
        }
        return sync("deletePage", false, "");
    }

    private String updateDesktop(JSONObject sent) throws JSONException {
        if (sent.has("pages")) {
            desktop.put("pages", sent.getJSONArray("pages"));
        }
        if (sent.optInt("autoSwitch", -1) >= 0) {
            desktop.put("autoSwitch", sent.getInt("autoSwitch"));
        }
        if (!sent.optString("theme").isEmpty()) {
            desktop.put("theme", sent.getString("theme"));
        }
        return sync("updateDesktop", true, desktop);
    }

    private String updateTheme(String theme) throws JSONException {
        JSONArray themes = desktop.getJSONObject("support").getJSONArray("theme");
        for (int i = 0; i < themes.length(); i++) {
            if (themes.getString(i).equals(theme)) {
                desktop.put("theme", theme);
                return sync("updateTheme", true, new JSONObject().put("theme", theme));
            }
        }
        return sync("updateTheme", false, "");
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            into.put(k, from.get(k));
        }
    }

    private static String sync(String action, boolean success, Object data) {
        try {
            return new JSONObject().put("action", action).put("isSuccess", success ? 1 : 0).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
