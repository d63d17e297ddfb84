/*
 * Kicks a joining player whose stored ban is still active, and otherwise tells a player with
 * warnings how many they have. All state is read from PunishmentsHistory, keyed by the player's
 * name, which that class lowercases, and message templates come from the plugin config.
 */
package org.lanriro.tundraBans;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class BanListener implements Listener {
    private final FileConfiguration config;

    public BanListener(FileConfiguration config) {
        this.config = config;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        String name = p.getName();
        // isBanned runs first because it lifts an expired tempban, so the getTempbanUntil reads
        // below return null for an expired one and no unban time is shown.
        if (PunishmentsHistory.isBanned(name)) {
            String reason = PunishmentsHistory.getBanReason(name);
            String until = "";
            if (PunishmentsHistory.getTempbanUntil(name) != null) {
                until = "\nUnban: " + PunishmentsHistory.getTempbanUntil(name).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
            }
            // Placeholders are filled before & becomes §, so an & typed in a reason also turns
            // into a formatting code; a null reason shows as No reason.
            String msg = config.getString("ban-message", "&cYou are banned!\nReason: {reason}{until}")
                .replace("{reason}", reason == null ? "No reason" : reason)
                .replace("{until}", until)
                .replace("&", "§");
            p.kickPlayer(msg);
        } else if (PunishmentsHistory.getWarns(name) > 0) {
            // Reached only for players who are not banned; the reason shown is the newest
            // warning's, or empty when it was null.
            String warnMsg = config.getString("warn-message", "&eYou have {warns} warning(s): {reason}")
                .replace("{warns}", String.valueOf(PunishmentsHistory.getWarns(name)))
                .replace("{reason}", PunishmentsHistory.getLastWarnReason(name) == null ? "" : PunishmentsHistory.getLastWarnReason(name))
                .replace("&", "§");
            p.sendMessage(warnMsg);
        }
    }
}
