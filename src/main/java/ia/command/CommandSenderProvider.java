/*
 * Returns whichever CommandExecutor2 ConstructorFinder.getImplementation supplies.
 */
package ia.command;

public class CommandSenderProvider {
   public static CommandExecutor2 getProvider() {
      return ConstructorFinder.getImplementation(CommandExecutor2.class);
   }
}
