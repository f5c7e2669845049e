/*
 * Starts a second JVM that runs stubs/server/ApiServer.java on a free port. Before that it copies
 * stubs/server/data into a new temp folder for the server to serve, and a second temp folder,
 * passed as STATE_DIR, receives what the server keeps. The constructor blocks on the child's
 * output until the listening line appears and takes the base URL from that line. kept reads state
 * files, waitFor polls a condition while running the Robolectric main looper, and close destroys
 * the process.
 */
package com.syvitia.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.function.BooleanSupplier;

/** The server stand-in (stubs/server) on a free port, serving a copy of its data and keeping what it is sent in temp folders. */
public final class StandInServer implements AutoCloseable {
    public final Process process;
    public final Path data;
    public final Path state;
    /** http://127.0.0.1:PORT, no trailing slash. */
    public final String base;

    public StandInServer() throws IOException {
        Path source = Paths.get("stubs/server/data");
        data = Files.createTempDirectory("stand-in-data");
        try (Stream<Path> files = Files.walk(source)) {
            // The method reference makes the stream an Iterable, so the loop body can throw
            // Files.copy's IOException, which a forEach lambda could not.
            for (Path file : (Iterable<Path>) files::iterator) {
                // Files.walk lists each directory before its contents, and the source itself first
                // (which maps to data), so parent folders exist before files are copied into them.
                Path target = data.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        state = Files.createTempDirectory("stand-in-state");
        // Uses the same Java runtime as the tests and launches the single source file directly;
        // port 0 leaves the free port to the system, and it is read back below.
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/ApiServer.java", "0", data.toString());
        builder.environment().put("STATE_DIR", state.toString());
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        process = builder.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Output lines before the ready line are read and dropped; reading stops at the first line
        // that starts with the marker.
        while ((line = out.readLine()) != null && !line.startsWith("ApiServer listening on ")) {
        }
        // readLine gives null if the child exits or closes its output before announcing itself,
        // and that fails here.
        assertNotNull("the server did not start", line);
        base = line.substring("ApiServer listening on ".length()).replaceAll("/$", "");
    }

    /** What the server kept in a state file, "" while there is none. */
    public String kept(String name) {
        Path file = state.resolve(name);
        try {
            return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until done, for at most 15 s. */
    public static void waitFor(BooleanSupplier done) {
        // The condition is tested before the deadline, so a condition that already holds returns
        // at once without running the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 20 ms pause gives background threads time to do the work the condition waits
                // on.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void close() {
        // destroy does not wait for the process to exit, and the two temp folders are not deleted.
        process.destroy();
    }
}
