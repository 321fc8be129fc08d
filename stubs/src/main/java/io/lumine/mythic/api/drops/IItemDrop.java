// Stand-in for MythicMobs: IItemDrop, a drop type that gives an item, with the members the plugin implements.
package io.lumine.mythic.api.drops;

import io.lumine.mythic.api.adapters.AbstractItemStack;

public interface IItemDrop {
    AbstractItemStack getDrop(DropMetadata data, double amount);
}
