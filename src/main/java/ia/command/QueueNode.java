/*
 * A link in LockFreeQueue's stack; its fields are set before the compare-and-set publishes the
 * node.
 */
package ia.command;

class QueueNode<T> {

   volatile QueueNode<T> next;
   int size;
   T value;
}
