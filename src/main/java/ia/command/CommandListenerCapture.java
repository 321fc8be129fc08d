/*
 * Sits under a command source to catch the messages a command sends. Each message is forwarded
 * unless the result is silent, then stored in the CommandResult that
 * CommandCaptureSenderV1206.resultCache holds under this listener. A walk of the call stack then
 * marks the outcome as success, failure or unknown. The remaining methods pass straight through to
 * the wrapped wrapper's c.
 */
package ia.command;

import com.google.common.cache.Cache;

import java.lang.invoke.MethodType;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.commands.CommandListenerWrapper;
import net.minecraft.commands.ICommandListener;
import net.minecraft.network.chat.IChatBaseComponent;

import org.bukkit.command.CommandSender;

class CommandListenerCapture implements ICommandListener {
   final CommandListenerWrapper wrapper;

   CommandListenerCapture(CommandListenerWrapper wrapper) {
      this.wrapper = wrapper;
   }

   @Override
   public void a(IChatBaseComponent msg) {
      CommandResult result = (CommandResult)results().getIfPresent(this);
      if (!result.silent) {
         // Forwarding happens before the message is stored and classified, so a silent result
         // skips only this step.
         this.wrapper.c.a(msg);
      }

      // Stores the component's toString() output, replacing any earlier message.
      result.message = msg.toString();

      // the calling sendSuccess/sendFailure frame tells whether the command succeeded
      for (StackWalker.StackFrame frame : StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(Stream::toList)) {
         if (frame.getMethodName().equals("a") || frame.getMethodName().equals("sendSuccess")) {
            MethodType type = frame.getMethodType();
            if (type.returnType().equals(Void.TYPE) && type.parameterCount() == 2) {
               List<Class<?>> params = type.parameterList();
               if (params.get(0).equals(Supplier.class) && params.get(1).equals(Boolean.TYPE)) {
                  result.success = true;
                  return;
               }
            }
         }

         if (frame.getMethodName().equals("b") || frame.getMethodName().equals("sendFailure")) {
            MethodType type = frame.getMethodType();
            if (type.returnType().equals(Void.TYPE)) {
               if (type.parameterCount() == 1 && type.parameterList().get(0).equals(IChatBaseComponent.class)) {
                  result.success = false;
                  return;
               }

               if (type.parameterCount() == 2) {
                  List<Class<?>> params = type.parameterList();
                  if (params.get(0).equals(IChatBaseComponent.class) && params.get(1).equals(Boolean.TYPE)) {
                     result.success = false;
                     return;
                  }
               }
            }
         }
      }

      // When no frame matches, success stays null, meaning the outcome is unknown.
      result.success = null;
   }

   /**
    * Returns the 1.20.6 sender's cache, the same one its executeCommand writes to.
    */
   Cache<ICommandListener, CommandResult> results() {
      return CommandCaptureSenderV1206.resultCache;
   }

   /**
    * The flag queries and getBukkitSender defer unchanged to the wrapped listener.
    */
   public boolean l_() {
      return this.wrapper.c.l_();
   }

   public boolean w_() {
      return this.wrapper.c.w_();
   }

   public boolean U_() {
      return this.wrapper.c.U_();
   }

   public CommandSender getBukkitSender(CommandListenerWrapper wrapper) {
      return this.wrapper.c.getBukkitSender(wrapper);
   }
}
