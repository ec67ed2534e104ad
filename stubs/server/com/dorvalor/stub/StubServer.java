/*
 * Stand-in for the Dorvalor SDK's server, for tests only: not the real server. A small working HTTP server
 * (JDK com.sun.net.httpserver) on 127.0.0.1 at a free port: GET /strategy answers the strategy it is given
 * (or `status` when not 200) and counts the requests; POST /report records each reported event body.
 */
package com.dorvalor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubServer {
    /** Body served at GET /strategy. */
    public volatile String strategy = "{}";
    /** Status of GET /strategy; the body is sent only with 200. */
    public volatile int status = 200;
    public final AtomicInteger strategyRequests = new AtomicInteger();
    /** Bodies POSTed to /report, in arrival order. */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/strategy", ex -> {
            strategyRequests.incrementAndGet();
            answer(ex, status, status == 200 ? strategy : "error");
        });
        server.createContext("/report", ex -> {
            reports.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(ex, 200, "{}");
        });
        server.start();
    }

    /** Base address, e.g. http://127.0.0.1:41234 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
