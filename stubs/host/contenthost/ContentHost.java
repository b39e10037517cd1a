/*
 * Stand-in for the content host (Constant.ROOT_URL), which can't be reached here: a static HTTP
 * server on loopback that serves the files of a folder by path, 200 with the file or 404, and
 * records each path asked for. Run alone: java stubs/host/contenthost/ContentHost.java [folder] [port]
 */
package contenthost;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentHost {
    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public ContentHost(final Path folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            Path file = folder.resolve(path.substring(1));
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /** The root URL to point the app at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The paths asked for so far, in order. */
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ContentHost host = new ContentHost(Paths.get(args.length > 0 ? args[0] : "stubs/host/content"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving at " + host.url());
    }
}
