// Stand-in for Minecraft's LivingEntity, holding the Entity members the mod calls: world, position, name.
package net.minecraft;

public class class_1309 {
    private final class_1937 world;
    private final String name;
    public double x, y, z;

    public class_1309(class_1937 world, String name, double x, double y, double z) {
        this.world = world;
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_1937 method_37908() {
        return world;
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public class_2561 method_5477() {
        // Always the constructor's name, not a custom or entity-type name as in the game.
        return class_2561.method_43470(name);
    }
}
