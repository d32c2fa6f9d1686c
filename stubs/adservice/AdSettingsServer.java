// Stand-in for the ad-settings service that DR_Splash_Screen posts to, which can't be reached here:
// an HTTP server on 127.0.0.1 that answers the service's path with {"success":1,"data":[...]} from
// the settings file <packagename>.json in its folder, or {"success":0} for a package it has none for.
package adservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AdSettingsServer {
    private static final String PATH = "/adservice/destiny_tools_world.php";
    private final HttpServer server;
    /** The package name of the last request. */
    public volatile String packageName;

    public AdSettingsServer(Path settings) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, exchange -> {
            String name = null;
            for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                if (field.startsWith("packagename=")) {
                    name = URLDecoder.decode(field.substring("packagename=".length()), UTF_8);
                }
            }
            packageName = name;
            Path file = settings.resolve(name + ".json");
            byte[] reply = (name != null && Files.isRegularFile(file)
                    ? "{\"success\":1,\"data\":[" + Files.readString(file) + "]}"
                    : "{\"success\":0}").getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }
}
