/*
 * Looks up the block's entry in VideoPlayerManager by position in method_3569 and, only when that
 * entry has an active texture, draws one textured quad in the block's local space. The quad is the
 * entity's width wide, centred on x 0.5, runs from y 0 up to its height, and sits at z 1.01. All
 * four vertices get full white colour, the light and overlay passed in, and normal (0, 0, 1).
 */
package com.zenlavex.client.renderer;

import com.zenlavex.blockentity.ScreenBlockEntity;
import com.zenlavex.client.VideoPlayerManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_827;

import org.joml.Matrix4f;

/**
 * Draws the playing video on a quad of the screen's width x height blocks, centred on the block, on its south face.
 */
@Environment(EnvType.CLIENT)
public class ScreenBlockEntityRenderer implements class_827<ScreenBlockEntity> {

    /**
     * The context is not used and the renderer keeps no state.
     */
    public ScreenBlockEntityRenderer(class_5614.class_5615 context) {
    }

    @Override
    public void method_3569(ScreenBlockEntity entity, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        VideoPlayerManager.VideoInstance instance = VideoPlayerManager.get(entity.method_11016());
        class_2960 texture = instance != null ? instance.getActiveTextureLocation() : null;
        // With no entry, or an entry without an active texture, nothing is drawn, so a stopped
        // screen stays blank.
        if (texture == null) return;

        // For example, width 7 gives left -3 and right 4. At block x -3 PlaybackTest sees x -6 to
        // 1, and height 4 at y 64 gives 64 to 68.
        float left = 0.5f - entity.getScreenWidth() / 2.0f;
        float right = 0.5f + entity.getScreenWidth() / 2.0f;
        float top = entity.getScreenHeight();
        // This is 0.01 beyond the block face at z 1, so the image does not lie in the same plane
        // as the face.
        float z = 1.01f;
        Matrix4f matrix = matrices.method_23760().method_23761();
        class_4588 buffer = vertexConsumers.getBuffer(class_1921.method_23578(texture));
        // Corners go bottom-left, bottom-right, top-right, top-left, counter-clockwise seen from
        // +z. v is 1 at the bottom and 0 at the top, so the texture's first row is drawn at the
        // top.
        vertex(buffer, matrix, left, 0, z, 0, 1, light, overlay);
        vertex(buffer, matrix, right, 0, z, 1, 1, light, overlay);
        vertex(buffer, matrix, right, top, z, 1, 0, light, overlay);
        vertex(buffer, matrix, left, top, z, 0, 0, light, overlay);
    }

    private static void vertex(class_4588 buffer, Matrix4f matrix, float x, float y, float z, float u, float v, int light, int overlay) {
        buffer.method_22918(matrix, x, y, z).method_1336(255, 255, 255, 255).method_22913(u, v)
                .method_22922(overlay).method_60803(light).method_22914(0, 0, 1);
    }

    @Override
    public boolean method_3563(ScreenBlockEntity entity) {
        return true;
    }
}
