package com.zenlavex.client;

import com.zenlavex.blockentity.ScreenBlockEntity;
import com.zenlavex.client.renderer.ScreenBlockEntityRenderer;
import com.zenlavex.client.screen.VideoSettingsScreen;
import com.zenlavex.registry.ModBlockEntities;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.class_310;

/**
 * Client-side mod initializer for VideoPlayer.
 */
@Environment(EnvType.CLIENT)
public class VideoPlayerModClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Capture the actual OpenGL rendering thread
        VideoPlayerManager.RENDER_THREAD = Thread.currentThread();

        // Register block entity renderer for screens
        BlockEntityRendererRegistry.register(
                ModBlockEntities.SCREEN_BLOCK_ENTITY,
                ScreenBlockEntityRenderer::new
        );

        // On each client tick, update video instances
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            VideoPlayerManager.clientTick();
        });

        // Register auto-update checker
        UpdateChecker.register();
    }

    /**
     * Open the video settings screen for a block entity.
     */
    public static void openVideoSettingsScreen(ScreenBlockEntity blockEntity) {
        class_310.method_1551().method_1507(new VideoSettingsScreen(blockEntity));
    }
}
