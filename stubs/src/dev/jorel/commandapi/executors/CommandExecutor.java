// Stand-in for the CommandAPI plug-in (see README.md).
package dev.jorel.commandapi.executors;

import org.bukkit.command.CommandSender;

@FunctionalInterface
public interface CommandExecutor {
    void run(CommandSender sender, CommandArguments args);
}
