// Stand-in for Minecraft's Style: click event and underline.
package net.minecraft;

public record class_2583(class_2558 method_10970, boolean method_10965) {
    public static final class_2583 field_24360 = new class_2583(null, false);

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(clickEvent, method_10965);
    }

    public class_2583 method_30938(Boolean underline) {
        // A null underline fails here; the game keeps it as unset.
        return new class_2583(method_10970, underline);
    }
}
