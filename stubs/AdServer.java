/*
 * A stand-in for the ad server, not the real one: it answers the SDK so that its flow runs on this
 * machine, with no ad network behind it.
 *
 *   java stubs/AdServer.java PORT [CONFIG]      (run from the project's folder)
 *
 * POST /config  answers CONFIG (stubs/config.json unless given) with ${server} replaced by this
 *               server's address; keeps {"type":"config","request":...} as an event
 * POST /event   keeps the event and prints it on a line
 * GET  /events  answers the kept events as a JSON array, in the order they came
 * GET  /NAME    answers the file NAME from stubs/ (the creatives)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class AdServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        Path config = Paths.get(args.length > 1 ? args[1] : "stubs/config.json");
        List<String> events = new ArrayList<>();

        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (method.equals("POST") && path.equals("/config")) {
                keep(events, "{\"type\":\"config\",\"request\":" + readBody(exchange) + "}");
                String answer = new String(Files.readAllBytes(config), StandardCharsets.UTF_8).replace("${server}", address);
                send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && path.equals("/event")) {
                keep(events, readBody(exchange));
                send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.equals("/events")) {
                String answer;
                synchronized (events) {
                    answer = "[" + String.join(",", events) + "]";
                }
                send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
            } else {
                Path file = Paths.get("stubs", path.substring(1));
                if (method.equals("GET") && Files.isRegularFile(file)) {
                    send(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        System.out.println("AdServer listening on " + address);
    }

    static void keep(List<String> events, String event) {
        synchronized (events) {
            events.add(event);
        }
        System.out.println("event " + event);
    }

    static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
