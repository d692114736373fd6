/*
 * Serves one loopback HttpServer that answers any method on any path with the fixed status and
 * body given at construction. Before answering, it reads the form body, URL-decodes the last
 * "params" pair into lastParams, and keeps the first value of each uppercased XADS-* or
 * X-REQUESTED-WITH header in lastHeaders.
 */
package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the vendor's update server, which can't be had here: on loopback it answers every
 * POST of ADQBaseRequestService with the base-property JSON it was started with, and prints each
 * request's "params" field and XADS-* headers.
 * Run: java -cp target/classes updateserver.UpdateServer PORT '{"update_interval":3600}'
 */
public class UpdateServer {
    private final HttpServer mServer;
    private final byte[] mAnswer;
    private final int mStatus;
    // What the last request carried: its "params" field and its XADS-* and X-REQUESTED-WITH headers.
    public volatile String lastParams;
    public volatile Map<String, String> lastHeaders;
    public final AtomicInteger requests = new AtomicInteger();

    public UpdateServer(int port, String propertyJson, int status) throws IOException {
        mAnswer = propertyJson.getBytes(StandardCharsets.UTF_8);
        mStatus = status;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            Map<String, String> headers = new TreeMap<>();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                String name = e.getKey().toUpperCase();
                if (name.startsWith("XADS-") || name.equals("X-REQUESTED-WITH")) {
                    headers.put(name, e.getValue().get(0));
                }
            }
            for (String pair : body.split("&")) {
                if (pair.startsWith("params=")) {
                    lastParams = URLDecoder.decode(pair.substring(7), "UTF-8");
                }
            }
            lastHeaders = headers;
            requests.incrementAndGet();
            System.out.println("params=" + lastParams + " headers=" + headers);

            exchange.sendResponseHeaders(mStatus, mAnswer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(mAnswer);
            out.close();
        });
    }

    public UpdateServer start() {
        mServer.start();
        return this;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "{}", 200).start();
        System.out.println("update server on http://127.0.0.1:" + server.getPort() + "/");
    }
}
