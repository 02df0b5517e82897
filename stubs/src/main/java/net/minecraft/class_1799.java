// Stand-in for Minecraft's ItemStack.
package net.minecraft;

public class class_1799 {
    private final class_1935 item;

    /**
     * No count is kept, unlike the game's stacks.
     */
    public class_1799(class_1935 item) {
        this.item = item;
    }

    public class_1935 method_7909() {
        return item;
    }
}
