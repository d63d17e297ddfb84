// Stand-in for the Paper API (see README.md).
package org.bukkit.event;

public interface Listener {
}
