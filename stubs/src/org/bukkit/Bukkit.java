// Stand-in for the Paper API (see README.md): the running server, reached statically.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
    private static Server server;

    public static void setServer(Server server) {
        // Replaces any earlier server, unlike Bukkit, which refuses a second one.
        Bukkit.server = server;
    }

    public static Player getPlayerExact(String name) {
        return server.getPlayerExact(name);
    }
}
