// Stand-in for the two web services the plugin calls (see the README), on a loopback port:
// Spigot's version endpoint answers the version given here, and the cloud grammar endpoint answers
// {"result": message with each run of spaces made one} for the provider given here, {} for others.
// Usage: WebServer PORT VERSION PROVIDER
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class WebServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("Stand-in web server on http://127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port, String version, String provider) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/legacy/update.php", exchange -> reply(exchange, version));
        server.createContext("/grammarfix/", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
            JsonObject json = new JsonObject();
            if (provider.equals(query.get("provider")))
                json.addProperty("result", query.get("message").replaceAll(" +", " "));
            reply(exchange, json.toString());
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
