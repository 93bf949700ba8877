/*
 * Stand-in for the remote API server the app posts to, run on this
 * machine. Every request is a form POST to /birthdays/api.php whose field "data" holds the Base64
 * of a JSON object naming its "method_name"; every answer is {"BIRTHDAY_REMINDER_APP": [...]} with
 * the fields the app's response handlers read. Generated XML backups are served by GET under
 * /birthdays/<xml_path>. A request it cannot decode gets HTTP 400. Content (app info, quotes,
 * notices, alarm help) comes from api-data.json beside this class; devices, birthdays, transfer
 * keys and XML files live in memory for as long as the server runs.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {
    private static final String ROOT = "/birthdays/";
    private static final int PAGE_SIZE = 10;

    private final HttpServer http;
    private final JSONObject content;
    private final SecureRandom random = new SecureRandom();
    /** uuid -> the last register_device request of that device. */
    private final Map<String, JSONObject> devices = new HashMap<>();
    /** uuid -> the birthdays last synced (or transferred) for that device, as the app posts them. */
    private final Map<String, JSONArray> birthdays = new HashMap<>();
    /** transfer key -> uuid of the device that generated it, and back. */
    private final Map<String, String> keyOwners = new HashMap<>();
    private final Map<String, String> deviceKeys = new HashMap<>();
    /** xml_path (relative to /birthdays/) -> the generated XML. */
    private final Map<String, byte[]> xmlFiles = new HashMap<>();

    /** Starts a server on a free port of 127.0.0.1. */
    public static ApiServer start() throws IOException {
        return new ApiServer();
    }

    private ApiServer() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("api-data.json")) {
            content = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(ROOT, this::handle);
        http.start();
    }

    /** The base address, e.g. "http://127.0.0.1:PORT", without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The app info that get_app_details answers with; a test may change its fields. */
    public JSONObject appDetails() throws JSONException {
        return content.getJSONObject("app_details");
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(ROOT.length());
            if (exchange.getRequestMethod().equals("GET") && xmlFiles.containsKey(path)) {
                send(exchange, 200, "text/xml; charset=utf-8", xmlFiles.get(path));
            } else if (!exchange.getRequestMethod().equals("POST") || !path.equals("api.php")) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONArray answer;
                try {
                    answer = answer(decode(body));
                } catch (JSONException | IllegalArgumentException e) {
                    answer = null;
                }
                if (answer == null) {
                    send(exchange, 400, "text/plain", "Bad request".getBytes(StandardCharsets.UTF_8));
                } else {
                    String json = new JSONObject().put("BIRTHDAY_REMINDER_APP", answer).toString();
                    send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON object in the form field "data" (Base64, possibly wrapped over several lines). */
    private static JSONObject decode(String form) throws JSONException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals("data")) {
                String base64 = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).replaceAll("[\r\n]", "");
                return new JSONObject(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8));
            }
        }
        throw new IllegalArgumentException("no data field");
    }

    /** The entries of the answer to one request, or null for an unknown method. */
    private JSONArray answer(JSONObject request) throws JSONException {
        String uuid = request.optString("uuid");
        switch (request.optString("method_name")) {
            case "register_device":
                devices.put(uuid, request);
                return new JSONArray().put(status(true, "Device registered"));
            case "get_app_details":
                return new JSONArray().put(content.getJSONObject("app_details"));
            case "sync_birthdays":
                birthdays.put(uuid, new JSONArray(request.getString("data")));
                return new JSONArray().put(status(true, "Birthdays synced to the cloud"));
            case "get_birthdays":
                return stored(uuid);
            case "generate_key":
                String key = deviceKeys.computeIfAbsent(uuid, u -> newKey());
                keyOwners.put(key, uuid);
                return new JSONArray().put(status(true, "Enter this key on your other device to copy your birthdays").put("transfer_key", key));
            case "transfer_birthdays":
                return transfer(uuid, keyOwners.get(request.optString("transfer_key")));
            case "generate_xml":
                String xml = buildXml(stored(uuid));
                String xmlPath = "xml/" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + ".xml";
                xmlFiles.put(xmlPath, xml.getBytes(StandardCharsets.UTF_8));
                return new JSONArray().put(status(true, "XML generated").put("xml_text", xml).put("xml_path", xmlPath));
            case "get_quotes":
                JSONArray quotes = content.getJSONArray("quotes"), page = new JSONArray();
                int number = request.optInt("page", 1);
                for (int i = (number - 1) * PAGE_SIZE; i >= 0 && i < Math.min(number * PAGE_SIZE, quotes.length()); i++) {
                    page.put(new JSONObject(quotes.getJSONObject(i).toString()).put("id", String.valueOf(i + 1)));
                }
                return page;
            case "get_notices":
                return content.getJSONArray("notices");
            case "alarm_issues":
                return new JSONArray().put(content.getJSONObject("alarm_issues"));
            default:
                return null;
        }
    }

    private JSONArray stored(String uuid) {
        return birthdays.computeIfAbsent(uuid, u -> new JSONArray());
    }

    private static JSONObject status(boolean status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    /** A key of 8 upper-case letters and digits (the app's key field is all caps). */
    private String newKey() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", key;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(chars.charAt(random.nextInt(chars.length())));
            }
            key = sb.toString();
        } while (keyOwners.containsKey(key));
        return key;
    }

    /** Adds the owner's birthdays that the asking device does not hold yet (same name and time stamp). */
    private JSONArray transfer(String uuid, String owner) throws JSONException {
        if (owner == null) {
            return new JSONArray().put(status(false, "Invalid transfer key"));
        }
        JSONArray mine = stored(uuid), theirs = stored(owner);
        Set<String> held = new HashSet<>();
        for (int i = 0; i < mine.length(); i++) {
            held.add(mine.getJSONObject(i).optString("name") + "\n" + mine.getJSONObject(i).optString("time_stamp"));
        }
        int copied = 0;
        for (int i = 0; i < theirs.length(); i++) {
            JSONObject birthday = theirs.getJSONObject(i);
            if (held.add(birthday.optString("name") + "\n" + birthday.optString("time_stamp"))) {
                mine.put(new JSONObject(birthday.toString()));
                copied++;
            }
        }
        return new JSONArray().put(status(true, copied + " birthdays transferred"));
    }

    /** The XML that ExportHelper.buildXml writes for these birthdays. */
    private static String buildXml(JSONArray list) throws JSONException {
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>");
        xml.append(list.length() == 0 ? "<records />" : "<records>");
        for (int i = 0; i < list.length(); i++) {
            JSONObject b = list.getJSONObject(i);
            xml.append("<person>");
            element(xml, "name", b.optString("name"));
            element(xml, "date", b.optString("birth_date"));
            element(xml, "year_unknown", String.valueOf(b.optString("year_unknown").equals("1")));
            element(xml, "phone_number", b.optString("phone_number"));
            element(xml, "email", b.optString("email"));
            element(xml, "birthday_image", b.optString("birthday_image"));
            element(xml, "category", b.optString("category"));
            element(xml, "custom_note", b.optString("custom_note"));
            xml.append("</person>");
        }
        return xml.append(list.length() == 0 ? "" : "</records>").toString();
    }

    private static void element(StringBuilder xml, String tag, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        xml.append('<').append(tag).append('>').append(escaped).append("</").append(tag).append('>');
    }
}
