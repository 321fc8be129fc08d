/*
 * Phases of a flush task; TaskState uses their ordinals 0, 1 and 2 as counter values, so the order
 * of constants matters.
 */
package ia.command;

enum RunState {

   WAITING, RUNNING_NO_TASKS, RUNNING_GOT_TASKS;
}
