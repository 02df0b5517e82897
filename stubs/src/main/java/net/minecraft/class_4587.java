// Stand-in for Minecraft's MatrixStack: one entry whose position matrix can be translated.
package net.minecraft;

import org.joml.Matrix4f;

public class class_4587 {
    private final class_4665 entry = new class_4665();

    public void method_22904(double x, double y, double z) {
        entry.matrix.translate((float) x, (float) y, (float) z);
    }

    public class_4665 method_23760() {
        return entry;
    }

    public static final class class_4665 {
        private final Matrix4f matrix = new Matrix4f();

        public Matrix4f method_23761() {
            return matrix;
        }
    }
}
