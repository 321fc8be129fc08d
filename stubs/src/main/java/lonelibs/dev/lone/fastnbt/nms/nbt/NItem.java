// Stand-in for the maker's companion library (FastNBT): NItem, with the members the plugin calls.
package lonelibs.dev.lone.fastnbt.nms.nbt;

public class NItem {
}
