/*
 * Creates and registers two screen blocks as soon as the class is first loaded. register() itself
 * only logs, so calling it forces that loading at a point the caller chooses.
 */
package com.zenlavex.registry;

import com.zenlavex.VideoPlayerMod;
import com.zenlavex.block.TvScreenBlock;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * Registry for all mod blocks
 */
public class ModBlocks {
    /**
     * Registers the block under the mod namespace with the given path and returns the registered
     * value, so each field can be set in one expression.
     */
    private static class_2248 registerBlock(String name, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655(VideoPlayerMod.MOD_ID, name), block);
    }

    public static final class_2248 TV_SCREEN = registerBlock(
            "tv_screen",
            new TvScreenBlock(class_4970.class_2251.method_9637()
                    .method_9632(2.0f)
                    .method_22488())
    );

    /**
     * Uses the same block class and settings as TV_SCREEN; only the registry id differs.
     */
    public static final class_2248 LARGE_SCREEN = registerBlock(
            "large_screen",
            new TvScreenBlock(class_4970.class_2251.method_9637()
                    .method_9632(2.0f)
                    .method_22488())
    );

    public static void register() {
        VideoPlayerMod.LOGGER.info("Registered blocks for {}", VideoPlayerMod.MOD_ID);
    }
}
