// Stand-in for the app's backend (Config.BASE_URL + NetConstant.*) and for the update service
// (https://www.pgyer.com) that VersionUpdateUtil asks: a small HTTP(S) server on this machine
// serving its own in-memory data, seeded from backend/seed.json. Not the real services.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the backend stand-in on the port of the system property "norteria.baseUrl" (the setting
 * Config reads) and the update service on port 443 with TLS, using the key store named by the
 * system property "javax.net.ssl.trustStore".
 */
public class BackendServer {

    /**
     * The server's log. SMS codes are written here, as an SMS gateway would deliver them.
     */
    public static final Logger LOG = Logger.getLogger("standin.backend");

    private static boolean started;
    private static BackendData data;
    private static UpdateService updateService;
    private static String basePath;

    /**
     * Starts both servers once; later calls do nothing.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        String baseUrl = System.getProperty("norteria.baseUrl", "http://localhost:18080/");
        URI uri = URI.create(baseUrl);
        basePath = uri.getPath().isEmpty() ? "/" : uri.getPath();
        data = new BackendData(baseUrl);
        updateService = new UpdateService();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(uri.getPort() < 0 ? 80 : uri.getPort()), 0);
            http.createContext(basePath, BackendServer::handleBackend);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            LOG.info("backend stand-in serves " + baseUrl);
        } catch (IOException e) {
            LOG.log(Level.WARNING, "backend stand-in could not listen on " + baseUrl, e);
        }
        String keyStore = System.getProperty("javax.net.ssl.trustStore");
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", BackendServer::handleUpdate);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            LOG.info("update service stand-in serves https://www.pgyer.com/");
        } catch (Exception e) {
            LOG.log(Level.WARNING, "update service stand-in not started (key store " + keyStore + ")", e);
        }
    }

    /**
     * The README's start command: runs the servers until the process ends.
     */
    public static void main(String[] args) {
        start();
    }

    private static void handleBackend(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path.length() >= basePath.length() ? path.substring(basePath.length()) : "";
            if (path.startsWith("api/")) {
                Map<String, String> params = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                readParams(ex, params, files);
                JSONObject reply = data.call(path.substring(4), params, files);
                send(ex, 200, "application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else {
                Object[] resource = data.resource(path, query(ex));
                if (resource == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, (String) resource[0], (byte[]) resource[1]);
                }
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "request failed: " + ex.getRequestURI(), e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void handleUpdate(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            readParams(ex, params, new HashMap<String, byte[]>());
            Object[] reply = updateService.handle(ex.getRequestURI().getPath(), params);
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, (String) reply[0], (byte[]) reply[1]);
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "request failed: " + ex.getRequestURI(), e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
        return params;
    }

    /**
     * Reads the query string and the body: a url-encoded form, a JSON object (MyOkHttpUtil posts
     * JSON with the form content type) or a multipart form whose file parts go to files.
     */
    private static void readParams(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        params.putAll(query(ex));
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type, params, files);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, Object> e : JSON.parseObject(text).entrySet()) {
                params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        } else {
            parseUrlEncoded(text, params);
        }
    }

    private static void parseUrlEncoded(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps every byte to one char, so the parts can be cut as text and turned back.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(head, "filename") != null) {
                files.put(name, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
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

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
