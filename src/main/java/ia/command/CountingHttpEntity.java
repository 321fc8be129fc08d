/*
 * Wraps an HTTP entity so writing its body reports progress: writeTo hands the wrapped entity a
 * ProgressOutputStream that passes a running byte total to the listener.
 */
package ia.command;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class CountingHttpEntity extends HttpEntityWrapper {

	private final ProgressListener2 listener;
	
	public CountingHttpEntity(final HttpEntity entity, final ProgressListener2 listener) {
        super(entity);
        this.listener = listener;
    }
	
    @Override
    public void writeTo(OutputStream out) throws IOException {
        // A stream that already counts is reused as is, so bytes are not counted twice; its own
        // listener then gets the counts, not this one.
        wrappedEntity.writeTo(out instanceof ProgressOutputStream ? out : new ProgressOutputStream(out, listener));
    }
}
