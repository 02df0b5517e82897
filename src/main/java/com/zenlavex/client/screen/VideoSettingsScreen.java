/*
 * Lets the player edit one screen block's video settings (path, size, volume, loop, play state)
 * and pushes them out. The constructor copies the block entity's values into the current* fields,
 * and init builds the widgets from them. The widgets change nothing until Play, Stop or Save calls
 * applyAndSend. That method reads the widgets back, updates the local block entity, starts or
 * removes the local player for that block position, and sends a VideoSettingsPayload so the server
 * applies the same values. File browsing runs on its own thread and returns the chosen path on the
 * client thread.
 */
package com.zenlavex.client.screen;

import com.zenlavex.VideoPlayerMod;
import com.zenlavex.blockentity.ScreenBlockEntity;
import com.zenlavex.client.VideoPlayerManager;
import com.zenlavex.network.VideoSettingsPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

@Environment(EnvType.CLIENT)
public class VideoSettingsScreen extends class_437 {
    /**
     * Read for its values and its position; each apply writes the new settings straight into it as
     * well as sending them.
     */
    private final ScreenBlockEntity blockEntity;
    private class_342 videoPathField;
    private class_4185 browseButton;
    private VideoSlider widthSlider;
    private VideoSlider heightSlider;
    private VideoSlider volumeSlider;
    private class_4185 loopButton;
    private class_4185 playButton;
    private class_4185 stopButton;
    private class_4185 saveButton;
    /**
     * Working copies of the settings; they hold the last applied values, and the loop and playing
     * flags are changed by buttons before any apply.
     */
    private String currentPath;
    private int currentWidth;
    private int currentHeight;
    private float currentVolume;
    private boolean currentLoop;
    private boolean currentPlaying;

    /**
     * Normalizes the stored path once here, so the text field starts with the same form that
     * applyAndSend later produces.
     */
    public VideoSettingsScreen(ScreenBlockEntity blockEntity) {
        super(class_2561.method_43471("screen.videoplayer.settings"));
        this.blockEntity = blockEntity;

        this.currentPath = ScreenBlockEntity.normalizeVideoPath(blockEntity.getVideoPath());
        this.currentWidth = blockEntity.getScreenWidth();
        this.currentHeight = blockEntity.getScreenHeight();
        this.currentVolume = blockEntity.getVolume();
        this.currentLoop = blockEntity.isLoop();
        this.currentPlaying = blockEntity.isPlaying();
    }

    protected void method_25426() {
        super.method_25426();
        int centerX = this.field_22789 / 2;
        // All widgets are placed relative to the screen centre, starting 80 pixels above it, so
        // the layout stays centred at any window size.
        int startY = this.field_22790 / 2 - 80;

        this.videoPathField = new class_342(this.field_22793, centerX - 150, startY, 200, 20, class_2561.method_43471("screen.videoplayer.video_path"));
        this.videoPathField.method_1880(512);
        this.videoPathField.method_1852(this.currentPath);
        this.videoPathField.method_47404(class_2561.method_43470("Video yolu veya URL"));
        this.method_37063(this.videoPathField);

        this.browseButton = class_4185.method_46430(class_2561.method_43470("📁 Dosya Seç"), button -> {
            // The native dialog waits for the user, so it runs on a separate thread to keep the
            // game responsive.
            new Thread(() -> {
                // The stack frame and every UTF8 string in it exist only inside this try block,
                // which also covers the dialog call that reads them.
                try (MemoryStack stack = MemoryStack.stackPush()) {
                    PointerBuffer filters = stack.mallocPointer(5);
                    filters.put(stack.UTF8("*.mp4"));
                    filters.put(stack.UTF8("*.mkv"));
                    filters.put(stack.UTF8("*.webm"));
                    filters.put(stack.UTF8("*.mov"));
                    filters.put(stack.UTF8("*.avi"));
                    // Flipping sets the buffer's limit to the five patterns written, which is how
                    // many filters the dialog gets.
                    filters.flip();

                    String defaultPath = System.getProperty("user.home") + "\\Desktop\\";
                    String result = TinyFileDialogs.tinyfd_openFileDialog("Video Dosyası Seçin", defaultPath, filters, "Video Dosyaları (*.mp4, *.mkv, *.webm, *.mov, *.avi)", false);

                    // A null or blank result means the dialog was cancelled, so the field keeps
                    // its text.
                    if (result != null && !result.trim().isEmpty()) {
                        final String normalized = ScreenBlockEntity.normalizeVideoPath(result);
                        // Widget state is changed only on the game's client thread, so the chosen
                        // path is handed back through execute.
                        class_310.method_1551().execute(() -> {
                            if (this.videoPathField != null) {
                                this.videoPathField.method_1852(normalized);
                                this.currentPath = normalized;
                            }
                        });
                    }
                } catch (Throwable t) {
                    VideoPlayerMod.LOGGER.warn("File dialog failed: {}", t.getMessage());
                }
            }, "TinyFD-Browse-Thread").start();
        }).method_46434(centerX + 55, startY, 95, 20).method_46431();
        this.method_37063(this.browseButton);

        // Maps the stored 1 to 16 block size to a 0 to 1 slider fraction; a width of 4 gives 3 /
        // 15 = 0.2, which the slider shows as 1 + round(0.2 * 15) = 4.
        this.widthSlider = new VideoSlider(centerX - 150, startY + 30, 300, 20, class_2561.method_43471("screen.videoplayer.width"), (this.currentWidth - 1) / 15.0, 1, 16, "blocks");
        this.method_37063(this.widthSlider);

        this.heightSlider = new VideoSlider(centerX - 150, startY + 55, 300, 20, class_2561.method_43471("screen.videoplayer.height"), (this.currentHeight - 1) / 15.0, 1, 16, "blocks");
        this.method_37063(this.heightSlider);

        // The stored volume is already a 0 to 1 fraction and is used as is; 0.5 shows as 50 %.
        this.volumeSlider = new VideoSlider(centerX - 150, startY + 80, 300, 20, class_2561.method_43471("screen.videoplayer.volume"), this.currentVolume, 0, 100, "%");
        this.method_37063(this.volumeSlider);

        this.loopButton = class_4185.method_46430(class_2561.method_43470(this.currentLoop ? "§a✓ Loop: ON (Sürekli Başa Sar)" : "§c✗ Loop: OFF (1 Kez Oynat)"), button -> {
            // Only flips the local flag and the label; nothing is sent until Play, Stop or Save.
            this.currentLoop = !this.currentLoop;
            button.method_25355(class_2561.method_43470(this.currentLoop ? "§a✓ Loop: ON (Sürekli Başa Sar)" : "§c✗ Loop: OFF (1 Kez Oynat)"));
        }).method_46434(centerX - 150, startY + 110, 300, 20).method_46431();
        this.method_37063(this.loopButton);

        this.playButton = class_4185.method_46430(class_2561.method_43470("▶ Play (Oynat)"), button -> {
            this.currentPlaying = true;
            this.applyAndSend();
            sendActionBarMessage("§a▶ Video Başlatılıyor...");
        }).method_46434(centerX - 150, startY + 140, 95, 20).method_46431();
        this.method_37063(this.playButton);

        this.stopButton = class_4185.method_46430(class_2561.method_43470("⏹ Stop (Durdur)"), button -> {
            // With playing false, applyAndSend already removes the local player; it is removed
            // again here for this block position.
            this.currentPlaying = false;
            this.applyAndSend();
            VideoPlayerManager.remove(this.blockEntity.method_11016());
            sendActionBarMessage("§c⏹ Video Durduruldu.");
        }).method_46434(centerX - 50, startY + 140, 95, 20).method_46431();
        this.method_37063(this.stopButton);

        this.saveButton = class_4185.method_46430(class_2561.method_43470("§a✓ Save & Close"), button -> {
            // Saves with the playing flag unchanged, so a running video keeps running, reloaded
            // with the new settings.
            this.applyAndSend();
            sendActionBarMessage("§a✓ Ayarlar Kaydedildi.");
            // Passing null closes this screen after the settings are sent.
            if (this.field_22787 != null) this.field_22787.method_1507(null);
        }).method_46434(centerX + 50, startY + 140, 100, 20).method_46431();
        this.method_37063(this.saveButton);
    }

    /**
     * Does nothing when there is no HUD to show the message on.
     */
    private void sendActionBarMessage(String msg) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1705 != null) {
            mc.field_1705.method_1758(class_2561.method_43470(msg), false);
        }
    }

    /**
     * Reads every widget before acting, so the block entity, the local player and the payload all
     * get the same values.
     */
    private void applyAndSend() {
        if (this.videoPathField != null) this.currentPath = ScreenBlockEntity.normalizeVideoPath(this.videoPathField.method_1882());
        if (this.widthSlider != null) this.currentWidth = this.widthSlider.getIntValue();
        if (this.heightSlider != null) this.currentHeight = this.heightSlider.getIntValue();
        if (this.volumeSlider != null) this.currentVolume = this.volumeSlider.getFloatValue();

        this.blockEntity.updateSettings(this.currentPath, this.currentVolume, this.currentWidth, this.currentHeight, this.currentPlaying, this.currentLoop);
        // A video is loaded only when playing and the path is not empty; with an empty path it is
        // removed even when Play was pressed.
        if (this.currentPlaying && !this.currentPath.isEmpty()) {
            // Oynatıcıyı yeni ayarlarla zorla yeniden yüklüyoruz
            VideoPlayerManager.getOrCreate(this.blockEntity.method_11016()).forceReload(this.currentPath, this.currentVolume, this.currentLoop, this.currentPlaying);
        } else {
            VideoPlayerManager.remove(this.blockEntity.method_11016());
        }

        // Sent after the local update; the server bounds the numbers again before applying them.
        ClientPlayNetworking.send(new VideoSettingsPayload(this.blockEntity.method_11016(), this.currentPath, this.currentVolume, this.currentWidth, this.currentHeight, this.currentPlaying, this.currentLoop));
    }

    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        // The title sits 20 pixels above the widgets and the path label 12 pixels above them.
        guiGraphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 100, -1);
        guiGraphics.method_25303(this.field_22793, "Video Dosya Yolu veya Link:", this.field_22789 / 2 - 150, this.field_22790 / 2 - 92, 0xFFAAAAAA);

        class_2561 credit = class_2561.method_43470("§6🎬 BlocTube §7v1.0.1 • Geliştirici: §esampledev");
        guiGraphics.method_27534(this.field_22793, credit, this.field_22789 / 2, this.field_22790 / 2 + 88, 0xFFFFAA00);
    }

    public boolean method_25421() {
        return false;
    }

    @Environment(EnvType.CLIENT)
    private static class VideoSlider extends class_357 {
        /**
         * Kept apart from the widget's message, since each message update rebuilds the text from
         * this label and the current value.
         */
        private final class_2561 label;
        private final int minVal;
        private final int maxVal;
        private final String suffix;

        public VideoSlider(int x, int y, int width, int height, class_2561 label, double value, int min, int max, String suffix) {
            // Clamps the starting fraction, so an out-of-range stored size or volume starts at the
            // nearest end.
            super(x, y, width, height, class_2561.method_43473(), class_3532.method_15350(value, 0.0, 1.0));
            this.label = label;
            this.minVal = min;
            this.maxVal = max;
            this.suffix = suffix;
            this.method_25346();
        }

        protected void method_25346() {
            int displayValue = this.minVal + (int) Math.round(this.field_22753 * (this.maxVal - this.minVal));
            this.method_25355(class_2561.method_43470(this.label.getString() + ": " + displayValue + " " + this.suffix));
        }

        /**
         * Left empty: the value is read only when applyAndSend calls the getters.
         */
        protected void method_25344() {}
        /**
         * Uses the same rounding as the shown text, so the number sent is the number the player
         * saw.
         */
        public int getIntValue() { return this.minVal + (int) Math.round(this.field_22753 * (this.maxVal - this.minVal)); }
        public float getFloatValue() { return (float) this.field_22753; }
    }
}
