// Stand-in for Minecraft's ClientPlayerEntity: chat messages are printed, with their click link.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(class_638 world, String name, double x, double y, double z) {
        super(world, name, x, y, z);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        class_2558 click = message.method_10866().method_10970();
        System.out.println("[chat] " + message.getString().replaceAll("§.", "") + (click == null ? "" : " [" + click.method_10845() + " " + click.method_10844() + "]"));
    }
}
