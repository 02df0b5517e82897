/*
 * Plays the encoded 64x48, 400 ms clip on screens through Game's commands and checks what the
 * client prints and draws. The cases cover the quad and texture of a playing screen, a missing
 * file, a file that is not a video, an HTTP source replaced while the first request is pending,
 * loop off against loop on, and setting changes reaching the player one tick later. Each test uses
 * its own block position.
 */
package com.zenlavex;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.zenlavex.blockentity.ScreenBlockEntity;
import com.zenlavex.network.VideoSettingsPayload;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class PlaybackTest {
    @Test
    void aClipPlaysOnAQuadOfTheScreenSizeUntilStopped() {
        // slide 0 0.4 sets the width slider to 7 blocks, and the screen keeps its default height
        // of 4.
        String played = Game.play("-3 64 0", Game.CLIP, "slide 0 0.4");
        assertTrue(played.contains("Oynatılıyor: clip.mp4"), played);
        assertTrue(played.contains("width=64, height=48, duration=400ms"), played);
        // Width 7 centred on block x -3 gives -3 + 0.5 ± 3.5, that is -6 to 1, and height 4 gives
        // y 64 to 68. The texture id carries the block coordinates, and the GL id must be
        // positive.
        assertTrue(Game.run("render").matches("(?s).*quad at .*: \\(-6\\.00 64\\.00 1\\.01\\) \\(1\\.00 64\\.00 1\\.01\\) \\(1\\.00 68\\.00 1\\.01\\) "
                + "\\(-6\\.00 68\\.00 1\\.01\\) texture videoplayer:dynamic_screen_-3_64_0 glId [1-9]\\d*\n.*"));
        // One tick after Stop is enough for this block's quad to disappear from the render output.
        assertFalse(Game.run("click Stop", "tick", "render").contains("quad at BlockPos{x=-3, y=64, z=0}"));
    }

    @Test
    void aMissingFileFails() {
        // A path that does not exist fails with only the file name in the message.
        assertTrue(Game.play("3 64 0", Game.DIR.resolve("missing.mp4").toString()).contains("Video oynatılamadı: missing.mp4"));
    }

    @Test
    void aFileThatIsNotAVideoIsRetriedThreeTimesThenFails() throws Exception {
        // The file has an .mp4 name but holds plain text.
        String out = Game.play("0 64 0", Files.writeString(Game.DIR.resolve("text.mp4"), "not a video").toString());
        // Requires exactly three retries: (3/3) is present, nothing numbered (4/ appears, and the
        // final failure follows.
        assertTrue(out.contains("yeniden deneniyor (3/3)") && !out.contains("(4/") && out.contains("Video oynatılamadı: text.mp4"), out);
    }

    @Test
    void anHttpSourcePlaysAndAnotherReplacesItWhileItLoads() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] video = Files.readAllBytes(Path.of(Game.CLIP));
        // Contexts match by path only, so the ?a and ?b URLs used below are served the same clip
        // bytes, with their exact length.
        server.createContext("/clip.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
            String out = Game.play("0 64 3", url);
            assertTrue(out.contains("Oynatılıyor: clip.mp4") && out.contains("height=48"), out);
            // The payload is sent directly instead of through the settings screen. A second
            // request for ?b follows one tick later, so ?b must end up playing even if ?a has not
            // finished loading.
            ClientPlayNetworking.send(new VideoSettingsPayload(new class_2338(0, 64, 3), url + "?a", 0.8f, 6, 4, true, true));
            Game.run("tick");
            ClientPlayNetworking.send(new VideoSettingsPayload(new class_2338(0, 64, 3), url + "?b", 0.8f, 6, 4, true, true));
            assertTrue(Game.run("tick 10").contains("Oynatılıyor: clip.mp4?b"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void withLoopOffTheClipEndsWithLoopOnItKeepsPlaying() throws Exception {
        // Two copies with different names let the ENDED lines be told apart by path.
        String once = Files.copy(Path.of(Game.CLIP), Game.DIR.resolve("once.mp4")).toString();
        String looping = Files.copy(Path.of(Game.CLIP), Game.DIR.resolve("looping.mp4")).toString();
        Game.play("0 64 -3", looping);
        // Clicking Loop turns loop off for once.mp4, while looping.mp4 keeps the default of loop
        // on and must never report ENDED.
        String out = Game.play("3 64 3", once, "click Loop") + Game.run("tick 20");
        assertTrue(out.contains("PLAYING -> ENDED (path: " + once + ")"), out);
        assertFalse(out.contains("PLAYING -> ENDED (path: " + looping + ")"), out);
    }

    @Test
    void aVolumeLoopOrPlayingChangeReachesThePlayerOnTheNextTick() {
        Game.play("-3 64 -3", Game.CLIP);
        ScreenBlockEntity screen = Game.screen(Main.client.field_1687, -3, 64, -3);
        // The client entity is changed directly. Volume 0.3 is logged as 30 against the default
        // 80, and loop goes from true to false.
        screen.updateSettings(Game.CLIP, 0.3f, 6, 4, true, false);
        String out = Game.run("tick");
        assertTrue(out.contains("Volume: 80 -> 30") && out.contains("Repeat: true -> false"), out);
        // Stopping with playing false and then setting playing true again a tick later must start
        // the clip anew.
        screen.updateSettings(Game.CLIP, 0.3f, 6, 4, false, false);
        Game.run("tick");
        screen.updateSettings(Game.CLIP, 0.3f, 6, 4, true, false);
        assertTrue(Game.run("tick").contains("Oynatılıyor: clip.mp4"));
    }
}
