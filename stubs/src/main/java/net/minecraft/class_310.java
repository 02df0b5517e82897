// Stand-in for Minecraft's MinecraftClient: one instance, tasks queued for the next tick, world, player, HUD, screen, textures.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class class_310 implements Executor {
    private static final class_310 INSTANCE = new class_310();
    public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_1060 textureManager = new class_1060();
    public class_638 field_1687;
    public class_329 field_1705 = new class_329();
    public class_746 field_1724;
    public class_437 field_1755;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        // Always sized 427 by 240 here, where the game uses the window's scaled size.
        if (screen != null) screen.method_25423(this, 427, 240);
    }
}
