package com.landerex;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Objects;

import org.junit.Test;

/** Job 14 (and 2's "yes"): SoundManager's tracks for menu, stage and result, its preloaded effects, the side menu's mute. */
public class MusicTest {

    /** A private static field of SoundManager. */
    static Object sound(String field) throws Exception {
        return Game.get("unnamed.SoundManager", field);
    }

    /** Waits until SoundManager's music player holds the track: its data is the track's file after the type byte. */
    private static void waitTrack(int track) throws Exception {
        // The first byte of the track file is its type, so the player's data must equal the rest
        // of the file.
        byte[] file = Files.readAllBytes(Paths.get("src/main/resources/" + track + ".b"));
        Game.waitFor(() -> sound("musicPlayer") != null && Arrays.equals(Arrays.copyOfRange(file, 1, file.length),
                (byte[]) Game.field(sound("musicPlayer"), "data")), 5000, "track " + track + " not playing");
    }

    @Test
    public void menuStageAndResultPlayTheirTracksAndTheSideMenuMutesThem() throws Exception {
        Game.toMenuWithSound();
        waitTrack(0);
        assertEquals(100, sound("volume"));
        // Exactly three effect slots are filled.
        assertEquals("effects 7, 8, 9 preloaded", 3L,
                Arrays.stream((Object[]) sound("effects")).filter(Objects::nonNull).count());

        Game.set("unnamed.GameFlags", "tutorialDone", true);
        Game.play(1);
        waitTrack(2);

        SideMenuTest.openMenu();
        // The same button toggles: the first tap stops music (volume 0, no current track), the
        // second brings back track 2 at 100.
        Game.tap(58, 136);
        Game.waitFor(() -> sound("musicPlayer") == null, 3000, "music not stopped");
        assertEquals(0, sound("volume"));
        assertEquals(-1, sound("currentTrack"));
        Game.tap(58, 136);
        waitTrack(2);
        assertEquals(100, sound("volume"));

        // The banner with false switches to track 6.
        Game.locked(() -> Game.call("unnamed.BannerScreen", "spawnBanner", false) == null);
        waitTrack(6);
    }
}
