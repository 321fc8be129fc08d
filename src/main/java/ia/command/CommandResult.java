/*
 * Mutable holder filled during one command run: the last message, the success verdict and the
 * silent flag.
 */
package ia.command;

import org.jetbrains.annotations.Nullable;

public final class CommandResult {
   public String message;
   @Nullable
   public Boolean success;
   public boolean silent;
}
