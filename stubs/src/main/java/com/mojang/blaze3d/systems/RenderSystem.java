// Stand-in for blaze3d's RenderSystem: no render thread here, so a render call runs at once.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static boolean isOnRenderThreadOrInit() {
        return true;
    }

    public static void recordRenderCall(Runnable call) {
        call.run();
    }
}
