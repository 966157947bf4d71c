/*
 * Runs the stub server as a child Python process shared by all tests in the JVM, started once and
 * stopped by stop or a shutdown hook, and reads its read-back endpoints over HTTP.
 */
package com.galredor.app;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Starts and stops stubs/server, the local replacement of the festival's servers, on port 8090. */
public final class LocalServer {

    private static Process process;

    private LocalServer() {
    }

    public static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        process = new ProcessBuilder("python3", "stubs/server/server.py")
                .directory(new File(System.getProperty("user.dir")))
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        // Blocks until the server prints its Serving line; if it exits first the loop ends on null
        // and start returns anyway.
        while ((line = out.readLine()) != null && !line.startsWith("Serving")) {
            // wait for the server to accept requests
        }
        // Keeps reading the merged output so the pipe never fills, which would block the server's
        // writes.
        new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // keep draining the server's log
                }
            } catch (Exception ignored) {
            }
        }).start();
        Runtime.getRuntime().addShutdownHook(new Thread(LocalServer::stop));
    }

    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException ignored) {
            }
            // Cleared so a later start launches a new process.
            process = null;
        }
    }

    /** GETs a path of the server's own read-back endpoints (/registrations, /notifications). */
    public static String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8090" + path).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole body one token; an empty body yields an empty
            // string.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }
}
