/*
 * Test helpers for the API. They reset an in-memory H2 database and build servlet requests and
 * responses as dynamic proxies. They also run a call through V3APIServlet and read the status out
 * of its JSON answer. The database URL is also published as the system property sdp.jdbc.url.
 */
package com.calvodex.sdpod.v3api;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiTestSupport {
    /**
     * Fixed when the class loads, so every test in one run shares the same instant.
     */
    static final long NOW = System.currentTimeMillis();
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000.
     */
    static final long DAY = 86400000L;
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
     * the data lasts until the next reset.
     */
    private static final String URL = "jdbc:h2:mem:sdptest;DB_CLOSE_DELAY=-1";
    private static final ClassLoader LOADER = ApiTestSupport.class.getClassLoader();

    /** A fresh database: the schema, the example data, then moreSql. */
    public static void resetDatabase(String... moreSql) throws Exception {
        System.setProperty("sdp.jdbc.url", URL);
        try (Connection connection = DriverManager.getConnection(URL); Statement statement = connection.createStatement()) {
            // Dropping everything first makes each reset start empty, whatever the last test left
            // behind.
            statement.execute("DROP ALL OBJECTS");
            statement.execute("RUNSCRIPT FROM 'classpath:schema.sql'");
            // Without the classpath: prefix, H2 reads example-data.sql as a file path, relative to
            // the working directory.
            statement.execute("RUNSCRIPT FROM 'example-data.sql'");
            // The extra statements run after the example data, so they can override it.
            for (String sql : moreSql) {
                statement.execute(sql);
            }
        }
    }

    /** A request of the login with these parameters, in the session "test-session". */
    public static HttpServletRequest request(String login, String method, String path, Map<String, String> params) {
        // Every method called on the session proxy answers "test-session".
        Object session = Proxy.newProxyInstance(LOADER, new Class[]{HttpSession.class}, (p, m, args) -> "test-session");
        // getHeader answers the login whatever header is asked for. A method missing from this map
        // answers null.
        Map<String, Object> answers = Map.of("getMethod", method, "getPathInfo", path, "getHeader", login, "getSession", session);
        return (HttpServletRequest) Proxy.newProxyInstance(LOADER, new Class[]{HttpServletRequest.class},
                (p, m, args) -> "getParameter".equals(m.getName()) ? params.get(args[0]) : answers.get(m.getName()));
    }

    /** Runs the request through the servlet and answers its JSON. */
    public static JSONObject call(String login, String method, String path, String inputData) throws Exception {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        // Only getWriter answers; the writer collects the servlet's output into out.
        Object response = Proxy.newProxyInstance(LOADER, new Class[]{HttpServletResponse.class}, (p, m, args) -> "getWriter".equals(m.getName()) ? writer : null);
        // input_data is sent as a parameter only when it is given.
        new V3APIServlet().service(request(login, method, path, inputData == null ? Map.of() : Map.of("input_data", inputData)), (HttpServletResponse) response);
        // The servlet's entire output must parse as one JSON object.
        return new JSONObject(out.toString());
    }

    /** "2000", or the code of the first message and its fields, e.g. "4001 [name]". */
    public static String status(JSONObject answer) {
        JSONObject status = answer.getJSONObject("response_status");
        JSONArray messages = status.optJSONArray("messages");
        if (messages == null) {
            return String.valueOf(status.getInt("status_code"));
        }
        JSONArray fields = messages.getJSONObject(0).optJSONArray("fields");
        // Only the first message counts. Its fields, when present, are printed as a Java list, for
        // example [name].
        return messages.getJSONObject(0).getInt("status_code") + (fields == null ? "" : " " + fields.toList());
    }

    public static String message(JSONObject answer) {
        // Answers the text of the first message; org.json throws when messages is missing or
        // empty.
        return answer.getJSONObject("response_status").getJSONArray("messages").getJSONObject(0).getString("message");
    }
}
