// Stand-in for Minecraft's Block: properties from appendProperties, a default state, onPlaced.
package net.minecraft;

public class class_2248 extends class_4970 {
    private class_2680 defaultState;

    /**
     * Ignores settings, which the game keeps for the block's behavior.
     */
    public class_2248(class_4970.class_2251 settings) {
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>();
        method_9515(builder);
        defaultState = new class_2680(this, builder.values);
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    protected final void method_9590(class_2680 state) {
        defaultState = state;
    }

    public final class_2680 method_9564() {
        return defaultState;
    }

    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
    }
}
