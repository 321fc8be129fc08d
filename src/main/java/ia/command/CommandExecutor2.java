/*
 * Contract for running a command string and getting back a CommandResult; silent is handed to the
 * implementation.
 */
package ia.command;

public interface CommandExecutor2 {
   CommandResult executeCommand(String command, boolean silent);
}
