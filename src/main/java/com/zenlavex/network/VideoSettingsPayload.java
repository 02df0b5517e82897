/*
 * Carries one screen block's settings from a client to the server and applies them there. CODEC
 * writes the seven fields in a fixed order and reads them back in that same order. register sets
 * up the client-to-server type and a receiver. The receiver defers its work to the server, then
 * rejects a player farther than 8 blocks from the block or a volume that is not finite. It bounds
 * the numbers and updates the block entity only if the position is loaded and holds a
 * ScreenBlockEntity.
 */
package com.zenlavex.network;

import com.zenlavex.VideoPlayerMod;
import com.zenlavex.blockentity.ScreenBlockEntity;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record VideoSettingsPayload(
        class_2338 blockPos,
        String videoPath,
        float volume,
        int screenWidth,
        int screenHeight,
        boolean playing,
        boolean loop
) implements class_8710 {

    /**
     * Both sides look the payload up by this id, so the client and server must register the same
     * one.
     */
    public static final class_8710.class_9154<VideoSettingsPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655(VideoPlayerMod.MOD_ID, "video_settings"));

    public static final class_9139<class_9129, VideoSettingsPayload> CODEC =
            class_9139.method_56437(
                    (buf, payload) -> {
                        buf.method_10807(payload.blockPos());
                        buf.method_10814(payload.videoPath());
                        buf.method_52941(payload.volume());
                        buf.method_10804(payload.screenWidth());
                        buf.method_10804(payload.screenHeight());
                        buf.method_52964(payload.playing());
                        buf.method_52964(payload.loop());
                    },
                    (buf) -> {
                        return new VideoSettingsPayload(
                                buf.method_10811(),
                                buf.method_19772(),
                                buf.readFloat(),
                                buf.method_10816(),
                                buf.method_10816(),
                                buf.readBoolean(),
                                buf.readBoolean()
                        );
                    }
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(TYPE, CODEC);

        ServerPlayNetworking.registerGlobalReceiver(TYPE, (payload, context) -> {
            // Defers the work to the server's execute, so the world and block entity are reached
            // through the server and not straight from the handler.
            context.server().execute(() -> {
                class_3222 player = context.player();
                class_1937 level = player.method_37908();
                class_2338 pos = payload.blockPos();

                double squaredDistance = player.method_5649(
                        pos.method_10263() + 0.5,
                        pos.method_10264() + 0.5,
                        pos.method_10260() + 0.5
                );

                // The distance is squared, so 64 means 8 blocks from the block's centre; a player
                // 9 blocks away gives 81 and is refused.
                if (squaredDistance > 64.0) {
                    VideoPlayerMod.LOGGER.warn("Player {} tried to modify screen too far away at {}", player.method_5477().getString(), pos);
                    return;
                }

                // NaN or infinite volumes are dropped silently, since clamping would not give a
                // real value.
                if (!Float.isFinite(payload.volume())) {
                    return;
                }

                // The volume is bounded to 0 to 1 and the sizes to 1 to 16; a width of 20 becomes
                // 16 and 0 becomes 1. The path and both flags pass through unchanged.
                float volume = Math.max(0.0f, Math.min(1.0f, payload.volume()));
                int screenWidth = Math.max(1, Math.min(16, payload.screenWidth()));
                int screenHeight = Math.max(1, Math.min(16, payload.screenHeight()));

                // An unloaded position or a block that is no longer a screen leaves the payload
                // with no effect.
                if (level.method_8477(pos)) {
                    class_2586 blockEntity = level.method_8321(pos);
                    if (blockEntity instanceof ScreenBlockEntity screenBE) {
                        screenBE.updateSettings(
                                payload.videoPath(),
                                volume,
                                screenWidth,
                                screenHeight,
                                payload.playing(),
                                payload.loop()
                        );

                        VideoPlayerMod.LOGGER.debug("Updated screen at {} with video: {}", pos, payload.videoPath());
                    }
                }
            });
        });

        VideoPlayerMod.LOGGER.info("Registered Video Player network payloads");
    }
}
