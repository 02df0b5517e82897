/*
 * Gives each screen block a boolean PLAYING state property that starts false and attaches a
 * ScreenBlockEntity to it. method_55766 opens the client settings screen for that entity.
 * method_9567 runs super first and then writes the entity's type and its default width and height.
 * ScreenBlockTest relies on that last step: both worlds see the right type and size straight after
 * placing.
 */
package com.zenlavex.block;

import com.zenlavex.blockentity.ScreenBlockEntity;
import com.zenlavex.client.ScreenClientHandler;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * Screen block shared by the TV and large screens. Its registry id picks the screen type.
 */
public class TvScreenBlock extends class_2248 implements class_2343 {
    /**
     * Read in SettingsFlowTest: true on both worlds while a video plays and false after Stop.
     */
    public static final class_2746 PLAYING = class_2746.method_11825("playing");

    public TvScreenBlock(class_4970.class_2251 settings) {
        super(settings);
        // A new block therefore starts with PLAYING false.
        method_9590(method_9564().method_11657(PLAYING, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(PLAYING);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new ScreenBlockEntity(pos, state);
    }

    @Override
    public class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // The screen opens only when world.method_8608() is true and the entity at pos is a
        // ScreenBlockEntity; otherwise nothing opens.
        if (world.method_8608() && world.method_8321(pos) instanceof ScreenBlockEntity screen) {
            ScreenClientHandler.openScreen(screen);
        }
        // The returned value depends only on method_8608(), not on whether a screen was opened.
        return class_1269.method_29236(world.method_8608());
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        super.method_9567(world, pos, state, placer, stack);
        if (world.method_8321(pos) instanceof ScreenBlockEntity screen) {
            // Only the exact registry path large_screen gives LARGE; tv_screen and any other path
            // give TV_SCREEN.
            ScreenBlockEntity.ScreenType type = "large_screen".equals(class_7923.field_41175.method_10221(this).method_12832())
                    ? ScreenBlockEntity.ScreenType.LARGE
                    : ScreenBlockEntity.ScreenType.TV_SCREEN;
            screen.setScreenType(type);
            // Width and height are reset to the type's defaults here, so for a large screen
            // ScreenBlockTest expects 6 by 4.
            screen.setScreenWidth(type.getDefaultWidth());
            screen.setScreenHeight(type.getDefaultHeight());
        }
    }
}
