/*
 * Counts bytes passed to an underlying stream and reports the running total to a listener after
 * each write.
 */
package ia.command;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

class ProgressOutputStream extends FilterOutputStream {

	private final ProgressListener2 listener;
	private long bytesWritten;

	ProgressOutputStream(OutputStream out, ProgressListener2 listener) {
		super(out);
		this.listener = listener;
		this.bytesWritten = 0L;
	}

	@Override
	public void write(byte @NotNull[] b, int off, int len) throws IOException {
		// Overriding the array form passes each block through in one call instead of
		// FilterOutputStream's byte-by-byte default.
		out.write(b, off, len);
		// Counted only after out.write returns, so a failed write neither counts nor notifies.
		bytesWritten += len;
		listener.step(bytesWritten);
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		bytesWritten++;
		listener.step(bytesWritten);
	}
}
