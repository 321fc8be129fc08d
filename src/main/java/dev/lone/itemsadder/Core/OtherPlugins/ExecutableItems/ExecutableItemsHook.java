package dev.lone.itemsadder.Core.OtherPlugins.ExecutableItems;

import com.ssomar.score.api.executableitems.ExecutableItemsAPI;
import com.ssomar.score.api.executableitems.config.ExecutableItemInterface;

/** Looks up the ExecutableItems items that custom items take their abilities from. */
public class ExecutableItemsHook {
    /** The ExecutableItems item of this id; a NullPointerException tells that there is none. */
    public static ExecutableItemInterface getExecutableItem(String id) {
        return ExecutableItemsAPI.getExecutableItemsManager().getExecutableItem(id).orElseThrow(NullPointerException::new);
    }
}
