/*
 * Client-side bridge from screen block entities to VideoPlayerManager, keyed by block position.
 */
package com.zenlavex.client;

import com.zenlavex.blockentity.ScreenBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;

@Environment(EnvType.CLIENT)
public class ScreenClientHandler {

    public static void openScreen(ScreenBlockEntity be) {
        VideoPlayerModClient.openVideoSettingsScreen(be);
    }

    public static void onClientDataSync(class_2338 pos, String path, float volume, boolean loop, boolean playing, boolean hasVideo) {
        // A player exists only while there is a video and it is playing, so pausing removes it and
        // resuming creates a new one through getOrCreate.
        if (hasVideo && playing) {
            VideoPlayerManager.getOrCreate(pos).update(path, volume, loop, playing);
        } else {
            VideoPlayerManager.remove(pos);
        }
    }

    public static void onRemoved(class_2338 pos) {
        VideoPlayerManager.remove(pos);
    }
}
