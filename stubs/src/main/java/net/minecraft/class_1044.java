// Stand-in for Minecraft's AbstractTexture: its GL id; no OpenGL here.
package net.minecraft;

import java.io.IOException;

public abstract class class_1044 {
    protected int field_5204 = -1;

    public abstract void method_4625(class_3300 manager) throws IOException;

    public int method_4624() {
        return field_5204;
    }

    public void method_23207() {
    }
}
