package ia.command;

/**
 * Two values returned together.
 */
public class ResultPair<A, B> {
    public final A first;
    public final B second;

    ResultPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> ResultPair<A, B> of(A first, B second) {
        return new ResultPair<>(first, second);
    }
}
