package ia.command;

/**
 * Runs one action for a trigger and tells how it went; ItemActions reads the outcome to decide
 * whether later actions of the same trigger run.
 */
@FunctionalInterface
public interface ActionExecutor<T> {
    ActionOutcome accept(T action);
}
