/*
 * Registers a block item for each screen block and builds a creative tab listing both. The item
 * fields read ModBlocks, so loading this class also registers the blocks first. The tab object is
 * also built at class load, but it only enters the registry when register() runs, under
 * VIDEO_PLAYER_TAB_KEY.
 */
package com.zenlavex.registry;

import com.zenlavex.VideoPlayerMod;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Registry for all mod items
 */
public class ModItems {
    /**
     * Wraps the block in a block item with default item settings and registers it under the
     * block's own path, so each item and its block share an id.
     */
    private static class_1792 registerBlockItem(String name, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655(VideoPlayerMod.MOD_ID, name),
                new class_1747(block, new class_1792.class_1793()));
    }

    public static final class_1792 TV_SCREEN_ITEM = registerBlockItem("tv_screen", ModBlocks.TV_SCREEN);
    public static final class_1792 LARGE_SCREEN_ITEM = registerBlockItem("large_screen", ModBlocks.LARGE_SCREEN);

    /**
     * Key that names the tab's registry entry; register() pairs it with VIDEO_PLAYER_TAB.
     */
    public static final class_5321<class_1761> VIDEO_PLAYER_TAB_KEY = class_5321.method_29179(
            class_7924.field_44688,
            class_2960.method_60655(VideoPlayerMod.MOD_ID, "videoplayer_tab")
    );

    /**
     * The title comes from a translation key, and the icon is a one-item stack of TV_SCREEN_ITEM.
     * That field is declared above, so it is already set when the supplier runs.
     */
    public static final class_1761 VIDEO_PLAYER_TAB = FabricItemGroup.builder()
            .method_47321(class_2561.method_43471("itemGroup.videoplayer.tab"))
            .method_47320(() -> new class_1799(TV_SCREEN_ITEM))
            .method_47317((displayContext, entries) -> {
                // Entries appear in the tab in the order they are added here.
                entries.method_45421(TV_SCREEN_ITEM);
                entries.method_45421(LARGE_SCREEN_ITEM);
            })
            .method_47324();

    public static void register() {
        class_2378.method_39197(class_7923.field_44687, VIDEO_PLAYER_TAB_KEY, VIDEO_PLAYER_TAB);
        VideoPlayerMod.LOGGER.info("Registered items and creative tab for {}", VideoPlayerMod.MOD_ID);
    }
}
