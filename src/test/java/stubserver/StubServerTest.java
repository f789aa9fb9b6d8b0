/*
 * Calls the stub server over real HTTP on a free port, seeded from stubs/seed.json, to pin rules
 * of its endpoints: course paging and sort orders, refusal of a wrong tokey, quiz percentages per
 * type, and registration checks. GETs go through get and lists, and form POSTs through call. Both
 * read the body through read, which fails the test on any status but 200. Each test starts a fresh
 * server from the seed file, so data one test changes never reaches another.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Rules of the stub server that the screen tests would not catch. */
public class StubServerTest {

    /**
     * Path prefixes shared by the endpoints below.
     */
    private static final String I = "/Home/Iface/Indexface/";
    private static final String U = "/Home/Iface/Userface/";
    /**
     * City 西安 plus a location. The distance ordering checks rely on lng and lat being sent.
     */
    private static final String XIAN = "cityname=" + enc("西安") + "&lng=108.94&lat=34.26";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back through port().
        server = StubServer.start(0, "stubs/seed.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pagingGivesTenThenTheRestThenNothing() throws Exception {
        JSONArray first = lists(I + "fun_courselists", XIAN);
        JSONArray second = lists(I + "fun_courselists", XIAN + "&page=2");
        assertEquals(10, first.length());
        // The seeded city has 16 courses: page 1 holds 10, page 2 the remaining 6, and page 3 is
        // empty.
        assertEquals(6, second.length());
        assertEquals(0, lists(I + "fun_courselists", XIAN + "&page=3").length());
        // The distance order continues across the page boundary.
        assertTrue(first.getJSONObject(9).getDouble("distanc") <= second.getJSONObject(0).getDouble("distanc"));
    }

    @Test
    public void courseSortOrders() throws Exception {
        // Each ord value gives its own leading ids; only the first three are compared.
        assertEquals("4,12,8", ids(lists(I + "fun_courselists", XIAN + "&ord=1"), 3));
        assertEquals("3,4,12", ids(lists(I + "fun_courselists", XIAN + "&ord=3"), 3));
        assertEquals("1,4,5", ids(lists(I + "fun_courselists", XIAN + "&ord=2"), 3));
        // Without ord or coordinates, and with ord=5, the list is in id order. The city name
        // matches with or without 市.
        assertEquals("1,2,3,4,5", ids(lists(I + "fun_courselists", "cityname=" + enc("西安市")), 5));
        assertEquals("1,2,3,4,5", ids(lists(I + "fun_courselists", "cityname=" + enc("西安") + "&ord=5"), 5));
        JSONArray near = lists(I + "fun_courselists", XIAN);
        for (int i = 1; i < near.length(); i++) {
            assertTrue(near.getJSONObject(i - 1).getDouble("distanc") <= near.getJSONObject(i).getDouble("distanc"));
        }
    }

    @Test
    public void wrongTokeyIsRefusedAndChangesNothing() throws Exception {
        String tokey = new JSONObject(call(U + "fun_login", "username=demo&password=123456")).getString("tokey");
        // The real tokey with a prefix is still refused, so a prefix or substring match would fail
        // this test.
        JSONObject del = new JSONObject(call(U + "fun_message_del", "uid=1&tokey=x" + tokey + "&id=1"));
        assertEquals(0, del.getInt("status"));
        assertEquals("请先登录", del.getString("msg"));
        JSONObject edit = new JSONObject(call(U + "fun_editpassword",
                "uid=1&tokey=wrong&oldpassword=123456&password=9&repassword=9"));
        assertEquals("请先登录", edit.getString("msg"));
        // All three messages remain, so the refused delete removed nothing.
        assertEquals(3, lists(U + "fun_message", "uid=1&tokey=" + tokey).length());
        // The old password still logs in, so the refused password change had no effect.
        assertEquals(1, new JSONObject(call(U + "fun_login", "username=demo&password=123456")).getInt("status"));
        // fun_order answers demo with a bare empty JSON array.
        assertEquals("[]", call(U + "fun_order", "uid=1&tokey=" + tokey));
    }

    @Test
    public void quizPercentagesPerType() throws Exception {
        String tokey = new JSONObject(call(U + "fun_login", "username=demo&password=123456")).getString("tokey");
        String test = "[{\"id\":1,\"answer\":\"A\",\"answerxuanz\":\"A\",\"type\":238},"
                + "{\"id\":2,\"answer\":\"A\",\"answerxuanz\":\"B\",\"type\":238},"
                + "{\"id\":6,\"answer\":\"B\",\"answerxuanz\":\"B\",\"type\":242},"
                + "{\"id\":3,\"answer\":\"A\",\"answerxuanz\":\"B\",\"type\":239}]";
        // The test string is URL-encoded because it carries quotes, brackets and commas.
        JSONArray result = new JSONArray(call(U + "fun_do_test", "uid=1&tokey=" + tokey + "&test=" + enc(test)));
        assertEquals(3, result.length());
        // precent per type is the share of rows whose answer equals answerxuanz: 238 has 1 of 2 =
        // 50, 239 has 0 of 1 = 0, and 242 has 1 of 1 = 100. Rows come back in ascending type
        // order, not input order.
        String[] expected = {"238:50", "239:0", "242:100"};
        for (int i = 0; i < expected.length; i++) {
            JSONObject row = result.getJSONObject(i);
            assertEquals(expected[i], row.getString("type") + ":" + row.getInt("precent"));
        }
        // A test value that is not a JSON array gives an empty array, not an error.
        assertEquals("[]", call(U + "fun_do_test", "uid=1&tokey=" + tokey + "&test=oops"));
    }

    @Test
    public void registrationIsRefused() throws Exception {
        int users = server.data().getJSONArray("users").length();
        JSONObject differ = new JSONObject(call(U + "fun_register",
                "mobile=13711112222&nickname=a&password=1&repassword=2"));
        assertEquals("两次密码不一致", differ.getString("msg"));
        JSONObject taken = new JSONObject(call(U + "fun_register",
                "mobile=13800000000&nickname=a&password=1&repassword=1"));
        assertEquals(0, taken.getInt("status"));
        assertEquals("该手机号已注册", taken.getString("msg"));
        // Neither refusal added a user.
        assertEquals(users, server.data().getJSONArray("users").length());
    }

    private JSONArray lists(String path, String query) throws Exception {
        // Every list endpoint wraps its rows in a "lists" array.
        return new JSONObject(get(path + "?" + query)).getJSONArray("lists");
    }

    private static String ids(JSONArray rows, int count) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Joins the ids of the first count rows with commas, for example "4,12,8". It throws
            // if there are fewer rows.
            sb.append(i == 0 ? "" : ",").append(rows.getJSONObject(i).getString("id"));
        }
        return sb.toString();
    }

    private static String enc(String text) {
        try {
            // Java guarantees UTF-8, so the checked exception is only rethrown unchecked.
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String get(String pathAndQuery) throws Exception {
        return read((HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + pathAndQuery).openConnection());
    }

    /** POSTs the form to the server and returns the body. */
    private String call(String path, String form) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.port() + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(conn);
    }

    /** The body of the answer; asserts HTTP 200. */
    private static String read(HttpURLConnection conn) throws Exception {
        // Reading the status first sends the request. A non-200 status fails here, before
        // getInputStream would throw on an error status.
        assertEquals(200, conn.getResponseCode());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            // With a non-empty buffer, read blocks until at least one byte arrives, so it returns
            // 0 never and -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}
