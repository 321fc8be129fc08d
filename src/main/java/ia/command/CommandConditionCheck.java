/*
 * Runs an item command through the shared command-sender provider and reduces its result to a pass
 * or fail.
 */
package ia.command;

import me.clip.placeholderapi.util.Msg;

class CommandConditionCheck {
	public static boolean a(String cmd, RunCommandAction action) {
		CommandResult result = CommandSenderProvider.getProvider().executeCommand(cmd, action.silent);
		// A response containing the required text passes even when success is null or false, and
		// no log line is written in that case.
		if (result.message != null && action.requiredResponse != null && result.message.contains(action.requiredResponse))
			return true;
		if (result.success == null)
			return false;
		if (!action.silent) {
			Msg.info("Executed item command: " + cmd + " | Response: " + result, new Object[0]);
		}
		return result.success.booleanValue();
	}
}
