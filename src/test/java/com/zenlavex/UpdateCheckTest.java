/*
 * Checks the update notice end to end against a local server that serves a files list, and checks
 * that the client turns an unreachable server into an empty result instead of a failure.
 */
package com.zenlavex;

import static org.junit.jupiter.api.Assertions.*;

import com.zenlavex.api.curseforge.CurseForgeClient;

import curseforge.CurseForgeServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateCheckTest {
    @Test
    void aNewerVersionIsAnnouncedOnJoinWithALink(@TempDir Path dir) throws Exception {
        // Both files are for 1.21.1. 1.0.2 has the later date, so the server lists it first and
        // the client takes it as the newest.
        Path files = Files.writeString(dir.resolve("files.json"), "{\"projectId\":1667839,\"files\":["
                + "{\"displayName\":\"videoplayer-1.0.2\",\"fileDate\":\"2026-12-01T00:00:00Z\",\"gameVersions\":[\"1.21.1\"]},"
                + "{\"displayName\":\"videoplayer-1.0.1\",\"fileDate\":\"2026-10-01T00:00:00Z\",\"gameVersions\":[\"1.21.1\"]}]}");
        var server = CurseForgeServer.start(files, 0);
        // CurseForgeClient reads this property on each call, so setting it before the ticks below
        // is enough.
        System.setProperty("videoplayer.curseforge.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            String chat = "";
            // The check completes asynchronously, so the loop ticks up to 100 times until a chat
            // line shows up.
            for (int i = 0; i < 100 && !chat.contains("[chat]"); i++) chat = Game.run("tick");
            // The notice names the newer file and the current v1.0.1, followed by a line that
            // opens the project page built from id 1667839.
            assertTrue(chat.contains("[chat] [BlocTube] Yeni bir sürüm yayınlandı! videoplayer-1.0.2 (Şu anki: v1.0.1)\n"
                    + "[chat] [BlocTube] CurseForge sayfasını açmak için buraya tıklayın [open_url https://www.curseforge.com/projects/1667839]\n"), chat);
        } finally {
            server.stop(0);
        }
    }

    @Test
    void theClientGivesNothingWhenTheServerIsDown() throws Exception {
        // Nothing is expected to answer on port 9, so fetchLatestVersion must complete with an
        // empty Optional. The 10-second limit keeps the test from hanging.
        System.setProperty("videoplayer.curseforge.url", "http://127.0.0.1:9");
        assertEquals(Optional.empty(), CurseForgeClient.fetchLatestVersion(1667839L, null, "1.21.1").get(10, TimeUnit.SECONDS));
    }
}
