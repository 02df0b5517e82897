// Stand-in for Minecraft's RegistryKey: the id of an entry in a registry.
package net.minecraft;

public final class class_5321<T> {
    final class_2960 id;

    class_5321(class_2960 id) {
        this.id = id;
    }

    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return new class_5321<>(value);
    }
}
