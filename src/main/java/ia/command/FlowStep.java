/*
 * Pairs a FlowCondition with an optional argument. isFlowKey accepts only the exact,
 * case-sensitive string "flow" and returns false for null.
 */
package ia.command;

import org.jetbrains.annotations.Nullable;

public class FlowStep {

    public static boolean isFlowKey(String key) {
        return "flow".equals(key);
    }

    public final FlowCondition condition;
    @Nullable
    public final String argument;
    public FlowStep(FlowCondition condition, @Nullable String argument) {
        this.condition = condition;
        this.argument = argument;
    }
}
