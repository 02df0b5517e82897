// Stand-in for Minecraft's BlockPos, with its packed long form.
package net.minecraft;

public record class_2338(int method_10263, int method_10264, int method_10260) {
    public long method_10063() {
        return ((long) method_10263 & 0x3FFFFFF) << 38 | ((long) method_10260 & 0x3FFFFFF) << 12 | (method_10264 & 0xFFF);
    }

    public static class_2338 method_10092(long packed) {
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + method_10263 + ", y=" + method_10264 + ", z=" + method_10260 + "}";
    }
}
