// Stands in for the app's server (the real one can't be had), for runs and tests.
// It follows API.md: it loads stubs/seed.json, keeps all data in memory and listens on 127.0.0.1.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class StubServer {

    static final String I = "/Home/Iface/Indexface/";
    static final String C = "/Home/Iface/Commonface/";
    static final String U = "/Home/Iface/Userface/";
    static final int PAGE_SIZE = 10;

    private final HttpServer http;
    private final JSONObject data;
    private final File imgDir;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();

    /** One request: merged params, uploaded files and the Host header. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String host;

        String get(String key) {
            return params.get(key);
        }
    }

    /** One answer: status code, content type and body. */
    static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private StubServer(HttpServer http, JSONObject data, File imgDir) {
        this.http = http;
        this.data = data;
        this.imgDir = imgDir;
    }

    public static StubServer start(int port, String seedPath) throws IOException {
        File seed = new File(seedPath);
        String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
        JSONObject data;
        try {
            data = new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException("bad seed file " + seedPath + ": " + e.getMessage());
        }
        File dir = seed.getAbsoluteFile().getParentFile();
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        StubServer server = new StubServer(http, data, new File(dir, "img"));
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The in-memory data (the seed plus every write), for tests. */
    public JSONObject data() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8088"));
        String seed = args.length > 1 ? args[1] : System.getProperty("stub.seed", "stubs/seed.json");
        StubServer server = start(port, seed);
        System.out.println("StubServer listening on http://127.0.0.1:" + server.port());
    }

    // ---- HTTP plumbing ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = readRequest(ex);
            reply = route(ex.getRequestURI().getPath(), req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", "error".getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Req readRequest(HttpExchange ex) throws IOException {
        Req req = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        req.host = host == null || host.isEmpty() ? "127.0.0.1:" + port() : host;
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type, req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                params.put(key, value);
            }
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Req req) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                boundary = part.substring(9);
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int from = headEnd + 4;
                int to = next - 2;
                if (to < from) {
                    to = from;
                }
                byte[] content = new byte[to - from];
                System.arraycopy(body, from, content, 0, content.length);
                String name = headerParam(head, "name");
                if (name != null) {
                    if (headerParam(head, "filename") != null) {
                        req.files.put(name, content);
                    } else {
                        req.params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) {
                    String value = part.substring(key.length() + 1);
                    if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                        value = value.substring(1, value.length() - 1);
                    }
                    return value;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8",
                value.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(int code, String title, String bodyHtml) {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body>\n" + bodyHtml + "</body></html>\n";
        return new Reply(code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() {
        return html(404, "404", "<h1>404 Not Found</h1>\n");
    }

    private static Reply status(int status, String msg) {
        return json(obj("status", status, "msg", msg));
    }

    private static String esc(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // ---- routing ----

    private Reply route(String path, Req r) throws JSONException {
        if (path.startsWith("/img/")) {
            return image(path.substring(5));
        }
        switch (path) {
            case I + "homePage": return homePage(r);
            case I + "comindex": return comindex(r);
            case C + "fun_areaall2": return areas(r);
            case C + "fun_big_type": return bigTypes();
            case C + "fun_small_type": return smallTypes(r);
            case I + "fun_courselists": return courseList(r);
            case I + "fun_couposlists": return couponList(r);
            case I + "fun_active_list": return eventList(r);
            case I + "fun_course_commemt_lists": return courseComments(r);
            case I + "fun_commlists": return companyComments(r);
            case I + "fun_comment_next": return commentNext(r);
            case I + "course_map": return courseMap(r);
            case I + "company_map": return companyMap(r);
            case C + "fun_single": return single(r);
            case I + "fun_test": return test();
            case I + "fun_notice": return notice(r);
            case I + "fun_community": return community();
            case I + "fun_course_details": return courseDetails(r);
            case I + "fun_company_details": return companyDetails(r);
            case I + "fun_coupos_details": return couponDetails(r);
            case I + "fun_active_details": return eventDetails(r);
            case U + "fun_login": return login(r);
            case U + "fun_sendcode": return sendCode(r);
            case U + "fun_register": return register(r);
            default: break;
        }
        if (!path.startsWith(U)) {
            return notFound();
        }
        String name = path.substring(U.length());
        JSONObject user = user(r);
        switch (name) {
            case "fun_count": return user == null ? loginFirst() : myCounts(r, user);
            case "fun_editpassword": return user == null ? loginFirst() : editPassword(r, user);
            case "fun_order": return user == null ? json(new JSONArray()) : orders(r, user);
            case "fun_order_info": return user == null ? loginFirst() : orderInfo(r, user);
            case "app_mycourse": return user == null ? json(obj("lists", new JSONArray())) : myCourses(r, user);
            case "fun_apply_class": return user == null ? loginFirst() : applyClass(r);
            case "fun_apply_class_getclass": return user == null ? loginFirst() : classesOfCourse(r);
            case "fun_apply_class_do": return user == null ? loginFirst() : applyClassDo(r, user);
            case "fun_myclass": return user == null ? json(new JSONArray()) : myClasses(user);
            case "fun_collect": return user == null
                    ? json(obj("course", new JSONArray(), "company", new JSONArray(), "coupos", new JSONArray()))
                    : collections(r, user);
            case "fun_mycoupos": return user == null ? json(new JSONArray()) : myCoupons(r, user);
            case "fun_message": return user == null ? json(obj("lists", new JSONArray())) : messages(user);
            case "fun_message_details": return user == null ? loginFirst() : messageDetails(r, user);
            case "fun_message_del": return user == null ? loginFirst() : messageDelete(r, user);
            case "fun_position_company": return user == null ? loginFirst() : recommend(r, user);
            case "fun_course_comment_show": return user == null ? loginFirst() : commentShow(r, user);
            case "fun_publish_comment": return user == null ? loginFirst() : publishComment(r, user);
            case "fun_append_comment": return user == null ? loginFirst() : appendComment(r, user);
            case "fun_do_test": return user == null ? json(new JSONArray()) : doTest(r);
            case "fun_feedback": return user == null ? loginFirst() : feedback(r, user);
            default: return notFound();
        }
    }

    private static Reply loginFirst() {
        return status(0, "请先登录");
    }

    private Reply image(String name) throws JSONException {
        String type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        byte[] upload = uploads.get("/img/" + name);
        if (upload != null) {
            return new Reply(200, type, upload);
        }
        if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9_.-]*")) {
            return notFound();
        }
        File file = new File(imgDir, name);
        if (!file.isFile()) {
            return notFound();
        }
        try {
            return new Reply(200, type, Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return notFound();
        }
    }

    // ---- data helpers ----

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private JSONArray table(String name) throws JSONException {
        JSONArray arr = data.optJSONArray(name);
        if (arr == null) {
            arr = new JSONArray();
            data.put(name, arr);
        }
        return arr;
    }

    private List<JSONObject> rows(String name) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray arr = data.optJSONArray(name);
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o != null) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    private List<JSONObject> rowsWith(String name, String key, String value) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : rows(name)) {
            if (o.optString(key).equals(value)) {
                list.add(o);
            }
        }
        return list;
    }

    private JSONObject byId(String name, String id) {
        if (id == null) {
            return null;
        }
        for (JSONObject o : rows(name)) {
            if (o.optString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The row with that id, or an empty object, for fields read from a related row. */
    private JSONObject related(String name, String id) {
        JSONObject o = byId(name, id);
        return o == null ? new JSONObject() : o;
    }

    private String newId(String name) {
        long max = 0;
        for (JSONObject o : rows(name)) {
            max = Math.max(max, toLong(o.optString("id")));
        }
        return String.valueOf(max + 1);
    }

    private void insert(String name, JSONObject row) throws JSONException {
        table(name).put(row);
    }

    static boolean given(String value) {
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    static boolean filter(String value) {
        return given(value) && !value.equals("0");
    }

    static long toLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double toDouble(String text) {
        try {
            double d = Double.parseDouble(text.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? 0 : d;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String oneDecimal(double value) {
        return String.valueOf(Math.round(value * 10) / 10.0);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static boolean matches(String title, String keyword) {
        return !given(keyword) || title.toLowerCase().contains(keyword.toLowerCase());
    }

    private static String img(Req r, String path) {
        return given(path) ? r.host + path : "";
    }

    static Comparator<JSONObject> desc(String key) {
        return (a, b) -> Long.compare(toLong(b.optString(key)), toLong(a.optString(key)));
    }

    static Comparator<JSONObject> descText(String key) {
        return (a, b) -> b.optString(key).compareTo(a.optString(key));
    }

    /** Sorts by the given order (null = none), ties by id ascending. */
    static void sort(List<JSONObject> list, Comparator<JSONObject> order) {
        Comparator<JSONObject> byId = Comparator.comparingLong(o -> toLong(o.optString("id")));
        list.sort(order == null ? byId : order.thenComparing(byId));
    }

    static List<JSONObject> page(List<JSONObject> list, Req r) {
        long page = given(r.get("page")) ? Math.max(1, toLong(r.get("page"))) : 1;
        long from = (page - 1) * PAGE_SIZE;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return list.subList((int) from, (int) Math.min(from + PAGE_SIZE, list.size()));
    }

    static int ord(Req r) {
        long ord = toLong(r.get("ord") == null ? "" : r.get("ord"));
        return ord >= 1 && ord <= 3 ? (int) ord : 0;
    }

    static String cityKey(String title) {
        String t = title.trim();
        return t.endsWith("市") ? t.substring(0, t.length() - 1) : t;
    }

    private String cityId(String cityname) {
        for (JSONObject c : rows("cities")) {
            if (cityKey(c.optString("title")).equals(cityKey(cityname))) {
                return c.optString("id");
            }
        }
        return null;
    }

    /** Area ids of the city; null when no city is given (no filter); empty for an unknown city. */
    private Set<String> cityAreas(String cityname) {
        if (!given(cityname)) {
            return null;
        }
        Set<String> ids = new HashSet<>();
        String cityId = cityId(cityname);
        if (cityId != null) {
            for (JSONObject a : rowsWith("areas", "city_id", cityId)) {
                ids.add(a.optString("id"));
            }
        }
        return ids;
    }

    static double[] point(Req r) {
        try {
            double lng = Double.parseDouble(r.get("lng"));
            double lat = Double.parseDouble(r.get("lat"));
            if (Double.isNaN(lng) || Double.isNaN(lat) || Double.isInfinite(lng) || Double.isInfinite(lat)) {
                return null;
            }
            return new double[] {lng, lat};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Haversine km from the request point to the institution, rounded to 1 decimal; 0 if unknown. */
    static double distance(double[] from, JSONObject company) {
        double lng = company.optDouble("lng");
        double lat = company.optDouble("lat");
        if (from == null || Double.isNaN(lng) || Double.isNaN(lat)) {
            return 0;
        }
        double dLat = Math.toRadians(lat - from[1]);
        double dLng = Math.toRadians(lng - from[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(from[1]))
                * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double km = 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
        return Math.round(km * 10) / 10.0;
    }

    private JSONObject companyOf(JSONObject row) {
        return related("companies", row.optString("company_id"));
    }

    private int count(String name, String key, String value) {
        return rowsWith(name, key, value).size();
    }

    private String typeTitle(String name, String id) {
        return related(name, id).optString("title");
    }

    private String nickname(String uid) {
        return related("users", uid).optString("nickname");
    }

    private JSONArray slides(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject s : rows("slides")) {
            out.put(obj("image", img(r, s.optString("image"))));
        }
        return out;
    }

    /** The logged-in user for uid+tokey, or null. */
    private JSONObject user(Req r) {
        String uid = r.get("uid");
        String tokey = r.get("tokey");
        if (uid == null || tokey == null || !tokey.equals(sessions.get(uid))) {
            return null;
        }
        return byId("users", uid);
    }

    private Set<String> myCourseIds(String uid) {
        List<JSONObject> orders = rowsWith("orders", "uid", uid);
        sort(orders, descText("update_time"));
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject o : orders) {
            if (!"未付款".equals(o.optString("status"))) {
                ids.add(o.optString("course_id"));
            }
        }
        return ids;
    }

    private JSONObject userComment(String uid, String courseId) {
        for (JSONObject c : rowsWith("comments", "uid", uid)) {
            if (c.optString("course_id").equals(courseId)) {
                return c;
            }
        }
        return null;
    }

    // ---- public lists ----

    private List<JSONObject> coursesOf(Set<String> areas) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : rows("courses")) {
            if (areas == null || areas.contains(c.optString("area_id"))) {
                list.add(c);
            }
        }
        return list;
    }

    private Reply homePage(Req r) {
        double[] at = point(r);
        List<JSONObject> courses = coursesOf(cityAreas(r.get("cityname")));
        sort(courses, desc("click_num"));
        JSONArray like = new JSONArray();
        for (JSONObject c : courses.subList(0, Math.min(10, courses.size()))) {
            like.put(obj("id", c.optString("id"), "cover_img", img(r, c.optString("cover_img")),
                    "title", c.optString("title"), "price", c.optString("price"),
                    "msrp_price", c.optString("msrp_price"), "distance", distance(at, companyOf(c))));
        }
        List<JSONObject> notices = rows("notices");
        sort(notices, (a, b) -> Long.compare(toLong(b.optString("id")), toLong(a.optString("id"))));
        JSONArray notice = new JSONArray();
        for (JSONObject n : notices) {
            notice.put(obj("id", n.optString("id"), "title", n.optString("title"), "content", n.optString("content")));
        }
        String city = given(r.get("cityname")) ? r.get("cityname") : "";
        return json(obj("country", city, "slide", slides(r), "likecourse", like, "notice", notice));
    }

    private JSONObject companyRow(Req r, JSONObject c, String growKey) {
        String id = c.optString("id");
        return obj("member_id", id, "title", c.optString("title"),
                "area_id_val", typeTitle("areas", c.optString("area_id")),
                "comment_num", String.valueOf(count("comments", "company_id", id)),
                "logo", img(r, c.optString("logo")), "star_num", c.optString("star_num"),
                "distance", distance(point(r), c),
                growKey, obj("num", c.optInt("num", 1), "grade", c.optString("grade")));
    }

    private Reply comindex(Req r) {
        Set<String> areas = cityAreas(r.get("cityname"));
        String type = r.get("type");
        Set<String> ofType = new HashSet<>();
        if (filter(type)) {
            for (JSONObject course : rows("courses")) {
                if (related("small_types", course.optString("small_type_id")).optString("big_id").equals(type)) {
                    ofType.add(course.optString("company_id"));
                }
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : rows("companies")) {
            if ((areas == null || areas.contains(c.optString("area_id")))
                    && matches(c.optString("title"), r.get("keyword"))
                    && (!filter(r.get("area")) || c.optString("area_id").equals(r.get("area")))
                    && (!filter(type) || ofType.contains(c.optString("id")))) {
                list.add(c);
            }
        }
        double[] at = point(r);
        Comparator<JSONObject> order;
        switch (ord(r)) {
            case 1: order = descText("add_time"); break;
            case 2: order = Comparator.comparingInt(c -> -count("courses", "company_id", c.optString("id"))); break;
            case 3: order = Comparator.comparingInt(c -> -count("comments", "company_id", c.optString("id"))); break;
            default: order = at == null ? null : Comparator.comparingDouble(c -> distance(at, c));
        }
        sort(list, order);
        JSONArray out = new JSONArray();
        for (JSONObject c : page(list, r)) {
            out.put(companyRow(r, c, "grow_up_val"));
        }
        return json(obj("list", out));
    }

    private Reply areas(Req r) {
        JSONArray out = new JSONArray();
        String cityname = r.get("cityname");
        String cityId = given(cityname) ? cityId(cityname) : null;
        if (cityId != null) {
            for (JSONObject a : rowsWith("areas", "city_id", cityId)) {
                out.put(obj("id", a.optString("id"), "title", a.optString("title")));
            }
        }
        return json(out);
    }

    private Reply bigTypes() {
        JSONArray out = new JSONArray();
        for (JSONObject t : rows("big_types")) {
            out.put(obj("id", t.optString("id"), "title", t.optString("title")));
        }
        return json(out);
    }

    private Reply smallTypes(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject t : rowsWith("small_types", "big_id", String.valueOf(r.get("id")))) {
            out.put(obj("id", t.optString("id"), "title", t.optString("title")));
        }
        return json(out);
    }

    private Reply courseList(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : coursesOf(cityAreas(r.get("cityname")))) {
            if (matches(c.optString("title"), r.get("keyword"))
                    && (!filter(r.get("area")) || c.optString("area_id").equals(r.get("area")))
                    && (!filter(r.get("trade")) || c.optString("small_type_id").equals(r.get("trade")))) {
                list.add(c);
            }
        }
        double[] at = point(r);
        Comparator<JSONObject> order;
        switch (ord(r)) {
            case 1: order = desc("enrol_num"); break;
            case 2: order = Comparator.comparingInt(c -> -count("comments", "course_id", c.optString("id"))); break;
            case 3: order = desc("click_num"); break;
            default: order = at == null ? null : Comparator.comparingDouble(c -> distance(at, companyOf(c)));
        }
        sort(list, order);
        JSONArray out = new JSONArray();
        for (JSONObject c : page(list, r)) {
            out.put(obj("id", c.optString("id"), "cover_img", img(r, c.optString("cover_img")),
                    "title", c.optString("title"), "price", c.optString("price"),
                    "msrp_price", c.optString("msrp_price"), "distanc", distance(at, companyOf(c))));
        }
        return json(obj("lists", out));
    }

    private Reply couponList(Req r) {
        Set<String> areas = cityAreas(r.get("cityname"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : rows("coupons")) {
            String area = companyOf(c).optString("area_id");
            if ((areas == null || areas.contains(area))
                    && matches(c.optString("coupos_title"), r.get("keyword"))
                    && (!filter(r.get("area")) || area.equals(r.get("area")))
                    && (!filter(r.get("type")) || c.optString("type_id").equals(r.get("type")))) {
                list.add(c);
            }
        }
        double[] at = point(r);
        Comparator<JSONObject> order;
        switch (ord(r)) {
            case 1: order = Comparator.comparingDouble(c -> toDouble(c.optString("price"))); break;
            case 2: order = Comparator.comparingInt(c -> -count("holdings", "coupon_id", c.optString("id"))); break;
            case 3: order = descText("add_time"); break;
            default: order = at == null ? null : Comparator.comparingDouble(c -> distance(at, companyOf(c)));
        }
        sort(list, order);
        JSONArray out = new JSONArray();
        for (JSONObject c : page(list, r)) {
            out.put(obj("id", c.optString("id"), "image", img(r, c.optString("image")),
                    "coupos_title", c.optString("coupos_title"), "price", c.optString("price"),
                    "type_val", typeTitle("coupon_types", c.optString("type_id")),
                    "company_name", companyOf(c).optString("title"), "distanc", distance(at, companyOf(c))));
        }
        return json(obj("lists", out));
    }

    private Reply eventList(Req r) {
        String cityname = r.get("cityname");
        String cityId = given(cityname) ? cityId(cityname) : null;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject e : rows("events")) {
            if ((!given(cityname) || e.optString("city_id").equals(cityId))
                    && (!filter(r.get("type")) || e.optString("type_id").equals(r.get("type")))) {
                list.add(e);
            }
        }
        sort(list, descText("add_time"));
        JSONArray out = new JSONArray();
        for (JSONObject e : page(list, r)) {
            out.put(obj("id", e.optString("id"), "cover_img", img(r, e.optString("cover_img")),
                    "title", e.optString("title"), "hot", e.optString("hot"),
                    "cate", typeTitle("event_types", e.optString("type_id")), "add_time", e.optString("add_time")));
        }
        return json(obj("lists", out, "slide_list", slides(r)));
    }

    // ---- comments ----

    private JSONObject commentList(List<JSONObject> comments, Object starNum) {
        sort(comments, descText("add_time"));
        JSONArray lists = new JSONArray();
        int praise = 0;
        for (JSONObject c : comments) {
            if (toDouble(c.optString("total_score")) >= 4) {
                praise++;
            }
            lists.put(obj("id", c.optString("id"), "member_id_val", nickname(c.optString("uid")),
                    "add_time", c.optString("add_time"), "total_score", c.optString("total_score"),
                    "content", c.optString("content")));
        }
        JSONObject info = obj("star_num", starNum, "praise", String.valueOf(praise),
                "total_num", String.valueOf(comments.size()));
        return obj("info", info, "lists", lists);
    }

    private Reply courseComments(Req r) {
        List<JSONObject> comments = rowsWith("comments", "course_id", String.valueOf(r.get("id")));
        double sum = 0;
        for (JSONObject c : comments) {
            sum += toDouble(c.optString("total_score"));
        }
        int star = comments.isEmpty() ? 0 : (int) Math.round(sum / comments.size());
        return json(commentList(comments, star));
    }

    private Reply companyComments(Req r) {
        String id = String.valueOf(r.get("id"));
        JSONObject company = byId("companies", id);
        String star = company == null ? "0" : company.optString("star_num", "0");
        return json(commentList(rowsWith("comments", "company_id", id), star));
    }

    private Reply commentNext(Req r) {
        JSONObject c = byId("comments", r.get("id"));
        if (c == null) {
            return json(obj("image_comm", new JSONArray(), "info", new JSONObject(),
                    "append_comment", new JSONObject(), "reply_comment", new JSONArray()));
        }
        String author = nickname(c.optString("uid"));
        JSONArray images = new JSONArray();
        JSONArray paths = c.optJSONArray("images");
        for (int i = 0; paths != null && i < paths.length(); i++) {
            images.put(obj("path", img(r, paths.optString(i))));
        }
        JSONObject append = new JSONObject();
        JSONObject a = c.optJSONObject("append");
        if (a != null) {
            append = obj("content", a.optString("content"), "add_time", a.optString("add_time"), "member_val", author);
        }
        JSONArray replies = new JSONArray();
        JSONArray rs = c.optJSONArray("replies");
        for (int i = 0; rs != null && i < rs.length(); i++) {
            JSONObject reply = rs.optJSONObject(i);
            if (reply != null) {
                replies.put(obj("content", reply.optString("content"), "com_val", reply.optString("name"),
                        "add_time", reply.optString("add_time")));
            }
        }
        JSONObject info = obj("content", c.optString("content"), "add_time", c.optString("add_time"),
                "member_val", author);
        return json(obj("image_comm", images, "info", info, "append_comment", append, "reply_comment", replies));
    }

    // ---- pages and quiz ----

    private Reply mapPage(JSONObject company) {
        if (company == null) {
            return notFound();
        }
        String title = company.optString("title");
        return html(200, title, "<h1>" + esc(title) + "</h1>\n<p>地址：" + esc(company.optString("address"))
                + "</p>\n<p>经度：" + esc(company.optString("lng")) + "　纬度：" + esc(company.optString("lat"))
                + "</p>\n");
    }

    private Reply courseMap(Req r) {
        JSONObject course = byId("courses", r.get("id"));
        return mapPage(course == null ? null : byId("companies", course.optString("company_id")));
    }

    private Reply companyMap(Req r) {
        return mapPage(byId("companies", r.get("id")));
    }

    private Reply single(Req r) {
        for (JSONObject p : rowsWith("pages", "cid", String.valueOf(r.get("cid")))) {
            return json(obj("title", p.optString("title"), "content", p.optString("content")));
        }
        return json(obj("title", "", "content", ""));
    }

    private Reply test() {
        List<JSONObject> questions = rows("questions");
        sort(questions, null);
        JSONArray out = new JSONArray();
        for (JSONObject q : questions) {
            out.put(obj("id", q.optString("id"), "course_type", q.optString("course_type"),
                    "content", q.optString("content"), "answer", q.optString("answer"),
                    "A", q.optString("A"), "B", q.optString("B")));
        }
        return json(out);
    }

    private Reply doTest(Req r) {
        Object parsed;
        try {
            parsed = new JSONTokener(String.valueOf(r.get("test"))).nextValue();
        } catch (JSONException e) {
            return json(new JSONArray());
        }
        if (!(parsed instanceof JSONArray)) {
            return json(new JSONArray());
        }
        JSONArray answers = (JSONArray) parsed;
        Map<Long, int[]> byType = new TreeMap<>();
        for (int i = 0; i < answers.length(); i++) {
            JSONObject a = answers.optJSONObject(i);
            if (a == null) {
                continue;
            }
            JSONObject q = byId("questions", a.optString("id"));
            String type = q != null ? q.optString("course_type") : a.optString("type");
            String right = q != null ? q.optString("answer") : a.optString("answer");
            if (!given(type)) {
                continue;
            }
            int[] tally = byType.computeIfAbsent(toLong(type), k -> new int[2]);
            tally[1]++;
            if (right.equals(a.optString("answerxuanz"))) {
                tally[0]++;
            }
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<Long, int[]> e : byType.entrySet()) {
            int[] t = e.getValue();
            out.put(obj("type", String.valueOf(e.getKey()), "precent", (int) Math.round(100.0 * t[0] / t[1])));
        }
        return json(out);
    }

    private Reply notice(Req r) {
        JSONObject n = byId("notices", r.get("id"));
        if (n == null) {
            return notFound();
        }
        String title = n.optString("title");
        return html(200, title, "<h1>" + esc(title) + "</h1>\n<p>" + esc(n.optString("add_time")) + "</p>\n<div>"
                + esc(n.optString("content")) + "</div>\n");
    }

    private Reply community() {
        List<JSONObject> posts = rows("posts");
        sort(posts, descText("add_time"));
        StringBuilder sb = new StringBuilder("<h1>社区</h1>\n");
        for (JSONObject p : posts) {
            sb.append("<div class=\"post\"><h2>").append(esc(p.optString("title"))).append("</h2>\n<p>")
                    .append(esc(p.optString("author"))).append(" · ").append(esc(p.optString("add_time")))
                    .append("</p>\n<p>").append(esc(p.optString("content"))).append("</p></div>\n");
        }
        return html(200, "社区", sb.toString());
    }

    // ---- details ----

    private static Reply missing() {
        return status(0, "内容不存在");
    }

    private Reply courseDetails(Req r) throws JSONException {
        JSONObject c = byId("courses", r.get("id"));
        if (c == null) {
            return missing();
        }
        c.put("click_num", toLong(c.optString("click_num")) + 1);
        JSONObject company = companyOf(c);
        return json(obj("id", c.optString("id"), "title", c.optString("title"),
                "cover_img", img(r, c.optString("cover_img")), "price", c.optString("price"),
                "msrp_price", c.optString("msrp_price"), "course_number", c.optString("course_number"),
                "company_id", c.optString("company_id"), "company_title", company.optString("title"),
                "address", company.optString("address"), "content", c.optString("content")));
    }

    private Reply companyDetails(Req r) {
        JSONObject c = byId("companies", r.get("id"));
        if (c == null) {
            return missing();
        }
        String id = c.optString("id");
        JSONArray courses = new JSONArray();
        List<JSONObject> own = rowsWith("courses", "company_id", id);
        sort(own, null);
        for (JSONObject k : own) {
            courses.put(obj("id", k.optString("id"), "cover_img", img(r, k.optString("cover_img")),
                    "course_title", k.optString("title"), "msrp_price", k.optString("msrp_price"),
                    "course_price", k.optString("price")));
        }
        JSONArray coupons = new JSONArray();
        List<JSONObject> ownCoupons = rowsWith("coupons", "company_id", id);
        sort(ownCoupons, null);
        for (JSONObject k : ownCoupons) {
            coupons.put(obj("id", k.optString("id"), "image", img(r, k.optString("image")),
                    "coupos_title", k.optString("coupos_title"),
                    "type_val", typeTitle("coupon_types", k.optString("type_id")),
                    "coupos_price", k.optString("price")));
        }
        return json(obj("member_id", id, "title", c.optString("title"), "logo", img(r, c.optString("logo")),
                "address", c.optString("address"), "mobile", c.optString("mobile"),
                "star_num", c.optString("star_num"),
                "comment_num", String.valueOf(count("comments", "company_id", id)),
                "content", c.optString("content"), "course", courses, "coupos", coupons));
    }

    private Reply couponDetails(Req r) {
        String id = String.valueOf(r.get("id"));
        JSONObject coupon = byId("coupons", id);
        String endTime = coupon == null ? "" : coupon.optString("end_time");
        if ("2".equals(r.get("type"))) {
            JSONObject user = user(r);
            if (user == null) {
                return loginFirst();
            }
            JSONObject holding = null;
            for (JSONObject h : rowsWith("holdings", "uid", user.optString("id"))) {
                if (h.optString("coupon_id").equals(id)) {
                    holding = h;
                }
            }
            if (holding == null) {
                return missing();
            }
            endTime = holding.optString("end_time");
        }
        if (coupon == null) {
            return missing();
        }
        return json(obj("id", id, "coupos_title", coupon.optString("coupos_title"),
                "image", img(r, coupon.optString("image")), "price", coupon.optString("price"),
                "type_val", typeTitle("coupon_types", coupon.optString("type_id")),
                "company_name", companyOf(coupon).optString("title"), "end_time", endTime,
                "content", coupon.optString("content")));
    }

    private Reply eventDetails(Req r) {
        JSONObject e = byId("events", r.get("id"));
        if (e == null) {
            return missing();
        }
        return json(obj("id", e.optString("id"), "title", e.optString("title"),
                "cate", typeTitle("event_types", e.optString("type_id")), "add_time", e.optString("add_time"),
                "content", e.optString("content")));
    }

    // ---- account ----

    private boolean registered(String mobile) {
        for (JSONObject u : rows("users")) {
            if (u.optString("mobile").equals(mobile) || u.optString("username").equals(mobile)) {
                return true;
            }
        }
        return false;
    }

    private Reply login(Req r) {
        String name = r.get("username");
        String password = String.valueOf(r.get("password"));
        for (JSONObject u : rows("users")) {
            if (given(name) && (name.equals(u.optString("username")) || name.equals(u.optString("mobile")))
                    && password.equals(u.optString("password"))) {
                String uid = u.optString("id");
                String tokey = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                sessions.put(uid, tokey);
                return json(obj("status", 1, "uid", uid, "tokey", tokey, "nickname", u.optString("nickname"),
                        "avatar", img(r, u.optString("avatar")),
                        "mycol", String.valueOf(count("collections", "uid", uid)),
                        "cournum", String.valueOf(myCourseIds(uid).size())));
            }
        }
        return json(obj("status", 0, "info", "用户名或密码错误"));
    }

    private Reply sendCode(Req r) {
        String mobile = String.valueOf(r.get("mobile"));
        if (!mobile.matches("[0-9]{11}")) {
            return status(0, "请输入正确的手机号");
        }
        if (registered(mobile)) {
            return status(0, "该手机号已注册");
        }
        return json(obj("status", 1, "code", String.format("%06d", random.nextInt(1000000))));
    }

    private Reply register(Req r) throws JSONException {
        String mobile = String.valueOf(r.get("mobile"));
        if (!given(r.get("nickname"))) {
            return status(0, "昵称不能为空");
        }
        if (!given(r.get("password"))) {
            return status(0, "密码不能为空");
        }
        if (!r.get("password").equals(r.get("repassword"))) {
            return status(0, "两次密码不一致");
        }
        if (registered(mobile)) {
            return status(0, "该手机号已注册");
        }
        insert("users", obj("id", newId("users"), "username", mobile, "password", r.get("password"),
                "nickname", r.get("nickname"), "mobile", mobile, "avatar", "/img/avatar.png",
                "city", given(r.get("cityname")) ? r.get("cityname") : ""));
        return status(1, "注册成功");
    }

    private Reply myCounts(Req r, JSONObject user) {
        String uid = user.optString("id");
        return json(obj("cour_num", String.valueOf(myCourseIds(uid).size()),
                "coll", String.valueOf(count("collections", "uid", uid)),
                "avatar", img(r, user.optString("avatar"))));
    }

    private Reply editPassword(Req r, JSONObject user) throws JSONException {
        if (!user.optString("password").equals(r.get("oldpassword"))) {
            return status(0, "原密码错误");
        }
        if (!given(r.get("password"))) {
            return status(0, "新密码不能为空");
        }
        if (!r.get("password").equals(r.get("repassword"))) {
            return status(0, "两次密码不一致");
        }
        user.put("password", r.get("password"));
        return status(1, "修改成功");
    }

    // ---- orders, courses, classes ----

    private Reply orders(Req r, JSONObject user) {
        String uid = user.optString("id");
        String type = r.get("type");
        List<JSONObject> list = rowsWith("orders", "uid", uid);
        sort(list, descText("update_time"));
        JSONArray out = new JSONArray();
        for (JSONObject o : list) {
            String courseId = o.optString("course_id");
            String state = "未付款".equals(o.optString("status")) ? "未付款"
                    : userComment(uid, courseId) == null ? "待评价" : "已评价";
            if (("1".equals(type) && !state.equals("未付款")) || ("2".equals(type) && !state.equals("待评价"))) {
                continue;
            }
            JSONObject course = related("courses", courseId);
            out.put(obj("table_id", courseId, "_id", o.optString("id"),
                    "cover_img", img(r, course.optString("cover_img")),
                    "company_id_val", companyOf(course).optString("title"),
                    "course_number", course.optString("course_number"), "title", course.optString("title"),
                    "price", o.optString("price"), "status_val", state, "update_time", o.optString("update_time")));
        }
        return json(out);
    }

    private Reply orderInfo(Req r, JSONObject user) {
        JSONObject o = byId("orders", r.get("id"));
        if (o == null || !o.optString("uid").equals(user.optString("id"))) {
            return status(0, "订单不存在");
        }
        JSONObject course = related("courses", o.optString("course_id"));
        return json(obj("table_id", o.optString("course_id"), "com_title", companyOf(course).optString("title"),
                "course_content", course.optString("content"), "cover_img", img(r, course.optString("cover_img")),
                "title", course.optString("title"), "course_number", course.optString("course_number"),
                "enroll_price", o.optString("price"), "order_code", o.optString("order_code")));
    }

    private Reply myCourses(Req r, JSONObject user) {
        JSONArray out = new JSONArray();
        for (String id : myCourseIds(user.optString("id"))) {
            JSONObject c = byId("courses", id);
            if (c != null) {
                out.put(obj("id", id, "cover_img", img(r, c.optString("cover_img")), "title", c.optString("title"),
                        "price", c.optString("price"), "course_number", c.optString("course_number"),
                        "company_id_val", companyOf(c).optString("title")));
            }
        }
        return json(obj("lists", out));
    }

    private Reply applyClass(Req r) {
        String keyword = r.get("keyword");
        if (!given(keyword)) {
            return status(0, "请输入机构名称");
        }
        List<JSONObject> companies = rows("companies");
        sort(companies, null);
        for (JSONObject c : companies) {
            if (matches(c.optString("title"), keyword)) {
                List<JSONObject> courses = rowsWith("courses", "company_id", c.optString("id"));
                sort(courses, null);
                JSONArray result = new JSONArray();
                for (JSONObject k : courses) {
                    result.put(obj("id", k.optString("id"), "title", k.optString("title")));
                }
                return json(obj("status", 1, "comid", c.optString("id"), "result", result));
            }
        }
        return status(0, "未找到该机构");
    }

    private Reply classesOfCourse(Req r) {
        List<JSONObject> classes = rowsWith("classes", "course_id", String.valueOf(r.get("couid")));
        if (classes.isEmpty()) {
            return status(0, "该课程下无班级");
        }
        sort(classes, null);
        JSONArray out = new JSONArray();
        for (JSONObject k : classes) {
            out.put(obj("id", k.optString("id"), "title", k.optString("title")));
        }
        return json(obj("status", 1, "classall", out));
    }

    private Reply applyClassDo(Req r, JSONObject user) throws JSONException {
        if (!given(r.get("username"))) {
            return status(0, "请填写姓名");
        }
        if (!given(r.get("mobile"))) {
            return status(0, "请填写手机号");
        }
        JSONObject record = obj("id", newId("applications"), "uid", user.optString("id"), "add_time", now());
        for (String key : new String[] {"year", "month", "day", "company_id", "course_id", "classes_id",
                "username", "mobile", "gender"}) {
            record.put(key, r.get(key) == null ? "" : r.get(key));
        }
        insert("applications", record);
        return status(1, "提交成功");
    }

    private Reply myClasses(JSONObject user) {
        JSONArray out = new JSONArray();
        for (JSONObject m : rowsWith("memberships", "uid", user.optString("id"))) {
            JSONObject k = related("classes", m.optString("class_id"));
            JSONObject course = related("courses", k.optString("course_id"));
            out.put(obj("id", m.optString("class_id"), "course_title", course.optString("title"),
                    "class_title", k.optString("title"), "teacher_name", k.optString("teacher_name"),
                    "course_number", course.optString("course_number"), "add_time", m.optString("add_time"),
                    "course_num", m.optString("course_num")));
        }
        return json(out);
    }

    // ---- collections and coupons ----

    private Reply collections(Req r, JSONObject user) throws JSONException {
        double[] at = point(r);
        JSONArray courses = new JSONArray();
        JSONArray companies = new JSONArray();
        JSONArray coupons = new JSONArray();
        for (JSONObject k : rowsWith("collections", "uid", user.optString("id"))) {
            String kind = k.optString("kind");
            String id = k.optString("target_id");
            if (kind.equals("course") && byId("courses", id) != null) {
                JSONObject c = byId("courses", id);
                courses.put(obj("id", id, "cover_img", img(r, c.optString("cover_img")), "title", c.optString("title"),
                        "distance", distance(at, companyOf(c)), "msrp_price", c.optString("msrp_price"),
                        "price", c.optString("price")));
            } else if (kind.equals("company") && byId("companies", id) != null) {
                JSONObject c = byId("companies", id);
                JSONObject row = companyRow(r, c, "grow_up");
                row.put("address", c.optString("address"));
                companies.put(row);
            } else if (kind.equals("coupon") && byId("coupons", id) != null) {
                JSONObject c = byId("coupons", id);
                coupons.put(obj("id", id, "image", img(r, c.optString("image")),
                        "coupos_title", c.optString("coupos_title"),
                        "type_val", typeTitle("coupon_types", c.optString("type_id")), "price", c.optString("price")));
            }
        }
        return json(obj("course", courses, "company", companies, "coupos", coupons));
    }

    private Reply myCoupons(Req r, JSONObject user) {
        String type = r.get("type");
        JSONArray out = new JSONArray();
        for (JSONObject h : rowsWith("holdings", "uid", user.optString("id"))) {
            JSONObject c = byId("coupons", h.optString("coupon_id"));
            if (c == null || (filter(type) && !c.optString("type_id").equals(type))) {
                continue;
            }
            out.put(obj("coupos_id", c.optString("id"), "coupos_title", c.optString("coupos_title"),
                    "image", img(r, c.optString("image")), "price", c.optString("price"),
                    "type_val", typeTitle("coupon_types", c.optString("type_id")), "end_time", h.optString("end_time")));
        }
        return json(out);
    }

    // ---- messages ----

    private Reply messages(JSONObject user) {
        List<JSONObject> list = rowsWith("messages", "uid", user.optString("id"));
        sort(list, descText("add_time"));
        JSONArray out = new JSONArray();
        for (JSONObject m : list) {
            out.put(obj("id", m.optString("id"), "subject", m.optString("subject"),
                    "content", m.optString("content"), "add_time", m.optString("add_time")));
        }
        return json(obj("lists", out));
    }

    private JSONObject userMessage(Req r, JSONObject user) {
        JSONObject m = byId("messages", r.get("id"));
        return m != null && m.optString("uid").equals(user.optString("id")) ? m : null;
    }

    private Reply messageDetails(Req r, JSONObject user) {
        JSONObject m = userMessage(r, user);
        if (m == null) {
            return status(0, "消息不存在");
        }
        return json(obj("info", obj("subject", m.optString("subject"), "content", m.optString("content"),
                "add_time", m.optString("add_time"))));
    }

    private Reply messageDelete(Req r, JSONObject user) throws JSONException {
        JSONObject m = userMessage(r, user);
        if (m == null) {
            return status(0, "消息不存在");
        }
        JSONArray kept = new JSONArray();
        for (JSONObject o : rows("messages")) {
            if (o != m) {
                kept.put(o);
            }
        }
        data.put("messages", kept);
        return status(1, "删除成功");
    }

    // ---- writes ----

    private Reply recommend(Req r, JSONObject user) throws JSONException {
        if (!given(r.get("company_name"))) {
            return status(-1, "机构名为空");
        }
        if (!given(r.get("company_address"))) {
            return status(-2, "机构地址为空");
        }
        if (!given(r.get("company_mobile"))) {
            return status(-3, "机构电话为空");
        }
        insert("recommendations", obj("id", newId("recommendations"), "uid", user.optString("id"),
                "company_name", r.get("company_name"), "company_mobile", r.get("company_mobile"),
                "company_address", r.get("company_address"), "add_time", now()));
        return status(1, "提交成功");
    }

    private Reply commentShow(Req r, JSONObject user) {
        JSONObject c = userComment(user.optString("id"), String.valueOf(r.get("id")));
        JSONObject info = new JSONObject();
        JSONArray images = new JSONArray();
        JSONArray appends = new JSONArray();
        JSONArray replies = new JSONArray();
        if (c != null) {
            info = obj("content", c.optString("content"), "add_time", c.optString("add_time"));
            JSONArray paths = c.optJSONArray("images");
            for (int i = 0; paths != null && i < paths.length(); i++) {
                images.put(obj("path", img(r, paths.optString(i))));
            }
            JSONObject a = c.optJSONObject("append");
            if (a != null) {
                appends.put(obj("content", a.optString("content"), "add_time", a.optString("add_time")));
            }
            JSONArray rs = c.optJSONArray("replies");
            for (int i = 0; rs != null && i < rs.length(); i++) {
                JSONObject reply = rs.optJSONObject(i);
                if (reply != null) {
                    replies.put(obj("content", reply.optString("content"), "add_time", reply.optString("add_time")));
                }
            }
        }
        return json(obj("comminfo", info, "commimage", images, "append_comment", appends, "reply_comment", replies));
    }

    private Reply publishComment(Req r, JSONObject user) throws JSONException {
        String uid = user.optString("id");
        String courseId = String.valueOf(r.get("id"));
        if (!given(r.get("content"))) {
            return status(0, "评价内容不能为空");
        }
        if (userComment(uid, courseId) != null) {
            return status(0, "您已评价过该课程");
        }
        double teaching = given(r.get("teaching_score")) ? toDouble(r.get("teaching_score")) : 0;
        double service = given(r.get("service_score")) ? toDouble(r.get("service_score")) : 0;
        double ambient = given(r.get("ambient_score")) ? toDouble(r.get("ambient_score")) : 0;
        JSONArray images = new JSONArray();
        for (int i = 1; i <= 5; i++) {
            byte[] file = r.files.get("profile_picture" + i);
            if (file != null && file.length > 0) {
                String path = "/img/up_" + (uploads.size() + 1) + ".jpg";
                uploads.put(path, file);
                images.put(path);
            }
        }
        insert("comments", obj("id", newId("comments"), "uid", uid, "course_id", courseId,
                "company_id", related("courses", courseId).optString("company_id"),
                "teaching_score", oneDecimal(teaching), "service_score", oneDecimal(service),
                "ambient_score", oneDecimal(ambient), "total_score", oneDecimal((teaching + service + ambient) / 3),
                "content", r.get("content"), "add_time", now(), "images", images, "replies", new JSONArray()));
        return status(1, "评价成功");
    }

    private Reply appendComment(Req r, JSONObject user) throws JSONException {
        if (!given(r.get("content"))) {
            return status(0, "追加内容不能为空");
        }
        JSONObject c = userComment(user.optString("id"), String.valueOf(r.get("id")));
        if (c == null) {
            return status(0, "请先评价");
        }
        if (c.optJSONObject("append") != null) {
            return status(0, "已追加评价");
        }
        c.put("append", obj("content", r.get("content"), "add_time", now()));
        return status(1, "追加成功");
    }

    private Reply feedback(Req r, JSONObject user) throws JSONException {
        if (!given(r.get("content"))) {
            return status(0, "反馈内容不能为空");
        }
        JSONObject record = obj("id", newId("feedback"), "uid", user.optString("id"), "add_time", now());
        for (String key : new String[] {"name", "mobile", "area", "content"}) {
            record.put(key, r.get(key) == null ? "" : r.get(key));
        }
        insert("feedback", record);
        return status(1, "提交成功");
    }
}
