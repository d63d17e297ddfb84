// Stand-in for the Paper API (see README.md).
package org.bukkit.plugin;

public interface Plugin {
}
