// Stand-in for the Paper API (see README.md).
package org.bukkit.entity;

import net.kyori.adventure.text.Component;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    void kickPlayer(String message);

    void kick(Component message);
}
