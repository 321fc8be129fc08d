package ia.command;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in server on the built plugin jar the way the README's start command does, feeds it
 * console lines, and returns all it printed.
 */
final class StandInRun {
    static final String CONTENT = """
            info:
              namespace: testpack
            items:
              ruby:
                display_name: Ruby
                resource:
                  material: EMERALD
                  generate: false
                  model_path: item/ruby
            """;

    private StandInRun() {
    }

    /** A data folder holding the test content file. */
    static Path dataFolderWithContent(Path dir) throws IOException {
        return dataFolderWithContent(dir, CONTENT);
    }

    /** A data folder holding this content file (namespace testpack). */
    static Path dataFolderWithContent(Path dir, String yaml) throws IOException {
        Path configs = Files.createDirectories(dir.resolve("contents/testpack/configs"));
        Files.writeString(configs.resolve("items.yml"), yaml);
        return dir;
    }

    static String run(Path dataFolder, String... consoleLines) throws IOException, InterruptedException {
        String classpath = Files.readString(Path.of(System.getProperty("server.classpath"))).trim();
        Process process = new ProcessBuilder(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                // The update check asks this machine, where nothing answers.
                "-Dupdate-checker.api=http://localhost:9/",
                // Each test's world (blocks, custom block regions) lies in its own data folder.
                "-Dstandin.world-folder=" + dataFolder.resolve("world"),
                "-cp", classpath, "standin.StandInServer",
                System.getProperty("plugin.jar"), dataFolder.toString()))
                .redirectErrorStream(true).start();
        process.getOutputStream().write((String.join("\n", consoleLines) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        byte[] output = process.getInputStream().readAllBytes();
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        return new String(output, StandardCharsets.UTF_8);
    }

    /**
     * Like {@link #run(Path, String...)} with extra JVM arguments; a Runnable among the steps runs once the server
     * has printed everything the lines before it produced (the console's {@code say} marks the point).
     */
    static String run(Path dataFolder, List<String> jvmArgs, Object... steps) throws IOException, InterruptedException {
        String classpath = Files.readString(Path.of(System.getProperty("server.classpath"))).trim();
        List<String> command = new java.util.ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dupdate-checker.api=http://localhost:9/", "-Dstandin.world-folder=" + dataFolder.resolve("world")));
        command.addAll(jvmArgs);
        command.addAll(List.of("-cp", classpath, "standin.StandInServer", System.getProperty("plugin.jar"), dataFolder.toString()));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuffer output = new StringBuffer();
        Thread reader = new Thread(() -> {
            try {
                process.getInputStream().transferTo(new java.io.OutputStream() {
                    @Override public void write(int b) { output.append((char) b); }
                    @Override public void write(byte[] b, int off, int len) { output.append(new String(b, off, len, StandardCharsets.UTF_8)); }
                });
            } catch (IOException ignored) {
                // the server is gone
            }
        });
        reader.start();
        java.io.Writer console = new java.io.OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        for (int i = 0; i < steps.length; i++) {
            if (steps[i] instanceof Runnable step) {
                console.write("say step " + i + "\n");
                console.flush();
                long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
                while (output.indexOf("[Server] step " + i) < 0 && System.nanoTime() < end) {
                    Thread.sleep(50);
                }
                step.run();
            } else {
                console.write(steps[i] + "\n");
            }
        }
        console.write("stop\n");
        console.close();
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        reader.join();
        return output.toString();
    }
}
