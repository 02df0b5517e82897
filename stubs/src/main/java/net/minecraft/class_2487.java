// Stand-in for Minecraft's NbtCompound: named values, with the game's defaults for missing keys.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2487 {
    private final Map<String, Object> values = new HashMap<>();

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public void method_10548(String key, float value) {
        values.put(key, value);
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public void method_10556(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public int method_10550(String key) {
        return values.get(key) instanceof Number value ? value.intValue() : 0;
    }

    public float method_10583(String key) {
        return values.get(key) instanceof Number value ? value.floatValue() : 0.0f;
    }

    public boolean method_10577(String key) {
        return values.get(key) instanceof Number value && value.byteValue() != 0;
    }
}
