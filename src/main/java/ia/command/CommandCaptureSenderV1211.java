package ia.command;

import lonelibs.dev.lone.fastnbt.nms.Version;

/**
 * The console-backed capturing sender on 1.21.1, whose server internals are the 1.21 ones.
 */
@NmsImplementation(
   type = CommandExecutor2.class,
   version = Version.v1_21_1
)
public class CommandCaptureSenderV1211 extends CommandCaptureSenderV121 {
}
