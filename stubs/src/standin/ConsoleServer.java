// Stand-in for a Paper server (see README.md): loads one plug-in jar as Paper does and runs the lines typed at its console.
package standin;

import dev.jorel.commandapi.CommandAPICommand;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> online = new HashMap<>();
    private final PrintStream out;
    private final JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        public String getName() {
            return "CONSOLE";
        }

        public void sendMessage(String message) {
            out.println(message);
        }

        public boolean isOp() {
            return true;
        }
    };

    /** Loads the plug-in by its plugin.yml, enables it with the data folder root/plugins/NAME and fires ServerLoadEvent. */
    public ConsoleServer(File root, File pluginJar, PrintStream out) throws Exception {
        this.out = out;
        Bukkit.setServer(this);
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginJar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(root, "plugins/" + description.get("name")));
        plugin.onEnable();
        pluginManager.callEvent(new ServerLoadEvent());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player getPlayerExact(String name) {
        return online.get(name.toLowerCase());
    }

    /** Runs one console line: `join NAME`, `as NAME COMMAND` (a command typed by that online player), `stop` or a command. False once the server has stopped. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("stop")) {
            plugin.onDisable();
            return false;
        }
        if (words[0].equals("join") && words.length == 2) {
            Player player = new OnlinePlayer(words[1]);
            online.put(words[1].toLowerCase(), player);
            out.println(words[1] + " joined the game");
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (words[0].equals("as") && words.length > 2 && getPlayerExact(words[1]) != null) {
            command(getPlayerExact(words[1]), line.trim().split("\\s+", 3)[2]);
        } else if (!line.isBlank()) {
            command(console, line);
        }
        return true;
    }

    private void command(CommandSender sender, String line) {
        line = line.trim().replaceFirst("^/", "");
        if (!CommandAPICommand.run(sender, line)) sender.sendMessage("Unknown command: " + line.split("\\s+")[0]);
    }

    private class OnlinePlayer implements Player {
        private final String name;

        OnlinePlayer(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void sendMessage(String message) {
            out.println("[to " + name + "] " + message);
        }

        public boolean isOp() {
            // Every joined player is non-op here, unlike on Paper, where op status comes from the
            // server's op list.
            return false;
        }

        public void kickPlayer(String message) {
            // Kicking here only drops the player from the online map and prints. Paper also fires
            // kick and quit events.
            online.remove(name.toLowerCase());
            out.println(name + " was kicked: " + message);
        }

        public void kick(Component message) {
            // Only the top text is shown here. Paper renders the whole component, including
            // children and colours.
            kickPlayer(((TextComponent) message).content());
        }
    }

    /** java -jar paper-stand-in-1.0.jar PLUGIN.jar: reads lines from standard input until `stop` or its end. */
    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File("."), new File(args[0]), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!server.run(line)) return;
        }
        server.run("stop");
    }
}
