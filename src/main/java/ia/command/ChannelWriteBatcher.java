/*
 * Batches writes per Netty channel: write pushes a message onto a LockFreeQueue owned by a batcher
 * stored in a channel attribute, and TaskState keeps at most one flushPending task queued on the
 * channel's executor. flushPending keeps draining while more writes arrive, writes each batch
 * oldest first, then flushes once. release clears the attribute so the next write builds a new
 * batcher.
 */
package ia.command;

import io.netty.channel.ChannelHandlerContext;
import io.netty.util.Attribute;
import io.netty.util.AttributeKey;

import java.util.List;
import java.util.ListIterator;

public class ChannelWriteBatcher<T> {
	private static final AttributeKey<ChannelWriteBatcher> KEY = AttributeKey.valueOf(ChannelWriteBatcher.class.getName());

	private final ChannelHandlerContext context;
	private final LockFreeQueue<T> queue = new LockFreeQueue<T>();
	private final TaskState state = new TaskState();

	public ChannelWriteBatcher(ChannelHandlerContext context) {
		this.context = context;
	}

	private void flushPending() {
		while(this.state.takeTask()) {
			List<T> tasks = this.queue.drain();
		    // drain returns newest first, so walking backward writes messages in arrival order.
		    final ListIterator<T> itr = tasks.listIterator(tasks.size());
	        while (itr.hasPrevious()) {
	            context.write(itr.previous());
	        }
		}
		
		context.flush();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> void write(ChannelHandlerContext context, T bytes) {
		
		ChannelWriteBatcher<T> batcher = (ChannelWriteBatcher<T>) getOrCreate(context);
		
		// Enqueuing before trySchedule means any flush this call starts will find the message.
		batcher.queue.add(bytes); // queue write

        // Only the call that moves the state out of WAITING schedules a flush; writes during a
        // running flush just mark more work, which the loop in flushPending picks up.
        if (batcher.state.trySchedule()) {
            context.executor().execute(batcher::flushPending);
        }		
	}
	
    public static void release(ChannelHandlerContext context) {
        if (context == null || context.channel() == null || !context.channel().hasAttr(KEY)) {
            return;
        }

        context.channel().attr(KEY).set(null);
    }
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> ChannelWriteBatcher<T> getOrCreate(ChannelHandlerContext context) {
		Attribute<ChannelWriteBatcher> attr = context.channel().attr(KEY);
		ChannelWriteBatcher<T> entry = (ChannelWriteBatcher<T>) attr.get();
		if (entry != null) {
			return entry;
		}
		
		entry = new ChannelWriteBatcher<>(context);
		// Two racing callers may each build a batcher; setIfAbsent keeps the first and the other
		// instance is dropped.
		ChannelWriteBatcher<T> old = (ChannelWriteBatcher<T>) attr.setIfAbsent(entry);
		return old != null ? old : entry;
	}
}
