// Stand-in for Minecraft's DrawContext: the texts drawn on it are printed.
package net.minecraft;

public class class_332 {
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25303(textRenderer, text.getString(), centerX, y, color);
    }

    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        System.out.println("  text: " + text.replaceAll("§.", ""));
        return x + 6 * text.length();
    }
}
