/*
 * Places one TV screen and one large screen and checks, on the server world and the client world,
 * that each got its own type and that the large one got 6 by 4. It then checks that using the
 * large screen opens a settings screen holding that screen's values.
 */
package com.zenlavex;

import static org.junit.jupiter.api.Assertions.*;

import com.zenlavex.blockentity.ScreenBlockEntity;
import com.zenlavex.blockentity.ScreenBlockEntity.ScreenType;
import com.zenlavex.client.screen.VideoSettingsScreen;

import net.minecraft.class_1937;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class ScreenBlockTest {
    @Test
    void eachScreenGetsItsTypeOnBothSidesAndUseOpensItsOwnSettings() {
        Game.run("place 0 64 0 videoplayer:tv_screen", "place 3 64 0 videoplayer:large_screen", "tick");
        for (class_1937 world : new class_1937[] {Main.serverWorld, Main.client.field_1687}) {
            assertEquals(ScreenType.TV_SCREEN, Game.screen(world, 0, 64, 0).getScreenType());
            ScreenBlockEntity large = Game.screen(world, 3, 64, 0);
            assertEquals(ScreenType.LARGE, large.getScreenType());
            assertEquals(6, large.getScreenWidth());
            assertEquals(4, large.getScreenHeight());
        }
        // Widening the TV screen on the client to 9 must not leak into the large screen's
        // settings, which still show 6 blocks.
        Game.screen(Main.client.field_1687, 0, 64, 0).setScreenWidth(9);

        String screen = Game.run("use 3 64 0", "screen");
        assertInstanceOf(VideoSettingsScreen.class, Main.client.field_1755);
        // Sliders come in width, height, volume order and are followed by the loop toggle, which
        // is on by default.
        assertTrue(screen.contains("slider 0: Width: 6 blocks\n  slider 1: Height: 4 blocks\n  slider 2: Volume: 80 %\n  button: ✓ Loop: ON"), screen);
    }
}
