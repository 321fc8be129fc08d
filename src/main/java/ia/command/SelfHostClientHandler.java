/*
 * Minimal HTTP/1.0 file server for a single connection, running on its own thread started from the
 * constructor. It reads only the request line, accepts only GET, and rejects paths that contain a
 * forbidden substring. It maps the path onto a file under rootDir and streams it with a guessed
 * content type, or redirects a directory to a slash-ended URL. Missing files, rejected paths and
 * bad requests get 404, 401 and 405 pages; headers after the first line are never read.
 */
package ia.command;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLConnection;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

class SelfHostClientHandler extends Thread {
    /**
     * Substrings rejected anywhere in the raw path, query included; "/../x", "/.hidden" or
     * "/a%20b" all get the 401 page.
     */
    private static final String[] forbiddenPaths = {"..", "./", "/.", "~", ";", "|", "%"};
    private final Socket socket;
    private final File rootDir;

    public SelfHostClientHandler(Socket socket, File rootDir) {
        this.socket = socket;
        this.rootDir = rootDir;
        // The thread starts as soon as the object is built, so callers only construct it.
        this.start();
    }

    @Override
    public void run() {
        try (PrintStream out = new PrintStream(new BufferedOutputStream(socket.getOutputStream()))) {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
                // Declared outside the try so the error pages can echo it; it is still null when
                // the request line itself was bad.
                String path = null;

                try {
                    // Respond with error or file
                    String request = in.readLine();
                    if (request == null) {
                        throw new HttpRequestException("Null request string. Failed to initialize.");
                    }

                    StringTokenizer st = new StringTokenizer(request);
                    // The first token must be GET, in any case, and a path token must follow;
                    // "POST /x" or a bare "GET" lead to the 405 page.
                    if (!st.hasMoreElements() || !st.nextToken().equalsIgnoreCase("GET") || !st.hasMoreElements()) {
                        throw new HttpRequestException("Invalid request string. Failed to parse tokens.");
                    }

                    path = st.nextToken();

                    for (String s : forbiddenPaths) {
                        if (path.contains(s)) {
                            throw new SecurityException();
                        }
                    }

                    // A path ending in "/" is served as its index page, e.g. "/docs/" becomes
                    // "/docs/index.html"; this happens before the query is dropped.
                    if (path.endsWith("/")) {
                        path = path + "index.html";
                    }

                    // Drops the query, e.g. "/pack.zip?v=2" becomes "/pack.zip".
                    if (path.contains("?")) {
                        path = path.split("\\?")[0];
                    }

                    // Removes every leading slash so the path resolves relative to rootDir, e.g.
                    // "//pack.zip" becomes "pack.zip".
                    while (path.indexOf("/") == 0) {
                        path = path.substring(1);
                    }

                    // URL separators are turned into the platform separator before the File is
                    // built.
                    path = StringUtils.replace(path, "/", File.separator);
                    File f = new File(rootDir, path);
                    // Non-directories are opened directly; a missing file makes FileInputStream
                    // throw FileNotFoundException, which leads to the 404 page.
                    if (!f.isDirectory()) {
                        try (InputStream file = new FileInputStream(f)) {
                            String contentType = URLConnection.guessContentTypeFromName(path);
                            long contentLength = f.length();
                            // Types by extension when the JDK cannot guess one; an unguessed
                            // ".zip" gets application/zip and an unknown extension gets
                            // text/plain.
                            if (contentType == null) {
                                if (!path.endsWith(".html") && !path.endsWith(".htm")) {
                                    if (!path.endsWith(".jpg") && !path.endsWith(".jpeg")) {
                                        if (path.endsWith(".gif")) {
                                            contentType = "image/gif";
                                        } else if (path.endsWith(".class")) {
                                            contentType = "application/octet-stream";
                                        } else if (path.endsWith(".zip")) {
                                            contentType = "application/zip";
                                        } else {
                                            contentType = "text/plain";
                                        }
                                    } else {
                                        contentType = "image/jpeg";
                                    }
                                } else {
                                    contentType = "text/html";
                                }
                            }

                            // HTTP/1.0 with Content-Length and no keep-alive, so closing the
                            // stream after the body ends the response.
                            out.print("HTTP/1.0 200 OK" + "\r\n" +
                                    "Content-Type: " + contentType + "\r\n" +
                                    "Content-Length: " + contentLength + "\r\n" +
                                    "\r\n");

                            // Send the content of the file
                            byte[] buffer = new byte[4096];
                            int bytes;
                            while ((bytes = file.read(buffer)) > 0) {
                                out.write(buffer, 0, bytes);
                            }

                            out.close();
                        }
                    } else {
                        // A directory is redirected to the same path with a trailing slash and
                        // forward slashes again, e.g. "assets" gives "Location: /assets/", so the
                        // next request resolves to its index.html.
                        path = StringUtils.replace(path, "\\", "/");
                        out.print("HTTP/1.0 301 Moved Permanently" + "\r\n" +
                                "Location: " + "/" + path + "/" + "\r\n" +
                                "\r\n");
                        out.close();
                    }
                } catch (FileNotFoundException e) {
                    // The path is HTML-escaped before it is echoed into the page.
                    out.println("HTTP/1.0 404 Not Found" + "\r\n" + "Content-Type: text/html" + "\r\n\r\n" + "<html><head></head><body>" + ArgUtils.escapeHtml(path) + " not found\n" + "</body></html>");
                    out.close();
                } catch (SecurityException e) {
                    out.println("HTTP/1.0 401 Unauthorized" + "\r\n" + "Content-Type: text/html" + "\r\n\r\n" + "<html><head></head><body>" + "No permission for path: " + ArgUtils.escapeHtml(path) + "\n" + "</body></html>");
                    out.close();
                } catch (HttpRequestException e) {
                    out.println("HTTP/1.0 405 Method Not Allowed" + "\r\n" + "Content-Type: text/html" + "\r\n\r\n" + "<html><head></head><body>" + "Invalid request: " + ArgUtils.escapeHtml(path) + "\n" + "</body></html>");
                    out.close();
                }
            }
        } catch (SocketException e) {
            // A connection reset by the client is expected and not logged; other socket errors
            // are.
            if (!e.getMessage().equals("Connection reset")) {
                ConsoleLog.error("Unexpected error while handling webserver request: ", e);
            }
        } catch (IOException e) {
            ConsoleLog.error("Unexpected I/O error while handling webserver request: ", e);
        } catch (Throwable t) {
            ConsoleLog.error("Unexpected error while handling webserver request: ", t);
        }
    }
}
