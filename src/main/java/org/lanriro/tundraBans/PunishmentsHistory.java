/*
 * Keeps each player's bans, tempbans, warnings and a text history in a static in-memory map keyed
 * by lowercased name, mirrored to bans.yml in the plugin data folder. init must run before any
 * other call: it sets the file and YAML object that saveBans writes through and fills the map from
 * disk. Each mutator changes one record while holding that record's lock and then rewrites the
 * whole file. Readers look records up without creating them, so unknown names read as not banned,
 * with no reason and zero warnings.
 */
package org.lanriro.tundraBans;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PunishmentsHistory {

    /**
     * One player's state; the record object itself is the lock that mutators and most readers
     * synchronize on.
     */
    private static class PlayerRecord {
        final List<String> history = new ArrayList<>();
        boolean banned = false;
        String banReason = null;
        LocalDateTime tempbanUntil = null;
        int warns = 0;
        String lastWarnReason = null;
    }

    /**
     * Records are only added, never removed, so an unbanned player keeps an entry and their full
     * history.
     */
    private static final ConcurrentMap<String, PlayerRecord> records = new ConcurrentHashMap<>();
    private static final DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static File bansFile;
    private static org.bukkit.configuration.file.YamlConfiguration bansConfig;

    public static void init(File dataFolder) {
        bansFile = new File(dataFolder, "bans.yml");
        bansConfig = org.bukkit.configuration.file.YamlConfiguration.loadConfiguration(bansFile);
        loadBans();
    }

    private static void saveBans() {
        // Every record is written on each save, not just the changed one; a name's fields sit
        // under a top-level key equal to the lowercased name, e.g. steve.banned and steve.warns.
        for (var entry : records.entrySet()) {
            String name = entry.getKey();
            PlayerRecord r = entry.getValue();
            bansConfig.set(name + ".banned", r.banned);
            bansConfig.set(name + ".banReason", r.banReason);
            // Stored as LocalDateTime's ISO text, such as 2030-01-05T14:30, which loadBans turns
            // back into a value with LocalDateTime.parse.
            bansConfig.set(name + ".tempbanUntil", r.tempbanUntil == null ? null : r.tempbanUntil.toString());
            bansConfig.set(name + ".warns", r.warns);
            bansConfig.set(name + ".lastWarnReason", r.lastWarnReason);
            bansConfig.set(name + ".history", r.history);
        }
        try {
            bansConfig.save(bansFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void loadBans() {
        // Top-level keys are taken as names unchanged; they match later lookups because saveBans
        // only writes lowercased keys.
        records.clear();
        for (String name : bansConfig.getKeys(false)) {
            PlayerRecord r = new PlayerRecord();
            r.banned = bansConfig.getBoolean(name + ".banned", false);
            r.banReason = bansConfig.getString(name + ".banReason", null);
            String until = bansConfig.getString(name + ".tempbanUntil", null);
            r.tempbanUntil = (until == null) ? null : LocalDateTime.parse(until);
            r.warns = bansConfig.getInt(name + ".warns", 0);
            r.lastWarnReason = bansConfig.getString(name + ".lastWarnReason", null);
            r.history.addAll(bansConfig.getStringList(name + ".history"));
            records.put(name, r);
        }
    }

    public static List<String> getHistory(String playerName) {
        PlayerRecord r = records.get(playerName.toLowerCase());
        if (r == null) return Collections.emptyList();
        synchronized (r) {
            // A copy is returned so callers can iterate while another thread appends to the live
            // list.
            return new ArrayList<>(r.history);
        }
    }

    public static String getFormattedHistory(String playerName) {
        List<String> history = getHistory(playerName);
        // The message echoes the name as typed, not lowercased.
        if (history.isEmpty()) return "No history for " + playerName;
        return String.join("\n", history);
    }

    public static boolean isBanned(String playerName) {
        PlayerRecord r = records.get(playerName.toLowerCase());
        if (r == null) return false;
        synchronized (r) {
            // An expired tempban is lifted on access
            if (r.tempbanUntil != null && LocalDateTime.now().isAfter(r.tempbanUntil)) {
                // Exactly at the end time isAfter is still false, so the ban holds until the first
                // check after it; the lifted state lives only in memory until some later mutator
                // saves.
                r.banned = false;
                r.tempbanUntil = null;
            }
            return r.banned;
        }
    }

    public static String getBanReason(String playerName) {
        PlayerRecord r = records.get(playerName.toLowerCase());
        if (r == null) return null;
        synchronized (r) {
            // Same expiry check as isBanned, so whichever runs first lifts the ban; the stored
            // banReason is kept but not returned.
            if (r.tempbanUntil != null && LocalDateTime.now().isAfter(r.tempbanUntil)) {
                r.banned = false;
                r.tempbanUntil = null;
                return null;
            }
            return r.banReason;
        }
    }

    public static LocalDateTime getTempbanUntil(String playerName) {
        PlayerRecord r = records.get(playerName.toLowerCase());
        if (r == null) return null;
        synchronized (r) {
            // No expiry check here, so a past end time is still returned until isBanned or
            // getBanReason has cleared it.
            return r.tempbanUntil;
        }
    }

    public static void ban(String playerName, String reason) {
        PlayerRecord r = records.computeIfAbsent(playerName.toLowerCase(), k -> new PlayerRecord());
        synchronized (r) {
            // The history line shows No reason for a null or blank reason, while banReason keeps
            // the raw value.
            String entry = "Ban: " + dtf.format(LocalDateTime.now()) + " Reason: " + (reason == null || reason.isBlank() ? "No reason" : reason);
            r.history.add(entry);
            r.banned = true;
            r.banReason = reason;
            // Clearing the end time makes this ban permanent even if a tempban was active.
            r.tempbanUntil = null;
        }
        saveBans();
    }

    public static void unban(String playerName) {
        // computeIfAbsent means unbanning a name never seen before still creates a record with an
        // Unban history line.
        PlayerRecord r = records.computeIfAbsent(playerName.toLowerCase(), k -> new PlayerRecord());
        synchronized (r) {
            String entry = "Unban: " + dtf.format(LocalDateTime.now());
            r.history.add(entry);
            r.banned = false;
            r.banReason = null;
            r.tempbanUntil = null;
        }
        saveBans();
    }

    public static boolean tempban(String playerName, String duration, String reason) {
        // Parsing comes first so an invalid duration returns false without creating a record or a
        // history line.
        LocalDateTime until = parseDuration(duration);
        if (until == null) return false;
        PlayerRecord r = records.computeIfAbsent(playerName.toLowerCase(), k -> new PlayerRecord());
        synchronized (r) {
            String entry = "TempBan: " + dtf.format(LocalDateTime.now()) + " Until: " + dtf.format(until) + " Reason: " + (reason == null || reason.isBlank() ? "No reason" : reason);
            r.history.add(entry);
            r.banned = true;
            r.banReason = reason;
            r.tempbanUntil = until;
        }
        saveBans();
        return true;
    }

    public static void warn(String playerName, String reason) {
        PlayerRecord r = records.computeIfAbsent(playerName.toLowerCase(), k -> new PlayerRecord());
        synchronized (r) {
            String entry = "Warn: " + dtf.format(LocalDateTime.now()) + " Reason: " + (reason == null || reason.isBlank() ? "No reason" : reason);
            r.history.add(entry);
            // lastWarnReason holds only the newest reason; older ones survive only in the history
            // text.
            r.warns++;
            r.lastWarnReason = reason;
        }
        saveBans();
    }

    public static void unwarn(String playerName) {
        PlayerRecord r = records.get(playerName.toLowerCase());
        // Unknown names return without saving; a known name with zero warns gets no history line
        // and stays at zero, though the file is still rewritten. lastWarnReason is never cleared,
        // even when the count reaches zero.
        if (r == null) return;
        synchronized (r) {
            if (r.warns > 0) {
                String entry = "Unwarn: " + dtf.format(LocalDateTime.now());
                r.history.add(entry);
                r.warns--;
            }
        }
        saveBans();
    }

    public static int getWarns(String playerName) {
        PlayerRecord r = records.get(playerName.toLowerCase());
        // Read without the record lock, unlike the ban getters.
        return r == null ? 0 : r.warns;
    }

    public static String getLastWarnReason(String playerName) {
        PlayerRecord r = records.get(playerName.toLowerCase());
        return r == null ? null : r.lastWarnReason;
    }

    // Parses durations such as "1d2h30m" into an end time from now; null when it holds no unit or too large a number
    private static LocalDateTime parseDuration(String duration) {
        if (duration == null || duration.isBlank()) return null;
        int days = 0, hours = 0, minutes = 0;
        String d = duration.toLowerCase();
        // Requires at least one number followed by d, h or m, so "10x" returns null here; other
        // letters are ignored, so "2h5s" means two hours.
        if (!Pattern.compile("\\d+[dhm]").matcher(d).find()) return null;
        try {
            Matcher m;
            // Only the first number for each unit counts: "1d2h30m" gives days 1, hours 2, minutes
            // 30, and "1d3d" gives one day.
            m = Pattern.compile("(\\d+)d").matcher(d);
            if (m.find()) days = Integer.parseInt(m.group(1));
            m = Pattern.compile("(\\d+)h").matcher(d);
            if (m.find()) hours = Integer.parseInt(m.group(1));
            m = Pattern.compile("(\\d+)m").matcher(d);
            if (m.find()) minutes = Integer.parseInt(m.group(1));
            // "0m" passes the check and yields an end time of now, which the first isBanned call
            // after that moment lifts.
            return LocalDateTime.now().plusDays(days).plusHours(hours).plusMinutes(minutes);
        } catch (Exception e) {
            return null;
        }
    }
}
