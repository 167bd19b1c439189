/*
 * Stand-in for the server that publishes the survey configuration (the host in
 * AzkoyenConfig.URL_CONFIG_ENCUESTA, which can't be had here). An HTTP server on this machine that
 * serves encuesta-config.json, the data file next to it, at the URL's path. The test JVM resolves
 * the URL's host to this machine through the hosts file given in the build (stubs/test/hosts).
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ServidorEncuesta {
    public static final Path CONFIG = Paths.get("stubs/test/standin/encuesta-config.json");

    private final HttpServer server;

    /** Serves the config file at the path of the given URL, on the URL's port (80 if none). */
    public ServidorEncuesta(String url) throws IOException {
        URL u = new URL(url);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", u.getPort() == -1 ? 80 : u.getPort()), 0);
        server.createContext(u.getPath(), exchange -> {
            byte[] json = Files.readAllBytes(CONFIG);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, json.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(json);
            }
        });
        server.start();
    }

    public void parar() {
        server.stop(0);
    }
}
