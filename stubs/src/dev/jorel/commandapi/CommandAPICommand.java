// Stand-in for the CommandAPI plug-in (see README.md): commands kept by name and alias, run from typed lines.
package dev.jorel.commandapi;

import dev.jorel.commandapi.arguments.GreedyStringArgument;
import dev.jorel.commandapi.arguments.StringArgument;
import dev.jorel.commandapi.executors.CommandArguments;
import dev.jorel.commandapi.executors.CommandExecutor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.command.CommandSender;

public class CommandAPICommand {
    private static final Map<String, CommandAPICommand> commands = new HashMap<>();
    private final String name;
    private String[] aliases = {};
    private StringArgument[] arguments = {};
    private CommandPermission permission;
    private CommandExecutor executor;

    public CommandAPICommand(String name) {
        this.name = name;
    }

    public CommandAPICommand withAliases(String... aliases) {
        this.aliases = aliases;
        return this;
    }

    public CommandAPICommand withPermission(CommandPermission permission) {
        this.permission = permission;
        return this;
    }

    public CommandAPICommand withArguments(StringArgument... arguments) {
        // In this stub a second call replaces the earlier arguments, whereas CommandAPI's
        // withArguments adds to them.
        this.arguments = arguments;
        return this;
    }

    public CommandAPICommand executes(CommandExecutor executor) {
        this.executor = executor;
        return this;
    }

    public void register() {
        commands.put(name, this);
        for (String alias : aliases) commands.put(alias, this);
    }

    /** Runs a typed line by the command that its first word names; false when there is none that the sender may run. */
    public static boolean run(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        CommandAPICommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.permission == CommandPermission.OP && !sender.isOp()) return false;
        int count = command.arguments.length;
        if (count > 0 && command.arguments[count - 1] instanceof GreedyStringArgument) words = line.trim().split("\\s+", count + 1);
        if (words.length - 1 != count) {
            StringBuilder usage = new StringBuilder("Usage: /" + command.name);
            for (StringArgument argument : command.arguments) usage.append(" <").append(argument.getNodeName()).append(">");
            sender.sendMessage(usage.toString());
        } else {
            command.executor.run(sender, new CommandArguments(Arrays.copyOfRange(words, 1, words.length)));
        }
        return true;
    }
}
