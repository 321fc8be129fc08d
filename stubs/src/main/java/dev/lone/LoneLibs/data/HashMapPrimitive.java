// Stand-in for the maker's companion library: HashMapPrimitive, a map keyed by primitive-like values, with the members the plugin calls.
package dev.lone.LoneLibs.data;

import java.util.HashMap;

public class HashMapPrimitive<K, V> extends HashMap<K, V> {
}
