/*
 * Builds one block entity type shared by both screen blocks and registers it under the mod's
 * namespace. The type is built when the class loads, but it only enters the registry once
 * register() is called.
 */
package com.zenlavex.registry;

import com.zenlavex.VideoPlayerMod;
import com.zenlavex.blockentity.ScreenBlockEntity;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Registry for all custom Block Entity types
 */
public class ModBlockEntities {

    /**
     * Reading ModBlocks here loads that class, so both blocks are created and registered before
     * this type is built. ScreenBlockEntity::new creates each instance for either block.
     */
    public static final class_2591<ScreenBlockEntity> SCREEN_BLOCK_ENTITY = FabricBlockEntityTypeBuilder.create(
            ScreenBlockEntity::new,
            ModBlocks.TV_SCREEN,
            ModBlocks.LARGE_SCREEN
    ).build();

    public static void register() {
        // The id is the mod namespace with the path screen_block_entity.
        class_2378.method_10230(class_7923.field_41181, class_2960.method_60655(VideoPlayerMod.MOD_ID, "screen_block_entity"), SCREEN_BLOCK_ENTITY);
        VideoPlayerMod.LOGGER.info("Registered Video Player block entities");
    }
}
