package ia.command;

import com.google.common.cache.Cache;

import net.minecraft.commands.CommandListenerWrapper;
import net.minecraft.commands.ICommandListener;

/**
 * The capture for CommandCaptureSenderV121: the same listener, reading that sender's results.
 */
class CommandListenerCaptureV121 extends CommandListenerCapture {
   CommandListenerCaptureV121(CommandListenerWrapper wrapper) {
      super(wrapper);
   }

   @Override
   Cache<ICommandListener, CommandResult> results() {
      return CommandCaptureSenderV121.resultCache;
   }
}
