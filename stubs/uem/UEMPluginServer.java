// Stand-in for the UEM plugin server, which can't be had here. It serves
// /servlets/DCPluginServelet on 127.0.0.1 at the port given on its command line. For
// action=updateMailSettings it keeps and prints the parameters it got, and answers a MailerStatus
// whose status is "running" when smtpHost and smtpPort are given (and smtpUserName and smtpPassword
// when needAuthentication=true), else "stopped".
package uem;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class UEMPluginServer {
    public static volatile Map<String, String> lastMailSettings;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("UEM plugin server stand-in on http://127.0.0.1:" + args[0] + "/servlets/DCPluginServelet");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/servlets/DCPluginServelet", exchange -> {
            Map<String, String> params = new LinkedHashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
            String answer = "<Response/>";
            if ("updateMailSettings".equals(params.get("action"))) {
                lastMailSettings = params;
                System.out.println("updateMailSettings " + params);
                boolean credentials = !"true".equals(params.get("needAuthentication"))
                        || (params.containsKey("smtpUserName") && params.containsKey("smtpPassword"));
                boolean running = params.containsKey("smtpHost") && params.containsKey("smtpPort") && credentials;
                answer = "<Response><MailerStatus status=\"" + (running ? "running" : "stopped") + "\"/></Response>";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
