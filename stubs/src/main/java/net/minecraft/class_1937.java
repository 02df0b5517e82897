// Stand-in for Minecraft's World: block states and block entities by position; a server world queues changed positions for its client.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class class_1937 {
    private final boolean client;
    public final Map<class_2338, class_2680> states = new LinkedHashMap<>();
    public final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    public final Set<class_2338> changed = new LinkedHashSet<>();

    public class_1937(boolean client) {
        this.client = client;
    }

    public boolean method_8608() {
        return client;
    }

    public boolean method_8477(class_2338 pos) {
        // Height is fixed at -64 to 319 rather than taken from the world's dimension.
        return pos.method_10264() >= -64 && pos.method_10264() < 320
                && Math.abs(pos.method_10263()) < 30000000 && Math.abs(pos.method_10260()) < 30000000;
    }

    public class_2680 method_8320(class_2338 pos) {
        // Unset positions give null, where the game gives air.
        return states.get(pos);
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (!method_8477(pos)) return false;
        class_2680 old = state == null ? states.remove(pos) : states.put(pos, state);
        class_2586 blockEntity = blockEntities.get(pos);
        if (blockEntity != null && state != null && old.method_26204() == state.method_26204()) {
            blockEntity.method_31664(state);
        } else {
            if (blockEntity != null) {
                blockEntities.remove(pos);
                blockEntity.method_11012();
            }
            if (state != null && state.method_26204() instanceof class_2343 provider) {
                blockEntity = provider.method_10123(pos, state);
                blockEntity.method_31662(this);
                blockEntities.put(pos, blockEntity);
            }
        }
        if ((flags & 2) != 0) method_8413(pos, old, state, flags);
        return true;
    }

    public boolean method_8650(class_2338 pos, boolean move) {
        // Ignores move and leaves no state at all, where the game sets air or the fluid left
        // behind.
        return method_8652(pos, null, 3);
    }

    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        if (!client) changed.add(pos);
    }
}
