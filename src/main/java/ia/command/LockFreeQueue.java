/*
 * A lock-free stack used as a multi-producer queue: add pushes a node onto the head in a
 * compare-and-set loop, and drain swaps the head for a shared empty sentinel and returns all it
 * took, newest first. Each node stores the count of nodes at and below it, so size is a single
 * read.
 */
package ia.command;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class LockFreeQueue<T> {

   /**
    * Shared by every instance with size 0; it ends each chain and marks an empty queue.
    */
   private static final QueueNode<?> SENTINEL = new QueueNode<>();
   private final AtomicReference<QueueNode<T>> head = new AtomicReference(SENTINEL);

   public boolean add(T value) {
      QueueNode<T> newNode = new QueueNode<>();
      newNode.value = value;

      QueueNode<T> prevNode;
      do {
         prevNode = this.head.get();
         newNode.next = prevNode;
         // After adding A, B and C, the head C has size 3.
         newNode.size = prevNode.size + 1;
      } while (!this.head.compareAndSet(prevNode, newNode));

      return true;
   }

   public int size() {
      return this.head.get().size;
   }

   public List<T> drain() {
      // The size read here can be stale by the time the head is swapped; it only sets the list's
      // starting capacity.
      List<T> tasks = new ArrayList<>(this.size() + 100);

      QueueNode<T> currentHead;
      do {
         currentHead = this.head.get();
      } while (!this.head.compareAndSet(currentHead, (QueueNode<T>) SENTINEL));

      // Adding A, B, C and then draining gives [C, B, A].
      while (currentHead != SENTINEL) {
         tasks.add(currentHead.value);
         currentHead = currentHead.next;
      }

      return tasks;
   }
}
