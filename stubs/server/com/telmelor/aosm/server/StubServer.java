/*
 * Stand-in for the app's backend (http://api.example/appcustom/...): a small HTTP server on the JDK's
 * com.sun.net.httpserver, started by the tests and by the start command. The JVM's proxy setting points the
 * app's hosts at it. Each area registers its paths in its own *Routes class; the data lives in stubs/server/data.
 */
package com.telmelor.aosm.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {
    private static StubServer instance;

    public final Store store = new Store();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Req> requests = Collections.synchronizedList(new ArrayList<Req>());
    private final HttpServer http;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        register();
    }

    private void register() {
        CoreRoutes.register(this);
        LibraryRoutes.register(this);
        SearchRoutes.register(this);
        DetailsRoutes.register(this);
        NewsRoutes.register(this);
        QaRoutes.register(this);
        MineRoutes.register(this);
    }

    /** Starts the server once per JVM and points the JVM's HTTP proxy at it. */
    public static synchronized StubServer start() {
        try {
            if (instance == null) {
                instance = new StubServer();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        return instance;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public List<Req> requests() {
        return requests;
    }

    /** Forgets what earlier calls stored: data files are read again, tokens and the request log are cleared, routes a test replaced come back. */
    public void reset() {
        store.reset();
        requests.clear();
        register();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Req req = Req.parse(exchange.getRequestMethod(), exchange.getRequestURI(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()), store);
            requests.add(req);
            Route route = routes.get(req.path);
            Object reply = route == null ? null : route.handle(req);
            if (reply == null) {
                status = 404;
                body = ("no such path: " + req.path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else if (reply instanceof byte[]) {
                body = (byte[]) reply;
                type = "application/octet-stream";
            } else {
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
