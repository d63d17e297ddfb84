// Stand-in for the Paper API (see README.md).
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();

    /** The online player of that name, whatever its case, or null. */
    Player getPlayerExact(String name);
}
