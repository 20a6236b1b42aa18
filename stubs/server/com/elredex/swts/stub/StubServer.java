// Stand-in for the app's server: HTTP plumbing on localhost:8090 (form and multipart parsing, JSON replies).
package com.elredex.swts.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final int PORT = 8090;
    static final String JSON = "application/json; charset=utf-8";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static HttpServer server;
    private static Api api;

    /** A request: its query and form fields, and the multipart "file" part if any. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        byte[] file;
        String fileName;
    }

    /** A reply that is not JSON (images, the article page) or has its own status. */
    static class Raw {
        final int status; final String type; final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Starts the server once; if the port is taken, one is already running and this returns. */
    public static synchronized void start() {
        if (server != null) return;
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
            System.out.println("StubServer: port " + PORT + " is taken; the server running there answers");
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (api == null) api = new Api(Store.load());
        Api a = api;
        s.createContext("/", ex -> handle(a, ex));
        // started from a daemon thread so the dispatcher thread is a daemon and never keeps a test JVM alive
        Thread t = new Thread(s::start);
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
    }

    /** Stops the server, as a lost network would; start() brings it back with the same store. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The last SMS code sent to this mobile by the server running in this JVM, or null. */
    public static String lastSms(String mobile) {
        return Api.SMS.get(mobile);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("StubServer on http://localhost:" + PORT + "/");
        Thread.currentThread().join();
    }

    private static void handle(Api api, HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            parse(ex, r);
            Object out = api.route(ex.getRequestURI().getPath(), r);
            if (out instanceof Raw) {
                Raw raw = (Raw) out;
                send(ex, raw.status, raw.type, raw.body);
            } else {
                send(ex, 200, JSON, GSON.toJson(out).getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, JSON, GSON.toJson(Api.fail("服务器错误")).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static void parse(HttpExchange ex, Req r) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(q, r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) {
            multipart(body, "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (body.length > 0) form(new String(body, UTF_8), r.p);
    }

    private static void form(String s, Map<String, String> p) {
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            } else if (!kv.isEmpty()) p.put(URLDecoder.decode(kv, UTF_8), "");
        }
    }

    /** Keeps only the part named "file": its bytes and its file name. */
    private static void multipart(byte[] body, String boundary, Req r) {
        String s = new String(body, ISO_8859_1);
        int i = s.indexOf(boundary);
        while (i >= 0) {
            int next = s.indexOf("\r\n" + boundary, i + boundary.length());
            int headEnd = s.indexOf("\r\n\r\n", i);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = s.substring(i, headEnd);
            if (head.contains("name=\"file\"")) {
                r.file = Arrays.copyOfRange(body, headEnd + 4, next);
                Matcher m = FILENAME.matcher(head);
                r.fileName = m.find() ? new String(m.group(1).getBytes(ISO_8859_1), UTF_8) : "file";
            }
            i = next + 2;
        }
    }
}
