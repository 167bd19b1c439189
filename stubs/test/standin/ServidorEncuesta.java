/*
 * Stand-in for the server that publishes the survey configuration (the host in
 * AzkoyenConfig.URL_CONFIG_ENCUESTA, which can't be had here). An HTTPS server on this machine that
 * serves encuesta-config.json, the data file next to it, at the URL's path. Its certificate is made
 * for the URL's host by the JDK's keytool on first use, and the test JVM's HTTPS connections trust
 * it. The test JVM resolves the URL's host to this machine through the hosts file given in the
 * build (stubs/test/hosts).
 */
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ServidorEncuesta {
    public static final Path CONFIG = Paths.get("stubs/test/standin/encuesta-config.json");
    private static final char[] CLAVE_ALMACEN = "servidor-encuesta".toCharArray();
    private static SSLContext tls;

    private final HttpsServer server;

    /** Serves the config file at the path of the given URL, on the URL's port (443 if none). */
    public ServidorEncuesta(String url) throws Exception {
        URL u = new URL(url);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", u.getPort() == -1 ? u.getDefaultPort() : u.getPort()), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tlsPara(u.getHost())));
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

    /** A certificate for host, which this server shows and the JVM's HTTPS connections trust. */
    private static synchronized SSLContext tlsPara(String host) throws Exception {
        if (tls == null) {
            Path almacen = Files.createTempDirectory("encuesta").resolve("servidor.p12");
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", almacen.toString(), "-storepass", new String(CLAVE_ALMACEN),
                    "-alias", "servidor", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host)
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore claves = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(almacen)) {
                claves.load(in, CLAVE_ALMACEN);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(claves, CLAVE_ALMACEN);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            tmf.init(claves);
            tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        }
        return tls;
    }

    public void parar() {
        server.stop(0);
    }
}
