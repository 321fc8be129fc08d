/*
 * Captures a dispatched command's messages into a CommandResult through its own time-limited
 * cache, keyed by getHandle().c. executeCommand creates and stores the result, dispatches through
 * Bukkit and reads it back. Every sendMessage variant records the latest text and forwards it
 * unless silent.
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
import org.bukkit.craftbukkit.v1_21_R1.CraftServer;
import org.bukkit.craftbukkit.v1_21_R1.command.ProxiedNativeCommandSender;

@NmsImplementation(
   type = CommandExecutor2.class,
   version = Version.v1_21
)
public class CommandCaptureSenderV121 extends ProxiedNativeCommandSender implements CommandExecutor2 {
   /**
    * This cache is separate from CommandCaptureSenderV1206.resultCache; its entries likewise
    * expire one minute after being written.
    */
   static final Cache<ICommandListener, CommandResult> resultCache = CacheBuilder.newBuilder().expireAfterWrite(1L, TimeUnit.MINUTES).build();

   public CommandCaptureSenderV121() {
      this(
         ((CraftServer)Bukkit.getConsoleSender().getServer()).getServer().aI(),
         Bukkit.getConsoleSender(),
         Bukkit.getConsoleSender()
      );
   }

   public CommandCaptureSenderV121(CommandListenerWrapper listenerWrapper, CommandSender sender, CommandSender consoleSender) {
      // Installs CommandListenerCaptureV121 rather than CommandListenerCapture; the rest of the
      // flow matches the 1.20.6 class.
      super(listenerWrapper.a(new CommandListenerCaptureV121(listenerWrapper)), sender, consoleSender);
   }

   @Override
   public CommandResult executeCommand(String command, boolean silent) {
      CommandResult result = new CommandResult();
      resultCache.put(this.getHandle().c, result);
      result.silent = silent;
      Bukkit.dispatchCommand(this, command);
      // Returns null if the entry expired while the command ran.
      return (CommandResult)resultCache.getIfPresent(this.getHandle().c);
   }

   @Override
   public void sendMessage(String message) {
      CommandResult result = (CommandResult)resultCache.getIfPresent(this.getHandle().c);
      assert result != null;

      // Only the latest message survives, because each call overwrites it.
      result.message = message;
      if (!result.silent) {
         super.sendMessage(message);
      }
   }

   @Override
   public void sendMessage(String... messages) {
      CommandResult result = (CommandResult)resultCache.getIfPresent(this.getHandle().c);
      assert result != null;

      // Joined with single spaces, so ["a", "b"] becomes "a b".
      result.message = String.join(" ", messages);
      if (!result.silent) {
         super.sendMessage(messages);
      }
   }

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
