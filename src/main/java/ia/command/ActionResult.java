/*
 * Four possible outcomes of an action. fromEnum maps any other enum onto one of them by matching
 * its toString text against a label, and returns null for null or unmatched input.
 * isSuccessOrConsume groups SUCCESS with CONSUME.
 */
package ia.command;

import org.jetbrains.annotations.Nullable;

public enum ActionResult {

    SUCCESS("SUCCESS"),
    CONSUME("CONSUME"),
    PASS("PASS"),
    FAIL("FAIL");

    final String label;

    ActionResult(String label) {
        this.label = label;
    }

    @Nullable
    public static <T extends Enum> ActionResult fromEnum(T given) {
        if (given == null) return null;
        for (ActionResult m : ActionResult.values()) {
            if (m.label.equals(given.toString())) {
                return m;
            }
        }
        return null;
    }

    public boolean isSuccessOrConsume() {
        return this == SUCCESS || this == CONSUME;
    }
}
