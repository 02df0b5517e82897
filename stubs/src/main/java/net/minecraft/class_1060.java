// Stand-in for Minecraft's TextureManager: registered textures by id, loaded when registered.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) {
        try {
            // Loads with a null resource manager, not the game's.
            texture.method_4625(null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        textures.put(id, texture);
    }

    public class_1044 method_4619(class_2960 id) {
        return textures.get(id);
    }
}
