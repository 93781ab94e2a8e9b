// Stand-in for the app backend (xml.php), which can't be had here: a small HTTP server on loopback
// with its state seeded from stubs/data/app-backend.json. Every call is a form post (URL-encoded or
// multipart) to xml.php, told apart by its action=; replies are built from the state and the request.
// Actions here: the calls behind RetrofitHelper (homemultilinkandvideo, tapevent, refermsg,
// signupfields), refer (ReferToFriend), HomeScreen's sync (notification, deal), and the sign-in and
// registration (login, register, referrer, registerdevice). Other screens add theirs to `actions`.
// GET /page?name=... serves the pages the tabs and the ticker link to.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppBackend {

    /** One request: its fields (query, form or multipart text parts) and its multipart files. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The field's value, "" when absent. */
        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** An xml.php action: its reply, a String as it is or a JsonElement as JSON. */
    public interface Action {
        Object handle(Request request);
    }

    /** The state: users, outlets (tabs, search, ticker, routing, referral message), pages, signup. */
    public final JsonObject data;
    /** Every xml.php request, in order. */
    public final List<Request> posts = new CopyOnWriteArrayList<>();
    /** Hot-spot taps: oId, id, source, emailAddress of each. */
    public final List<Map<String, String>> taps = new CopyOnWriteArrayList<>();
    /** Referrals (action=refer): userId, refFrndEid (e-mail or number), refFrndName, type of each. */
    public final List<Map<String, String>> referrals = new CopyOnWriteArrayList<>();
    public final Map<String, Action> actions = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final Gson gson = new Gson();

    /** Starts it on 127.0.0.1 at a free port; the Ecommerce tab's xtra is shopUrl. */
    public static AppBackend start(String shopUrl) {
        try {
            return new AppBackend(shopUrl);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private AppBackend(String shopUrl) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String seed = new String(Files.readAllBytes(Paths.get("stubs/data/app-backend.json")), StandardCharsets.UTF_8);
        data = JsonParser.parseString(seed.replace("{{backend}}", url()).replace("{{shop}}", shopUrl == null ? "" : shopUrl))
                .getAsJsonObject();
        actions.put("homemultilinkandvideo", this::homeInformation);
        actions.put("tapevent", this::tapEvent);
        actions.put("refermsg", this::referMessage);
        actions.put("signupfields", this::signUpFields);
        actions.put("refer", this::refer);
        actions.put("notification", request -> updates(request, "notifications", "notification", NOTIFICATION_FIELDS));
        actions.put("deal", request -> updates(request, "deals", "deal", DEAL_FIELDS));
        actions.put("register", this::register);
        actions.put("login", this::login);
        actions.put("referrer", this::referrer);
        actions.put("registerdevice", this::registerDevice);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The outlet of the request's oId, null when there is none. */
    public JsonObject outlet(Request request) {
        JsonElement outlet = data.getAsJsonObject("outlets").get(request.get("oId"));
        return outlet == null ? null : outlet.getAsJsonObject();
    }

    /** The user with the request's emailAddress and password, null when there is none. */
    public JsonObject user(Request request) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            if (u.get("email").getAsString().equalsIgnoreCase(request.get("emailAddress"))
                    && u.get("password").getAsString().equals(request.get("password"))) {
                return u;
            }
        }
        return null;
    }

    // The outlet's home list; a search keyword keeps the tabs whose title or desc holds it.
    private Object homeInformation(Request request) {
        JsonObject outlet = outlet(request);
        JsonObject reply = new JsonObject();
        JsonArray tabs = new JsonArray();
        reply.add("tabs", tabs);
        if (outlet == null) {
            return reply;
        }
        for (String key : new String[]{"listtype", "search", "ticker", "screenrouting"}) {
            if (outlet.has(key)) {
                reply.add(key, outlet.get(key));
            }
        }
        String keyword = request.get("keyword").replace("%20", " ").trim().toLowerCase(Locale.ROOT);
        for (JsonElement tab : outlet.getAsJsonArray("tabs")) {
            JsonObject t = tab.getAsJsonObject();
            if ((t.get("title").getAsString() + "\n" + t.get("desc").getAsString()).toLowerCase(Locale.ROOT).contains(keyword)) {
                tabs.add(t);
            }
        }
        return reply;
    }

    private Object tapEvent(Request request) {
        Map<String, String> tap = new LinkedHashMap<>();
        for (String key : new String[]{"oId", "id", "source", "emailAddress"}) {
            tap.put(key, request.get(key));
        }
        taps.add(tap);
        int count = 0;
        for (Map<String, String> t : taps) {
            if (t.get("oId").equals(tap.get("oId")) && t.get("id").equals(tap.get("id"))) {
                count++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("taps", count);
        return reply;
    }

    private Object referMessage(Request request) {
        JsonObject outlet = outlet(request);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", outlet == null ? 0 : 1);
        if (outlet != null) {
            reply.add("message", outlet.get("referMessage"));
        }
        return reply;
    }

    // A referral by the signed-in user: recorded, "1"; "0" for an unknown user.
    private Object refer(Request request) {
        JsonObject user = user(request);
        if (user == null) {
            return "0";
        }
        Map<String, String> referral = new LinkedHashMap<>();
        referral.put("userId", user.get("userId").getAsString());
        for (String key : new String[]{"refFrndEid", "refFrndName", "type"}) {
            referral.put(key, request.get(key));
        }
        referrals.add(referral);
        return "1";
    }

    // The sign-up form, for a known user (the app asks with the demo account) and outlet.
    private Object signUpFields(Request request) {
        JsonObject reply = new JsonObject();
        boolean known = user(request) != null && outlet(request) != null;
        reply.addProperty("code", known ? 1 : 0);
        if (known) {
            JsonObject signup = data.getAsJsonObject("signup");
            reply.add("setting", signup.get("setting"));
            reply.add("fields", signup.get("fields"));
        }
        return reply;
    }

    private static final String[] NOTIFICATION_FIELDS = {"notId", "notificationstatus", "notName", "shortDescription",
            "description", "startDate", "expireDate"};
    private static final String[] DEAL_FIELDS = {"dealId", "dealstatus", "dealImageUrl", "dealImageName", "name",
            "shortDescription", "description", "startDate", "expireDate"};

    // The outlet's notifications or deals changed after ldate ("0" or no date: all of them), as XML
    // with the update flag (1 when there are any) and the date to send as the next ldate.
    private Object updates(Request request, String key, String element, String[] fields) {
        String ldate = request.get("ldate").matches("\\d{4}-.*") ? request.get("ldate") : "";
        JsonObject outlet = outlet(request);
        StringBuilder items = new StringBuilder();
        if (outlet != null && outlet.has(key)) {
            for (JsonElement item : outlet.getAsJsonArray(key)) {
                JsonObject i = item.getAsJsonObject();
                if (i.get("modified").getAsString().compareTo(ldate) > 0) {
                    items.append('<').append(element).append('>');
                    for (String field : fields) {
                        items.append('<').append(field).append('>').append(escape(i.get(field).getAsString()))
                                .append("</").append(field).append('>');
                    }
                    items.append("</").append(element).append('>');
                }
            }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + key + "><updatestatus>" + (items.length() > 0 ? 1 : 0)
                + "</updatestatus><updateddate>" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date())
                + "</updateddate>" + items + "</" + key + ">";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The user whose key holds value (case-insensitively), null when there is none. */
    public JsonObject userWith(String key, String value) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            if (u.has(key) && u.get(key).getAsString().equalsIgnoreCase(value)) {
                return u;
            }
        }
        return null;
    }

    // A new email becomes a user with the next id and a referral code, keeping every field posted
    // (a photo by its size in bytes); the reply is the id. A known email answers "not available".
    private Object register(Request request) {
        JsonArray users = data.getAsJsonArray("users");
        if (userWith("email", request.get("emailAddress")) != null) {
            return "not available";
        }
        int last = 0;
        for (JsonElement u : users) {
            last = Math.max(last, u.getAsJsonObject().get("userId").getAsInt());
        }
        String id = String.valueOf(last + 1);
        JsonObject user = new JsonObject();
        user.addProperty("userId", id);
        user.addProperty("email", request.get("emailAddress"));
        user.addProperty("referalCode", "RC" + id);
        for (Map.Entry<String, String> field : request.params.entrySet()) {
            if (!field.getKey().equals("action") && !field.getKey().equals("emailAddress")) {
                user.addProperty(field.getKey(), field.getValue());
            }
        }
        for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
            user.addProperty(file.getKey(), file.getValue().length);
        }
        users.add(user);
        return id;
    }

    // The id of the user with this email and password, "0" when there is none.
    private Object login(Request request) {
        JsonObject user = user(request);
        return user == null ? "0" : user.get("userId").getAsString();
    }

    // Who referred the email (its latest referral, action=refer): the referrer's code and id; "0" when
    // nobody did.
    private Object referrer(Request request) {
        JsonObject reply = null;
        for (Map<String, String> r : referrals) {
            JsonObject user = userWith("userId", r.get("userId"));
            if (r.get("refFrndEid").equalsIgnoreCase(request.get("emailAddress")) && user != null) {
                reply = new JsonObject();
                reply.addProperty("referal_code", user.get("referalCode").getAsString());
                reply.addProperty("referal_code_user_id", user.get("userId").getAsString());
            }
        }
        return reply == null ? "0" : reply;
    }

    // A device's push token for the outlet, kept once.
    private Object registerDevice(Request request) {
        JsonArray devices = data.getAsJsonArray("devices");
        JsonObject device = new JsonObject();
        for (String key : new String[]{"oId", "devToken", "platform"}) {
            device.addProperty(key, request.get(key));
        }
        if (!devices.contains(device)) {
            devices.add(device);
        }
        return "1";
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "text/plain; charset=utf-8";
        String body;
        try {
            Request request = parse(exchange);
            if (request.path.endsWith("/xml.php")) {
                posts.add(request);
                Action action = actions.get(request.get("action"));
                Object reply;
                synchronized (this) {
                    reply = action == null ? null : action.handle(request);
                }
                if (reply == null) {
                    status = 404;
                    body = "unknown action: " + request.get("action");
                } else if (reply instanceof JsonElement) {
                    type = "application/json; charset=utf-8";
                    body = gson.toJson((JsonElement) reply);
                } else {
                    body = reply.toString();
                }
            } else if (request.path.equals("/page") && data.getAsJsonObject("pages").has(request.get("name"))) {
                type = "text/html; charset=utf-8";
                body = "<html><head><title>" + request.get("name") + "</title></head><body><p>"
                        + data.getAsJsonObject("pages").get(request.get("name")).getAsString() + "</p>"
                        + (request.params.containsKey("lat") ? "<p>" + request.get("lat") + ", " + request.get("lng") + "</p>" : "")
                        + "</body></html>";
            } else {
                status = 404;
                body = "not found: " + request.path;
            }
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        decodeForm(exchange.getRequestURI().getRawQuery(), null, request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || body.length == 0) {
            return request;
        }
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.ISO_8859_1), charset(contentType), request.params);
        } else if (contentType.startsWith("multipart/form-data")) {
            decodeMultipart(body, param(contentType, "boundary"), request);
        }
        return request;
    }

    private static void decodeForm(String form, Charset charset, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            into.put(text(eq < 0 ? pair : pair.substring(0, eq), charset), eq < 0 ? "" : text(pair.substring(eq + 1), charset));
        }
    }

    // Percent-decodes a form value in its declared charset; with none declared, UTF-8 (as Retrofit
    // sends) unless the bytes aren't UTF-8, then ISO-8859-1 (as the Apache client sends).
    private static String text(String encoded, Charset charset) throws IOException {
        return text(URLDecoder.decode(encoded, "ISO-8859-1").getBytes(StandardCharsets.ISO_8859_1), charset);
    }

    private static String text(byte[] bytes, Charset charset) {
        if (charset != null) {
            return new String(bytes, charset);
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }
    }

    // Parts between "--boundary" lines: parts with a filename become files, the others fields.
    private static void decodeMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || body[at + delimiter.length] == '-') {
                return;
            }
            int contentStart = indexOf(body, headerEnd, start) + headerEnd.length;
            String headers = new String(body, start, contentStart - start, StandardCharsets.ISO_8859_1);
            byte[] content = Arrays.copyOfRange(body, contentStart, next - 2);
            String name = match(headers, "(?<![a-z])name=\"([^\"]*)\"");
            if (match(headers, "filename=\"([^\"]*)\"") != null) {
                request.files.put(name, content);
            } else {
                request.params.put(name, text(content, charset(headers)));
            }
            at = next;
        }
    }

    private static Charset charset(String header) {
        String name = param(header, "charset");
        return name == null ? null : Charset.forName(name);
    }

    private static String param(String header, String name) {
        return match(header, "(?i)" + name + "=\"?([^\";\\s]+)");
    }

    private static String match(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
