/*
 * Follows a screen's settings, set from the settings screen or sent as a payload, into the block
 * entity and block state on both the server world and the client world. The tests cover play and
 * stop, the server's distance, NaN and size checks, a reload and a rejoin, reading compounds with
 * missing or odd values, path cleanup, and release on breaking.
 */
package com.zenlavex;

import static org.junit.jupiter.api.Assertions.*;

import com.zenlavex.block.TvScreenBlock;
import com.zenlavex.blockentity.ScreenBlockEntity;
import com.zenlavex.blockentity.ScreenBlockEntity.ScreenType;
import com.zenlavex.client.VideoPlayerManager;
import com.zenlavex.network.VideoSettingsPayload;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class SettingsFlowTest {
    /**
     * Server world first, then the client world, so each check below runs on both sides.
     */
    private static class_1937[] worlds() {
        return new class_1937[] {Main.serverWorld, Main.client.field_1687};
    }

    private static List<Object> settings(ScreenBlockEntity screen) {
        // The order is path, volume, width, height, playing, loop, and every expected list below
        // follows it.
        return List.of(screen.getVideoPath(), screen.getVolume(), screen.getScreenWidth(), screen.getScreenHeight(), screen.isPlaying(), screen.isLoop());
    }

    @Test
    void playStoresTheSettingsOnBothSidesStopClearsThemAndSaveKeepsThemStopped() {
        class_2338 pos = new class_2338(0, 64, 0);
        // The path is typed in quotes, with .mp4 replaced by a trailing space, so storing the
        // plain CLIP shows that quotes and spaces are stripped and the extension is found again.
        // The slides give width 7, height 1 and volume 0.5, and Loop turns loop off.
        Game.play("0 64 0", "\"" + Game.CLIP.replace(".mp4", " \""), "slide 0 0.4", "slide 1 0", "slide 2 0.5", "click Loop");
        for (class_1937 world : worlds()) {
            assertEquals(List.of(Game.CLIP, 0.5f, 7, 1, true, false), settings(Game.screen(world, 0, 64, 0)));
            assertTrue(world.method_8320(pos).method_11654(TvScreenBlock.PLAYING));
        }
        // Stop must clear playing in both the entity and the block state and remove the client's
        // video.
        Game.run("click Stop", "tick 3");
        for (class_1937 world : worlds()) {
            assertFalse(Game.screen(world, 0, 64, 0).isPlaying());
            assertFalse(world.method_8320(pos).method_11654(TvScreenBlock.PLAYING));
        }
        assertNull(VideoPlayerManager.get(pos));
        // Save closes the settings screen without starting playback again.
        Game.run("click Save", "tick 3");
        assertNull(Main.client.field_1755);
        assertFalse(Game.screen(Main.serverWorld, 0, 64, 0).isPlaying());
    }

    @Test
    void theServerIgnoresFarPlayersAndNaNVolumesAndClampsTheSize() {
        class_2338 pos = new class_2338(3, 64, 0);
        // At x 20 the player is 16.5 blocks from the screen's centre at x 3.5, which the server
        // must refuse. The player is then moved back before the NaN payload, so only the volume
        // can cause that payload to be ignored.
        Game.run("place 3 64 0 videoplayer:tv_screen", "move 20 64 0.5");
        ClientPlayNetworking.send(new VideoSettingsPayload(pos, "far", 0.5f, 6, 4, true, true));
        String far = Game.run("tick 3", "move 0.5 64 0.5");
        ClientPlayNetworking.send(new VideoSettingsPayload(pos, "nan", Float.NaN, 6, 4, true, true));
        Game.run("tick 3");
        assertTrue(far.contains("tried to modify screen too far away"), far);
        // Both rejected payloads leave the path at its empty default.
        assertEquals("", Game.screen(Main.serverWorld, 3, 64, 0).getVideoPath());

        // Here playing is false and loop is true. Width 40 comes back as 16 on both sides, so the
        // server clamps the value and the client gets the clamped one.
        ClientPlayNetworking.send(new VideoSettingsPayload(pos, "big", 0.5f, 40, 4, false, true));
        Game.run("tick 3");
        for (class_1937 world : worlds()) {
            assertEquals(List.of("big", 0.5f, 16, 4, false, true), settings(Game.screen(world, 3, 64, 0)));
        }
    }

    @Test
    void everySettingSurvivesAReloadAndAPlayingScreenPlaysAgainAfterRejoining() {
        class_2338 pos = new class_2338(-3, 64, 0);
        // Volume 0.3 and loop off are non-default values, so the reload has to keep them rather
        // than fall back.
        Game.play("-3 64 0", Game.CLIP, "slide 2 0.3", "click Loop");
        Game.run("reload");
        assertEquals(List.of(Game.CLIP, 0.3f, 6, 4, true, false), settings(Game.screen(Main.serverWorld, -3, 64, 0)));
        // Leaving removes the client's video, and rejoining must restart it because the saved
        // screen is still marked playing.
        Game.run("leave", "tick");
        assertNull(VideoPlayerManager.get(pos));
        Game.run("join", "tick");
        assertTrue(VideoPlayerManager.get(pos).isTargetPlaying());
    }

    @Test
    void missingKeysTakeTheDefaultsAndStoredValuesAreMended() {
        Game.run("place 0 64 -3 videoplayer:large_screen");
        ScreenBlockEntity screen = Game.screen(Main.serverWorld, 0, 64, -3);
        // Non-default values are set first, so a new class_2487 with no keys must bring each one
        // back to its default: empty path, 0.8, 6 by 4, stopped, loop on.
        screen.updateSettings("x", 0.2f, 2, 2, true, false);
        screen.method_58690(new class_2487(), null);
        assertEquals(List.of("", 0.8f, 6, 4, false, true), settings(screen));
        class_2487 nbt = new class_2487();
        // A quoted backslash path comes back unquoted with forward slashes, and the unknown type
        // name HOLOGRAM falls back to TV_SCREEN.
        nbt.method_10582("VideoPath", "\"C:\\videos\\a.mp4\"");
        nbt.method_10582("ScreenType", "HOLOGRAM");
        screen.method_58690(nbt, null);
        assertEquals("C:/videos/a.mp4", screen.getVideoPath());
        assertEquals(ScreenType.TV_SCREEN, screen.getScreenType());
    }

    @Test
    void normalizeVideoPathCleansWhatUsersType() throws Exception {
        // Spaces around the quotes and just inside them are stripped, while the space within the
        // path stays.
        assertEquals("/a b/c.mp4", ScreenBlockEntity.normalizeVideoPath("  \" /a b/c.mp4 \" "));
        // http, https and file: URLs come back unchanged.
        for (String url : new String[] {"http://h/v.mp4", "https://h/v", "file:/tmp/v.mp4"}) {
            assertEquals(url, ScreenBlockEntity.normalizeVideoPath(url));
        }
        assertEquals("dir/sub/v.webm", ScreenBlockEntity.normalizeVideoPath("dir\\sub\\v.webm"));
        // With film.mkv on disk, the same path without an extension resolves to it.
        Files.createFile(Game.DIR.resolve("film.mkv"));
        assertEquals(Game.DIR.resolve("film.mkv").toString(), ScreenBlockEntity.normalizeVideoPath(Game.DIR.resolve("film").toString()));
    }

    @Test
    void breakingAPlayingScreenReleasesItsVideo() {
        Game.play("3 64 3", Game.CLIP);
        assertNotNull(VideoPlayerManager.get(new class_2338(3, 64, 3)));
        // Breaking the block must remove its entry from VideoPlayerManager.
        Game.run("break 3 64 3");
        assertNull(VideoPlayerManager.get(new class_2338(3, 64, 3)));
    }
}
