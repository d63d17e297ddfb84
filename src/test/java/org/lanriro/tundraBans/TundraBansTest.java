/*
 * Drives the built plug-in end to end: each test gets a fresh temporary data folder, starts
 * ConsoleServer on target/classes, types console lines and checks the printed output, the saved
 * bans.yml and config.yml, and the static PunishmentsHistory lookups. Each call to run is one
 * whole server life from start to stop. Calling it twice in one test therefore checks what
 * survives on disk between lives.
 */
package org.lanriro.tundraBans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ConsoleServer;

class TundraBansTest {
    @TempDir
    Path dir;

    /** Starts the stand-in server on the built plug-in, types the lines, stops it and gives what it printed. */
    private String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The plug-in is loaded from target/classes, so its classes and resources must be built
        // first. The stream and the final toString both use UTF-8 so that the § colour sign in
        // messages survives capture.
        ConsoleServer server = new ConsoleServer(dir.toFile(), new File("target/classes"), new PrintStream(out, true, StandardCharsets.UTF_8));
        for (String line : lines) server.run(line);
        // Stopping runs the plug-in's onDisable before the output is taken, so anything printed on
        // shutdown is included.
        server.run("stop");
        return out.toString(StandardCharsets.UTF_8);
    }

    private String bans() throws Exception {
        // Read as plain text so tests can check the exact YAML layout. Files.readString throws if
        // the plug-in never saved the file.
        return Files.readString(dir.resolve("plugins/TundraBans/bans.yml"));
    }

    @Test
    void startWritesConfigOnceAndUsesIt() throws Exception {
        run();
        Path config = dir.resolve("plugins/TundraBans/config.yml");
        // The first start copies the default config from the plug-in's resources. The test then
        // overwrites it and starts again, which proves the second start reads the file rather than
        // replacing it.
        assertTrue(Files.readString(config).contains("ban-message: \"&cYou are banned!\\nReason: {reason}{until}\""));
        Files.writeString(config, "ban-message: 'Out: {reason}'\n");
        assertTrue(run("join Steve", "ban Steve griefing").contains("Steve was kicked: Out: griefing\n"));
    }

    @Test
    void versionLineUnderNameAndAliases() throws Exception {
        assertEquals("TundraBans v1.0 by Example Dev\n".repeat(3), run("tundrabans", "tb", "tbans"));
    }

    @Test
    void banKicksOnlinePlayerAndIsSaved() throws Exception {
        // The player-typed ban gets "Unknown command", as the expected text shows, so only the
        // console ban counts. Its reason keeps every word after the name.
        String out = run("join Steve", "as Steve ban Steve griefing", "ban Steve griefing the spawn");
        assertTrue(out.contains("[to Steve] Unknown command: ban\nPlayer Steve has been banned. Reason: griefing the spawn\n"
                + "Steve was kicked: §cYou are banned!\nReason: griefing the spawn\n"));
        // The key in bans.yml is the lower-cased name, steve, not Steve.
        assertTrue(bans().contains("steve:\n  banned: true\n  banReason: griefing the spawn\n"));
    }

    @Test
    void tempbanKicksUntilDurationFromNow() throws Exception {
        Duration span = Duration.ofDays(1).plusHours(2).plusMinutes(30);
        // Taken before the run, this is the earliest end the ban can have. The latest is now plus
        // the same span once the run is over, as checked below.
        LocalDateTime before = LocalDateTime.now().plus(span);
        // 5x is refused before 1d2h30m (1 day, 2 hours, 30 minutes) is applied, so only one kick
        // follows.
        String out = run("join Alex", "tban Alex 5x spam", "tban Alex 1d2h30m spam");
        assertTrue(out.startsWith("Alex joined the game\nInvalid duration: 5x\n"));
        // Asked for as ALEX while the ban was typed as Alex, so the lookup is expected to ignore
        // case.
        LocalDateTime until = PunishmentsHistory.getTempbanUntil("ALEX");
        assertFalse(until.isBefore(before) || until.isAfter(LocalDateTime.now().plus(span)));
        // The kick message gives the end to the minute, so the expected text is built with the
        // same pattern.
        String unban = until.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        assertTrue(out.contains("Alex was kicked: §cYou are banned!\nReason: spam\nUnban: " + unban + "\n"));
    }

    @Test
    void unbanLetsPlayerJoin() throws Exception {
        // The unban is typed in lower case yet still lifts the ban, so the last join is not
        // followed by a kick.
        assertTrue(run("ban Steve griefing", "unban steve", "join Steve").endsWith("Steve joined the game\n"));
        assertTrue(bans().contains("banned: false"));
    }

    @Test
    void warnTellsOnlinePlayer() throws Exception {
        assertTrue(run("join Bob", "warn bob swearing").contains("[to Bob] §eYou have 1 warning(s): swearing\n"));
    }

    @Test
    void unwarnStopsAtNoWarnings() throws Exception {
        // The second unwarn and the unwarn of a never-warned player must change nothing. Warnings
        // stay at zero, only one Unwarn entry is logged and no entry appears for Nobody.
        run("warn Bob swearing", "unwarn Bob", "unwarn Bob", "unwarn Nobody");
        assertEquals(0, PunishmentsHistory.getWarns("bob"));
        assertEquals(1, PunishmentsHistory.getHistory("bob").stream().filter(e -> e.startsWith("Unwarn")).count());
        assertFalse(bans().contains("nobody"));
    }

    @Test
    void historyWhateverTheCaseOfTheName() throws Exception {
        String out = run("warn Bob swearing", "hist BOB", "history Nobody");
        // (?s) lets .* cross newlines. The date and time in the history line are matched loosely,
        // and an unknown name gets its own reply.
        assertTrue(out.matches("(?s).*\nWarn: [-0-9]+ [0-9:]+ Reason: swearing\nNo history for Nobody\n"));
    }

    @Test
    void joinKicksBannedLiftsExpiredAndTellsWarned() throws Exception {
        // A 0m tempban has already ended by the time Alex joins, so the join lifts it instead of
        // kicking. Bob's two warnings show as a count of 2 with the latest reason.
        String out = run("ban Steve griefing", "tempban Alex 0m spam", "warn Bob swearing", "warn Bob caps",
                "join Steve", "join Alex", "join Bob");
        assertTrue(out.contains("Steve joined the game\nSteve was kicked: §cYou are banned!\nReason: griefing\n"));
        assertTrue(out.contains("Alex joined the game\nBob joined the game\n[to Bob] §eYou have 2 warning(s): caps\n"));
    }

    @Test
    void restartReadsBansWarningsAndHistory() throws Exception {
        // This first life only saves. The next run starts a new server on the same folder, so the
        // kick, the warning and the history must come from disk.
        run("tempban Alex 1d spam", "warn Bob swearing");
        String out = run("join Alex", "join Bob", "history alex");
        assertTrue(out.contains("Alex was kicked: §cYou are banned!\nReason: spam\nUnban: "));
        assertTrue(out.contains("[to Bob] §eYou have 1 warning(s): swearing\n"));
        assertTrue(out.contains("TempBan: "));
    }
}
