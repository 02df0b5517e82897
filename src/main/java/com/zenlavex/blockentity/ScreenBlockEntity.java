/*
 * Holds the settings of one video screen (video path, volume, size, play and loop flags, screen
 * type) and carries them from server to clients. Settings change through updateSettings, which
 * cleans the path, clamps the numbers, updates the block's PLAYING state and pushes a sync on the
 * server. method_11007 and method_16887 write the same tag keys, and method_11014 reads them back.
 * When method_11014 runs on the client, it mirrors PLAYING into the block state and hands the
 * values to ScreenClientHandler, which starts, updates or drops the local player. Removal on the
 * client drops that player too.
 */
package com.zenlavex.blockentity;

import com.zenlavex.block.TvScreenBlock;
import com.zenlavex.client.ScreenClientHandler;
import com.zenlavex.registry.ModBlockEntities;

import java.io.File;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

public class ScreenBlockEntity extends class_2586 {
    private String videoPath = "";
    private float volume = 0.8f;
    private int screenWidth = 6;
    private int screenHeight = 4;
    private boolean playing = false;
    private boolean loop = true;
    private ScreenType screenType = ScreenType.TV_SCREEN;
    /**
     * Reset to false by every updateSettings call; otherwise changed only through
     * setVideoInitialized.
     */
    private boolean videoInitialized = false;

    public ScreenBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.SCREEN_BLOCK_ENTITY, pos, state);
    }

    /**
     * Clean up a user-typed video path:
     * - Strip surrounding quotes
     * - Trim whitespace
     * - Resolve existing files to absolute paths
     */
    public static String normalizeVideoPath(String path) {
        // Null and blank input both give an empty string, which hasVideo treats as no video.
        if (path == null) return "";
        String trimmed = path.trim();
        // Strip surrounding quotes if present
        if (trimmed.startsWith("\"") && trimmed.endsWith("\"") && trimmed.length() >= 2) {
            // The length check keeps a lone quote character from being stripped: it both starts
            // and ends with a quote but is only one character long.
            trimmed = trimmed.substring(1, trimmed.length() - 1).trim();
        }
        if (trimmed.isEmpty()) return "";

        // URL -> keep as-is
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://") || trimmed.startsWith("file:/")) {
            // URLs return before the slash conversion below, so any backslashes in them stay
            // untouched.
            return trimmed;
        }

        // Normalize backslashes to forward slashes for consistency
        trimmed = trimmed.replace('\\', '/');

        // File path: check if it exists as typed
        File f = new File(trimmed);
        // Example: a typed C:\videos\clip becomes C:/videos/clip; if no such file exists but
        // clip.mp4 does, the result is the absolute path of clip.mp4. Extensions are tried in the
        // order shown and the first existing file wins. A path that matches none is returned as
        // typed, with forward slashes and not made absolute.
        if (!f.exists()) {
            // Try appending common video extensions
            if (new File(trimmed + ".mp4").exists()) {
                trimmed = new File(trimmed + ".mp4").getAbsolutePath().replace('\\', '/');
            } else if (new File(trimmed + ".mkv").exists()) {
                trimmed = new File(trimmed + ".mkv").getAbsolutePath().replace('\\', '/');
            } else if (new File(trimmed + ".webm").exists()) {
                trimmed = new File(trimmed + ".webm").getAbsolutePath().replace('\\', '/');
            } else if (new File(trimmed + ".mov").exists()) {
                trimmed = new File(trimmed + ".mov").getAbsolutePath().replace('\\', '/');
            } else if (new File(trimmed + ".avi").exists()) {
                trimmed = new File(trimmed + ".avi").getAbsolutePath().replace('\\', '/');
            } else if (new File(trimmed + ".flv").exists()) {
                trimmed = new File(trimmed + ".flv").getAbsolutePath().replace('\\', '/');
            } else if (new File(trimmed + ".m4v").exists()) {
                trimmed = new File(trimmed + ".m4v").getAbsolutePath().replace('\\', '/');
            }
            // Even if no file is found, the forward-slash version is returned
        } else {
            // An existing path, which can also be a directory, is made absolute, and its
            // separators are turned forward again because getAbsolutePath can reintroduce
            // backslashes.
            trimmed = f.getAbsolutePath().replace('\\', '/');
        }
        return trimmed;
    }

    public void updateSettings(String rawPath, float volume, int width, int height, boolean playing, boolean loop) {
        this.videoPath = normalizeVideoPath(rawPath);
        // Clamps volume to 0..1 and each side to 1..16. For example, width 20 becomes 16 and
        // height 0 becomes 1.
        this.volume = Math.max(0.0f, Math.min(1.0f, volume));
        this.screenWidth = Math.max(1, Math.min(16, width));
        this.screenHeight = Math.max(1, Math.min(16, height));
        this.playing = playing;
        this.loop = loop;
        this.videoInitialized = false;
        method_5431();
        
        // Update block state
        if (field_11863 != null) {
            class_2680 currentState = method_11010();
            // The block state is rewritten only if it has a PLAYING property and its value differs
            // from the new flag.
            if (currentState.method_28498(TvScreenBlock.PLAYING) && 
                currentState.method_11654(TvScreenBlock.PLAYING) != playing) {
                
                field_11863.method_8652(
                    field_11867, 
                    currentState.method_11657(TvScreenBlock.PLAYING, playing),
                    3
                );
            }
            
            // Force server→client sync so all nearby players get the new settings
            if (!field_11863.method_8608()) {
                // Runs only on the server side; clients receive the same values through
                // method_11014.
                syncToClients();
            }
        }
    }

    public void setScreenType(ScreenType screenType) {
        this.screenType = screenType;
        method_5431();
    }

    /**
     * Unlike updateSettings, these setters store the value without clamping and without pushing a
     * sync.
     */
    public void setScreenWidth(int width) {
        this.screenWidth = width;
        method_5431();
    }

    public void setScreenHeight(int height) {
        this.screenHeight = height;
        method_5431();
    }

    public String getVideoPath() { return videoPath; }
    public float getVolume() { return volume; }
    public int getScreenWidth() { return screenWidth; }
    public int getScreenHeight() { return screenHeight; }
    public boolean isPlaying() { return playing; }
    public boolean isLoop() { return loop; }
    public ScreenType getScreenType() { return screenType; }

    public boolean hasVideo() {
        return videoPath != null && !videoPath.trim().isEmpty();
    }

    public boolean isVideoInitialized() {
        return videoInitialized;
    }

    public void setVideoInitialized(boolean initialized) {
        this.videoInitialized = initialized;
    }

    public void syncToClients() {
        if (field_11863 != null && !field_11863.method_8608()) {
            // The current state is passed for both state arguments, so the block itself is left as
            // it is; the call only serves the server-to-client sync.
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    @Override
    public void method_11012() {
        super.method_11012();
        // Only on the client: drops the local video player for this position so it stops with the
        // screen.
        if (field_11863 != null && field_11863.method_8608()) {
            ScreenClientHandler.onRemoved(field_11867);
        }
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registryLookup) {
        super.method_11007(tag, registryLookup);
        // Key names must match those in method_16887 and method_11014.
        tag.method_10582("VideoPath", videoPath);
        tag.method_10548("Volume", volume);
        tag.method_10569("ScreenWidth", screenWidth);
        tag.method_10569("ScreenHeight", screenHeight);
        tag.method_10556("Playing", playing);
        tag.method_10556("Loop", loop);
        tag.method_10582("ScreenType", screenType.name());
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registryLookup) {
        super.method_11014(tag, registryLookup);
        // Normalize on load so stored quoted paths get fixed
        videoPath = normalizeVideoPath(tag.method_10558("VideoPath"));
        // Missing keys fall back to the field defaults: volume 0.8, size 6 by 4, loop on. Stored
        // values are not clamped here, unlike in updateSettings.
        volume = tag.method_10545("Volume") ? tag.method_10583("Volume") : 0.8f;
        screenWidth = tag.method_10545("ScreenWidth") ? tag.method_10550("ScreenWidth") : 6;
        screenHeight = tag.method_10545("ScreenHeight") ? tag.method_10550("ScreenHeight") : 4;
        playing = tag.method_10577("Playing");
        // Loop is true when the key is absent; otherwise it takes the stored flag.
        loop = !tag.method_10545("Loop") || tag.method_10577("Loop");
        String typeStr = tag.method_10558("ScreenType");
        try {
            // A name that matches no constant makes valueOf throw, which leaves TV_SCREEN.
            screenType = ScreenType.valueOf(typeStr);
        } catch (IllegalArgumentException e) {
            screenType = ScreenType.TV_SCREEN;
        }
        
        // Update block state on client side
        if (field_11863 != null && field_11863.method_8608()) {
            class_2680 currentState = method_11010();
            if (currentState.method_28498(TvScreenBlock.PLAYING) && 
                currentState.method_11654(TvScreenBlock.PLAYING) != playing) {
                
                field_11863.method_8652(
                    field_11867, 
                    currentState.method_11657(TvScreenBlock.PLAYING, playing),
                    3
                );
            }
            
            // Data arrived (initial sync or server push): update the client player directly
            ScreenClientHandler.onClientDataSync(field_11867, videoPath, volume, loop, playing, hasVideo());
        }
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registryLookup) {
        // Repeats the keys of method_11007, so the data sent to clients is read by method_11014
        // the same way.
        class_2487 tag = super.method_16887(registryLookup);
        tag.method_10582("VideoPath", videoPath);
        tag.method_10548("Volume", volume);
        tag.method_10569("ScreenWidth", screenWidth);
        tag.method_10569("ScreenHeight", screenHeight);
        tag.method_10556("Playing", playing);
        tag.method_10556("Loop", loop);
        tag.method_10582("ScreenType", screenType.name());
        return tag;
    }

    public class_2622 getUpdatePacket() {
        // Built from this entity's data; method_38235 returns this same packet.
        return class_2622.method_38585(this);
    }

    public class_2596 method_38235() {
        return getUpdatePacket();
    }

    public enum ScreenType {
        /**
         * All four types share 6 by 4 defaults, the same values as the field initializers.
         */
        TV_SCREEN(6, 4), LARGE(6, 4), SMALL(6, 4), PROJECTOR(6, 4);

        private final int defaultWidth;
        private final int defaultHeight;

        ScreenType(int defaultWidth, int defaultHeight) {
            this.defaultWidth = defaultWidth;
            this.defaultHeight = defaultHeight;
        }

        public int getDefaultWidth() { return defaultWidth; }
        public int getDefaultHeight() { return defaultHeight; }
    }
}
