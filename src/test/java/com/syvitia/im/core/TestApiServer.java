package com.syvitia.im.core;

import static org.junit.Assert.assertNotNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/** The server stand-in (stubs/server) on a free port, serving a copy of its data from a temp folder. */
public final class TestApiServer {
    public final Path data;
    public final Path state;
    public final String baseUrl;
    private final Process process;

    public TestApiServer() throws IOException {
        Path source = Paths.get("stubs/server/data");
        data = Files.createTempDirectory("api-data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = data.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/ApiServer.java", "0", data.toString());
        state = Files.createTempDirectory("api-state");
        builder.environment().put("STATE_DIR", state.toString());
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        process = builder.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("ApiServer listening on ")) {
        }
        assertNotNull("the server did not start", line);
        baseUrl = line.substring("ApiServer listening on ".length());
    }

    public void stop() {
        process.destroy();
    }
}
