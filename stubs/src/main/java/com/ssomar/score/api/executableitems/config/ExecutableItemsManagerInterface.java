// Stand-in for the ExecutableItems plugin's API: ExecutableItemsManagerInterface, with the members the plugin calls.
package com.ssomar.score.api.executableitems.config;

import java.util.Optional;

public interface ExecutableItemsManagerInterface {
    Optional<ExecutableItemInterface> getExecutableItem(String id);
}
