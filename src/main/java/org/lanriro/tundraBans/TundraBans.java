/*
 * Plugin entry point: on enable it writes the default config if missing, loads the punishment
 * store and registers the join listener. It defers registering chat commands through CommandAPI
 * until the server has finished loading. The commands read and change state only through
 * PunishmentsHistory's static methods, then report to the sender. For online targets they also
 * kick the player or send the warning text, built from the same config templates that BanListener
 * uses.
 */
package org.lanriro.tundraBans;

import dev.jorel.commandapi.CommandAPICommand;
import dev.jorel.commandapi.CommandPermission;
import dev.jorel.commandapi.arguments.GreedyStringArgument;
import dev.jorel.commandapi.arguments.StringArgument;

import org.bukkit.plugin.java.JavaPlugin;

public final class TundraBans extends JavaPlugin {

    @Override
    public void onEnable() {
        // Copies the bundled config.yml into the data folder when none exists, so the template
        // lookups find ban-message and warn-message or fall back to their inline defaults.
        saveDefaultConfig();
        // Must come before the listener and commands, since every PunishmentsHistory mutator saves
        // through the file set up here.
        PunishmentsHistory.init(getDataFolder());
        // The listener gets the config object itself and reads the templates at each join.
        getServer().getPluginManager().registerEvents(new BanListener(getConfig()), this);
        // Commands are registered once the server has finished loading
        getServer().getPluginManager().registerEvents(new org.bukkit.event.Listener() {
            @org.bukkit.event.EventHandler
            public void onServerLoad(org.bukkit.event.server.ServerLoadEvent event) {
                registerCommands();
            }
        }, this);
    }
    
    private void registerCommands(){
        new CommandAPICommand("tundrabans")
                .withAliases("tb", "tbans")
                .executes((sender, args) -> {
                    sender.sendMessage("TundraBans v1.0 by Example Dev");
                })
                .register();

        // No permission is set, so any sender can read anyone's history; the name is looked up
        // lowercased.
        new CommandAPICommand("history")
                .withAliases("h", "hist")
                .withArguments(
                        new StringArgument("player")
                )
                .executes((sender, args) -> {
                    String player = (String) args.get(0);
                    sender.sendMessage(PunishmentsHistory.getFormattedHistory(player));
                })
                .register();

        new CommandAPICommand("unban")
                .withPermission(CommandPermission.OP)
                .withArguments(new StringArgument("player"))
                .executes((sender, args) -> {
                    String player = (String) args.get(0);
                    // Always reports success, even for a name that was never banned, for which
                    // unban still creates a record.
                    PunishmentsHistory.unban(player);
                    sender.sendMessage("Player " + player + " has been unbanned.");
                })
                .register();

        new CommandAPICommand("ban")
                .withPermission(CommandPermission.OP)
                .withArguments(
                        new StringArgument("player"),
                        new GreedyStringArgument("reason")
                )
                .executes((sender, args) -> {
                    String player = (String) args.get(0);
                    // GreedyStringArgument takes the rest of the input, so the reason can contain
                    // spaces.
                    String reason = (String) args.get(1);
                    PunishmentsHistory.ban(player, reason);
                    sender.sendMessage("Player " + player + " has been banned. Reason: " + reason);
                    // Only a player online under this name is kicked; an offline player is turned
                    // away by BanListener on their next join.
                    var p = org.bukkit.Bukkit.getPlayerExact(player);
                    if (p != null) {
                        // The default template here has no {until}, but a configured one may, so
                        // it is replaced with an empty string for a permanent ban.
                        String msg = getConfig().getString("ban-message", "&cYou are banned!\nReason: {reason}")
                            .replace("{reason}", reason == null ? "No reason" : reason)
                            .replace("{until}", "")
                            .replace("&", "§");
                        p.kick(net.kyori.adventure.text.Component.text(msg));
                    }
                })
                .register();

        new CommandAPICommand("tempban")
                .withAliases("tban")
                .withPermission(CommandPermission.OP)
                .withArguments(
                        new StringArgument("player"),
                        new StringArgument("duration"),
                        new GreedyStringArgument("reason")
                )
                .executes((sender, args) -> {
                    String player = (String) args.get(0);
                    String duration = (String) args.get(1);
                    String reason = (String) args.get(2);
                    // A false result means parseDuration rejected the text and nothing was stored.
                    if (!PunishmentsHistory.tempban(player, duration, reason)) {
                        sender.sendMessage("Invalid duration: " + duration);
                        return;
                    }
                    sender.sendMessage("Player " + player + " has been tempbanned for " + duration + ". Reason: " + reason);
                    var p = org.bukkit.Bukkit.getPlayerExact(player);
                    if (p != null) {
                        String until = "";
                        // The end time is read back from the store rather than recomputed, so the
                        // kick shows the same instant that was saved.
                        if (PunishmentsHistory.getTempbanUntil(player) != null) {
                            until = "\nUnban: " + PunishmentsHistory.getTempbanUntil(player).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
                        }
                        String msg = getConfig().getString("ban-message", "&cYou are banned!\nReason: {reason}{until}")
                            .replace("{reason}", reason == null ? "No reason" : reason)
                            .replace("{until}", until)
                            .replace("&", "§");
                        p.kick(net.kyori.adventure.text.Component.text(msg));
                    }
                })
                .register();

        new CommandAPICommand("warn")
                .withPermission(CommandPermission.OP)
                .withArguments(
                        new StringArgument("player"),
                        new GreedyStringArgument("reason")
                )
                .executes((sender, args) -> {
                    String player = (String) args.get(0);
                    String reason = (String) args.get(1);
                    PunishmentsHistory.warn(player, reason);
                    sender.sendMessage("Player " + player + " has been warned. Reason: " + reason);
                    var p = org.bukkit.Bukkit.getPlayerExact(player);
                    if (p != null) {
                        // Counted after warn has incremented, so a player's second warning shows
                        // 2.
                        String warnMsg = getConfig().getString("warn-message", "&eYou have {warns} warning(s): {reason}")
                            .replace("{warns}", String.valueOf(PunishmentsHistory.getWarns(player)))
                            .replace("{reason}", reason == null ? "" : reason)
                            .replace("&", "§");
                        p.sendMessage(warnMsg);
                    }
                })
                .register();

        new CommandAPICommand("unwarn")
                .withPermission(CommandPermission.OP)
                .withArguments(new StringArgument("player"))
                .executes((sender, args) -> {
                    String player = (String) args.get(0);
                    PunishmentsHistory.unwarn(player);
                    // Reported even when the player had no record or no warnings, in which case
                    // unwarn changed nothing.
                    sender.sendMessage("Player " + player + " has been unwarned.");
                })
                .register();
    }

    /**
     * Nothing to flush on shutdown, since ban, unban, tempban, warn and unwarn each write the file
     * before returning.
     */
    @Override
    public void onDisable() {

    }
}
