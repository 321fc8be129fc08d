package ia.command;

/**
 * Unchecked error for a malformed request line; the self-host handler answers it with 405.
 */
public class HttpRequestException extends RuntimeException {
    public HttpRequestException(String string) {
        super(string);
    }
}
