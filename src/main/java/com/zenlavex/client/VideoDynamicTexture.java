package com.zenlavex.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1044;
import net.minecraft.class_3300;

@Environment(EnvType.CLIENT)
public class VideoDynamicTexture extends class_1044 {

    private int lastGlId = -1;

    public int getLastGlId() { return lastGlId; }

    /**
     * Points this texture at an externally created GL texture id.
     * Non-positive ids are ignored.
     */
    public void updateTexture(int glId, int w, int h) {
        if (glId <= 0) return;
        // Store the GL id in the base texture field so binding uses it
        this.field_5204 = glId;
        this.lastGlId = glId;
    }

    /**
     * Nothing to load: the GL id comes from the video player.
     */
    @Override
    public void method_4625(class_3300 manager) {
    }

    @Override
    public void method_23207() {
        if (!RenderSystem.isOnRenderThreadOrInit()) {
            RenderSystem.recordRenderCall(() -> GlStateManager._bindTexture(method_4624()));
        } else {
            GlStateManager._bindTexture(method_4624());
        }
    }
}
