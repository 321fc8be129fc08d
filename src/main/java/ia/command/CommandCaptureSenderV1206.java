/*
 * Runs a server command through a sender that captures its output. executeCommand stores a fresh
 * CommandResult in the time-limited resultCache under getHandle().c, dispatches the command
 * through Bukkit, and reads the same entry back. The overridden sendMessage variants look up that
 * entry and record the text, showing it to the underlying sender only when the result is not
 * silent.
 */
package ia.command;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.commands.CommandListenerWrapper;
import net.minecraft.commands.ICommandListener;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_20_R4.CraftServer;
import org.bukkit.craftbukkit.v1_20_R4.command.ProxiedNativeCommandSender;

@NmsImplementation(
   type = CommandExecutor2.class,
   version = Version.v1_20_6
)
public class CommandCaptureSenderV1206 extends ProxiedNativeCommandSender implements CommandExecutor2 {
   /**
    * Entries expire one minute after being written; if a command runs longer, executeCommand's
    * final lookup returns null. CommandListenerCapture.results() reads this same cache.
    */
   static final Cache<ICommandListener, CommandResult> resultCache = CacheBuilder.newBuilder().expireAfterWrite(1L, TimeUnit.MINUTES).build();

   /**
    * Uses the console sender for both sender roles, together with the server's aI() wrapper.
    */
   public CommandCaptureSenderV1206() {
      this(
         ((CraftServer)Bukkit.getConsoleSender().getServer()).getServer().aI(),
         Bukkit.getConsoleSender(),
         Bukkit.getConsoleSender()
      );
   }

   public CommandCaptureSenderV1206(CommandListenerWrapper listenerWrapper, CommandSender sender, CommandSender consoleSender) {
      // Wraps listenerWrapper with a CommandListenerCapture. That listener looks up its result
      // under itself, so it finds the entry only when getHandle().c is that same object.
      super(listenerWrapper.a(new CommandListenerCapture(listenerWrapper)), sender, consoleSender);
   }

   @Override
   public CommandResult executeCommand(String command, boolean silent) {
      CommandResult result = new CommandResult();
      // silent can be set after put because the cache holds this very object; it must be set
      // before dispatch, since messages read it during the command.
      resultCache.put(this.getHandle().c, result);
      result.silent = silent;
      Bukkit.dispatchCommand(this, command);
      return (CommandResult)resultCache.getIfPresent(this.getHandle().c);
   }

   /**
    * Each call replaces result.message, so only the last message is kept. When silent, the text is
    * recorded but not forwarded.
    */
   @Override
   public void sendMessage(String message) {
      CommandResult result = (CommandResult)resultCache.getIfPresent(this.getHandle().c);
      assert result != null;

      result.message = message;
      if (!result.silent) {
         super.sendMessage(message);
      }
   }

   /**
    * Parts are joined with single spaces, so ["a", "b"] is stored as "a b".
    */
   @Override
   public void sendMessage(String... messages) {
      CommandResult result = (CommandResult)resultCache.getIfPresent(this.getHandle().c);
      assert result != null;

      result.message = String.join(" ", messages);
      if (!result.silent) {
         super.sendMessage(messages);
      }
   }

   /**
    * Records the message the same way and forwards it with the sender UUID only when not silent.
    */
   public void sendMessageAs(UUID sender, String message) {
      CommandResult result = (CommandResult)resultCache.getIfPresent(this.getHandle().c);
      assert result != null;

      result.message = message;
      if (!result.silent) {
         super.sendMessage(sender, message);
      }
   }

   public void sendMessageAs(UUID sender, String... messages) {
      CommandResult result = (CommandResult)resultCache.getIfPresent(this.getHandle().c);
      assert result != null;

      result.message = String.join(" ", messages);
      if (!result.silent) {
         super.sendMessage(sender, messages);
      }
   }
}
