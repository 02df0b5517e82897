// Stand-in for blaze3d's GlStateManager: no OpenGL here, so binding a texture does nothing.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    public static void _bindTexture(int texture) {
    }
}
