/*
 * Callback for write progress; ProgressOutputStream passes the running total of bytes, not the
 * size of each write.
 */
package ia.command;

public interface ProgressListener2 {
	void step(long bytesWritten);

}
