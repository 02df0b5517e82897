// Stand-in for Minecraft's BlockState: a block and its property values; with() gives the other state.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_28498(class_2769<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property.name + " as it does not exist in " + this);
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property.name + " as it does not exist in " + this);
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        // New object each call, equal only to itself, where the game returns one shared state per
        // value set and rejects values a property lacks.
        return new class_2680(block, changed);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(String.valueOf(class_7923.field_41175.method_10221(block)));
        values.forEach((property, value) -> text.append('[').append(property.name).append('=').append(value).append(']'));
        return text.toString();
    }
}
