/*
 * Tracks flush scheduling as an integer holding a RunState ordinal, starting at WAITING:
 * trySchedule raises it to RUNNING_GOT_TASKS and reports whether a new run must start, and
 * takeTask steps it down once per pass.
 */
package ia.command;

import java.util.concurrent.atomic.AtomicInteger;

public class TaskState {

   private final AtomicInteger count = new AtomicInteger();

   public boolean takeTask() {
      // From 2 the state drops to 1 and the caller drains again; from 1 it drops to 0 and the run
      // ends; any other value means no run was active.
      int remove = this.count.getAndDecrement();
      if (remove == RunState.RUNNING_GOT_TASKS.ordinal()) {
         return true;
      } else if (remove == RunState.RUNNING_NO_TASKS.ordinal()) {
         return false;
      } else {
         throw new AssertionError();
      }
   }

   public boolean trySchedule() {
      if (this.count.get() == RunState.RUNNING_GOT_TASKS.ordinal()) {
         return false;
      } else {
         // Returns true only from 0; from 1 the running loop sees the new 2 and makes one more
         // pass instead.
         int state = this.count.getAndSet(RunState.RUNNING_GOT_TASKS.ordinal());
         if (state == RunState.WAITING.ordinal()) {
            return true;
         } else {
            return false;
         }
      }
   }
}
