/*
 * Checks CurseForge for a newer release once per client run and tells the player in chat. register
 * hooks the join event. The first join wins the CHECKED flag and calls checkForUpdates.
 * checkForUpdates reads the installed version, fetches the latest one asynchronously and compares
 * the two with isUpToDate. When they differ, it queues notifyPlayer on the client thread.
 */
package com.zenlavex.client;

import com.zenlavex.VideoPlayerMod;
import com.zenlavex.api.curseforge.CurseForgeClient;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;

/**
 * Client-side update checker for BlocTube.
 * Checks CurseForge once per session on the first server join.
 */
@Environment(EnvType.CLIENT)
public class UpdateChecker {

    public static final long DEFAULT_CURSEFORGE_PROJECT_ID = 1667839L;
    private static final String CURSEFORGE_PROJECT_URL = "https://www.curseforge.com/projects/" + DEFAULT_CURSEFORGE_PROJECT_ID;

    /**
     * Shared across joins; compareAndSet lets only the first join in the process start a check,
     * even if two joins race.
     */
    private static final AtomicBoolean CHECKED = new AtomicBoolean(false);

    public static void register() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            if (CHECKED.compareAndSet(false, true)) {
                checkForUpdates(client);
            }
        });
    }

    private static void checkForUpdates(class_310 client) {
        // Falls back to 1.0.1 when the mod container can't be found.
        String currentVersion = FabricLoader.getInstance().getModContainer(VideoPlayerMod.MOD_ID)
                .map(container -> container.getMetadata().getVersion().getFriendlyString())
                .orElse("1.0.1");

        VideoPlayerMod.LOGGER.info("Checking for BlocTube updates on CurseForge... (Current: v{})", currentVersion);

        CurseForgeClient.fetchLatestVersion(DEFAULT_CURSEFORGE_PROJECT_ID, null, "1.21.1")
                .thenAccept(optLatest -> {
                    // An empty result logs nothing and notifies no one.
                    if (optLatest.isPresent()) {
                        String latestVersion = optLatest.get();
                        if (!isUpToDate(currentVersion, latestVersion)) {
                            VideoPlayerMod.LOGGER.info("New BlocTube version found: {}", latestVersion);
                            // The callback may run off the client thread, so the chat messages are
                            // queued with client.execute.
                            client.execute(() -> notifyPlayer(client, currentVersion, latestVersion));
                        } else {
                            VideoPlayerMod.LOGGER.info("BlocTube is up to date (v{})", currentVersion);
                        }
                    }
                });
    }

    private static boolean isUpToDate(String currentVersion, String latestVersion) {
        if (latestVersion == null || latestVersion.isBlank()) {
            return true;
        }
        // Counts as up to date when the latest string contains the current one. For example,
        // current 1.0.1 and latest BlocTube-1.0.1 match. A null or blank latest also counts as up
        // to date.
        return latestVersion.contains(currentVersion);
    }

    private static void notifyPlayer(class_310 client, String currentVersion, String latestVersion) {
        // The player may be gone by the time the queued task runs; in that case nothing is shown.
        if (client.field_1724 != null) {
            class_2561 header = class_2561.method_43470("§8[§6BlocTube§8] §aYeni bir sürüm yayınlandı! §e" + latestVersion + " §7(Şu anki: v" + currentVersion + ")");

            // This second chat line carries a click event that opens the project page.
            class_2561 link = class_2561.method_43470("§8[§6BlocTube§8] §b§nCurseForge sayfasını açmak için buraya tıklayın")
                    .method_27696(class_2583.field_24360.method_10958(new class_2558(
                            class_2558.class_2559.field_11749,
                            CURSEFORGE_PROJECT_URL
                    )).method_30938(true));

            client.field_1724.method_7353(header, false);
            client.field_1724.method_7353(link, false);
        }
    }
}
