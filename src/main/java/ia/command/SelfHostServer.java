/*
 * Runs an accept loop that serves files from rootDir on the given port, bound to the address in
 * config key resource-pack.hosting.self-host.server-ip. start creates the folder, sets running and
 * opens the socket in an async task. Each accepted connection goes to a new SelfHostClientHandler
 * thread. stop clears running and closes the socket, which makes the blocked accept throw so the
 * loop returns. onFinish gets false on a folder or startup error and gets true when the task ends.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.io.File;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketException;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

public class SelfHostServer {
    /**
     * Static, so it is shared by all instances, and stop on any of them closes the socket opened
     * last.
     */
    private static ServerSocket serverSocket;
    final Plugin plugin;
    public final int port;
    final File rootDir;
    boolean running = false;

    public SelfHostServer(Plugin plugin, File rootDir, int port) {
        this.plugin = plugin;
        this.port = port;
        this.rootDir = rootDir;
    }

    public boolean isRunning() {
        return running;
    }

    public void start(Consumer<Boolean> onFinish) {
        try {
            // If the folder cannot be created, startup ends here, before the async task, with
            // running left false.
            Files.createDirectories(rootDir.toPath());
        } catch (Throwable t) {
            ConsoleLog.warn("\n\n");
            ConsoleLog.error("Failed to create folder: " + rootDir.getAbsolutePath(), t);
            ConsoleLog.warn("\n\n");
            onFinish.accept(false);
            return;
        }
        running = true;
        Scheduler.runAsync(() -> {
            try {
                // Allows a backlog of 50 pending connections.
                serverSocket = new ServerSocket(port, 50, InetAddress.getByName(Main.config.getString("resource-pack.hosting.self-host.server-ip")));

                while (running) {
                    try {
                        // Each connection gets its own thread, and the loop goes straight back to
                        // accept.
                        new SelfHostClientHandler(serverSocket.accept(), rootDir);

                    } catch (SocketException e) {
                        // A closed socket means stop was called, so the task ends quietly; other
                        // socket errors are logged and the loop carries on.
                        if (serverSocket != null && serverSocket.isClosed()) {
                            return;
                        }
                        ConsoleLog.error("SocketException while running self-host", e);

                    } catch (Throwable t) {
                        ConsoleLog.error("Uncaught error while running self-host", t);
                    }

                }

            } catch (BindException e) {
                // Typically the port is already in use by another process.
                ConsoleLog.warn("\n\n");
                ConsoleLog.warn("Error running self-host: " + e.getMessage());
                ConsoleLog.warn("Make sure the port '" + port + "' is not used by another process.");
                ConsoleLog.warn("\n\n");
                onFinish.accept(false);

            } catch (Throwable t) {
                ConsoleLog.warn("\n\n");
                ConsoleLog.error("Uncaught error running self-host", t);
                ConsoleLog.warn("\n\n");
                onFinish.accept(false);

            } finally {
                onFinish.accept(true);
            }
        });
    }

    public void stop() {
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (Throwable t) {
            ConsoleLog.error("Uncaught error stopping self-host", t);
        }
    }
}
