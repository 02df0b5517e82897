/*
 * Checks that starting the game registers the two screen blocks and their items, the creative tab
 * and its listing, the block entity type, the video_settings payload codec and its server
 * receiver, and the renderer factory for the block entity type, all under the videoplayer
 * namespace.
 */
package com.zenlavex;

import static org.junit.jupiter.api.Assertions.*;

import com.zenlavex.block.TvScreenBlock;
import com.zenlavex.registry.ModBlockEntities;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class ModStartTest {
    /**
     * Every registration is looked up under a videoplayer identifier built here.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655("videoplayer", path);
    }

    @Test
    void startRegistersEverythingUnderItsId() {
        // Game's static setup calls Main.start() before this first run, so the registrations are
        // already in place.
        String tab = Game.run("tab");
        for (String screen : new String[] {"tv_screen", "large_screen"}) {
            assertInstanceOf(TvScreenBlock.class, class_7923.field_41175.method_10223(id(screen)));
            assertNotNull(class_7923.field_41178.method_10223(id(screen)));
        }
        // The tab line must name the tab, its title and its icon, and tv_screen must be the first
        // item listed straight after it.
        assertTrue(tab.contains("tab videoplayer:videoplayer_tab: Video Player, icon videoplayer:tv_screen\n  item videoplayer:tv_screen\n"), tab);
        assertSame(ModBlockEntities.SCREEN_BLOCK_ENTITY, class_7923.field_41181.method_10223(id("screen_block_entity")));
        assertTrue(PayloadTypeRegistry.playC2S().codecs.containsKey(id("video_settings")));
        assertTrue(ServerPlayNetworking.RECEIVERS.containsKey(id("video_settings")));
        assertTrue(BlockEntityRendererRegistry.FACTORIES.containsKey(ModBlockEntities.SCREEN_BLOCK_ENTITY));
    }
}
