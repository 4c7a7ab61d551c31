/*
 * Runs the stub ad server as a separate Java process and reads back the events it logged. start()
 * copies the template config over the working copy on every call. It launches the process only the
 * first time, then polls /events until the server answers. Every later caller shares the same url.
 * sendNoAds edits the working copy in place, so the server sees the change without a restart.
 */
package com.gartezo.adbuddiz.sdk;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/** Starts stubs/AdServer.java once, answering CONFIG, which starts as stubs/config.json. */
public final class StubServer {
    public static final File CONFIG = new File("target/stub-config.json");
    private static String url;

    public static synchronized String start() throws Exception {
        // Recopied on every call so that an edit such as sendNoAds does not carry over into the
        // next test.
        Files.copy(new File("stubs/config.json").toPath(), CONFIG.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (url == null) {
            // freePort opens a socket on port 0 and closes it, returning the port the system
            // picked.
            int port = freePort();
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AdServer.java",
                    "" + port, CONFIG.getPath()).redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
            // Stops the server process when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            url = "http://127.0.0.1:" + port;
            // Retries every 100 ms for up to 30 seconds; only a refused connection is retried, and
            // any other error ends start() at once.
            for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
                try {
                    events();
                    break;
                } catch (java.net.ConnectException e) {
                    if (System.currentTimeMillis() > end) throw e;
                }
            }
        }
        return url;
    }

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static JSONArray events() throws Exception {
        try (InputStream in = new URL(url + "/events").openStream()) {
            // The \A delimiter makes next() return the whole response body as one token.
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Makes the server list no ads. */
    public static void sendNoAds() throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(CONFIG.toPath()), "UTF-8"));
        Files.write(CONFIG.toPath(), config.put("ads", new JSONArray()).toString().getBytes("UTF-8"));
    }
}
