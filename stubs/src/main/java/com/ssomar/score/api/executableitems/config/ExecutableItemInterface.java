// Stand-in for the ExecutableItems plugin's API: ExecutableItemInterface, one configured item.
package com.ssomar.score.api.executableitems.config;

public interface ExecutableItemInterface {
    String getId();
}
