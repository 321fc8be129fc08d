// Stand-in for MythicMobs: AbstractItemStack, an item outside of any server API.
package io.lumine.mythic.api.adapters;

public interface AbstractItemStack {
}
