// Stand-in for the maker's companion library: p, a mutable holder of one value, with the members the plugin calls.
package dev.lone.LoneLibs;

public class p<T> {
    public T v;

    public static <T> p<T> empty() {
        return new p<>();
    }

    public void to(T value) {
        this.v = value;
    }
    public boolean points() { return v != null; }
}
