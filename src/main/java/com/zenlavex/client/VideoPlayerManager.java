/*
 * Keeps one video playback instance per class_2338 key and drives them all from the client tick.
 * clientTick looks up the ScreenBlockEntity at each key. It drops instances whose block entity is
 * gone, passes volume or loop changes straight to the player, calls update when the requested path
 * or play state differs, and releases instances whose screen stopped. Each VideoInstance resolves
 * the normalized path to an MRL and creates a MediaPlayer once sources exist, either at once or
 * from a subscription callback. It retries player errors on the next source index and copies the
 * player's GL texture id into its VideoDynamicTexture on every pump. Error, end-of-media and
 * MRL-ready handling is re-posted through class_310.method_1551().execute and runs under the
 * instance's lock.
 */
package com.zenlavex.client;

import com.zenlavex.VideoPlayerMod;
import com.zenlavex.blockentity.ScreenBlockEntity;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.watermedia.api.media.MRL;
import org.watermedia.api.media.MediaAPI;
import org.watermedia.api.media.players.MediaPlayer;

@Environment(EnvType.CLIENT)
public class VideoPlayerManager {

    /**
     * Set by clientTick on its first call when still null, and read by createAndStartPlayer as the
     * thread handed to the GL engine; if it is null there, the calling thread is used instead.
     */
    public static volatile Thread RENDER_THREAD = null;

    /**
     * A ConcurrentHashMap, so clientTick can remove entries through its iterator while get,
     * getOrCreate and remove use the same map.
     */
    private static final Map<class_2338, VideoInstance> INSTANCES = new ConcurrentHashMap<>();

    /**
     * The target* fields record the last requested state and are what clientTick compares against;
     * the volatile fields track loading and the live player, and some are written from player
     * callbacks outside the lock.
     */
    public static class VideoInstance {
        /**
         * Number of automatic player recreations after an ERROR status before handleFailure gives
         * up; a PLAYING status resets the count.
         */
        private static final int MAX_RETRIES = 3;
        
        private final class_2338 pos;
        private final class_2960 textureLocation;
        private final VideoDynamicTexture dynamicTexture;

        private String targetPath = "";
        private float targetVolume = 0.8f;
        private boolean targetLoop = true;
        private boolean targetPlaying = false;

        private volatile MediaPlayer activePlayer = null;
        private volatile boolean isLoading = false;
        private volatile boolean hasError = false;
        /**
         * Set to the path as soon as loading begins, not after success, so repeated update calls
         * for that path hit the in-flight guard; release and handleFailure clear it.
         */
        private volatile String loadedPath = "";
        private volatile String failedPath = "";
        private volatile MRL cachedMrl = null;
        private volatile java.net.URI cachedUri = null;
        private int retryCount = 0;
        /**
         * Used modulo the MRL's source count: with 3 sources and a value of 4, source 1 is tried.
         */
        private int sourceIndexToTry = 0;
        /**
         * Countdown set to 10 when a player starts; pumpTexture reapplies volume and loop when it
         * reaches zero.
         */
        private int volumeRetryTicks = 0;

        public VideoInstance(class_2338 pos) {
            this.pos = pos;
            // Built from the three components so each key gets its own texture identifier, e.g.
            // 10, 64, -5 gives "dynamic_screen_10_64_-5".
            this.textureLocation = class_2960.method_60655(VideoPlayerMod.MOD_ID, 
                    "dynamic_screen_" + pos.method_10263() + "_" + pos.method_10264() + "_" + pos.method_10260());
            this.dynamicTexture = new VideoDynamicTexture();
            // Binds dynamicTexture to textureLocation through method_1531().method_4616;
            // getActiveTextureLocation later hands out this identifier.
            class_310.method_1551().method_1531().method_4616(textureLocation, dynamicTexture);
        }

        public String getTargetPath() { return targetPath; }
        public boolean isTargetPlaying() { return targetPlaying; }
        public float getTargetVolume() { return targetVolume; }
        public boolean isTargetLoop() { return targetLoop; }
        public boolean hasError() { return hasError; }

        /**
         * Clearing loadedPath after release defeats both early returns in update, so the same path
         * is loaded again from source index 0.
         */
        public synchronized void forceReload(String rawPath, float vol, boolean isLoop, boolean isPlaying) {
            release();
            this.loadedPath = "";
            this.hasError = false;
            this.retryCount = 0;
            this.sourceIndexToTry = 0;

            update(rawPath, vol, isLoop, isPlaying);
        }

        public synchronized void update(String rawPath, float vol, boolean isLoop, boolean isPlaying) {
            String cleanPath = ScreenBlockEntity.normalizeVideoPath(rawPath);

            // An empty path or a stop request tears down any active or loading player and clears
            // the request.
            if (cleanPath.isEmpty() || !isPlaying) {
                if (targetPlaying || activePlayer != null || isLoading) {
                    release();
                }
                this.targetPath = "";
                this.targetPlaying = false;
                return;
            }

            // Same path already playing without error: only settings are pushed, and a paused
            // player is resumed rather than rebuilt.
            if (cleanPath.equals(loadedPath) && !hasError && activePlayer != null) {
                targetVolume = vol;
                targetLoop = isLoop;
                targetPlaying = isPlaying;
                applyPlayerSettings(vol, isLoop);
                if (!activePlayer.playing()) { try { activePlayer.resume(); } catch (Throwable t) { VideoPlayerMod.LOGGER.warn("Failed to resume player: {}", t.getMessage()); } }
                return;
            }

            // A load for this path is already running, so a duplicate request is ignored; the new
            // volume and loop are not stored here.
            if (isLoading && cleanPath.equals(loadedPath) && !hasError) {
                return;
            }
            
            // Any other case starts over; loadedPath is set before loading so the guard above
            // catches repeats while loading.
            release();
            this.targetPath = cleanPath;
            this.targetVolume = vol;
            this.targetLoop = isLoop;
            this.targetPlaying = isPlaying;
            this.isLoading = true;
            this.hasError = false;
            this.loadedPath = cleanPath;
            this.failedPath = "";
            this.retryCount = 0;
            this.sourceIndexToTry = 0;

            startLoading(cleanPath);
        }

        /**
         * Three outcomes: sources already available create the player on the calling thread, a
         * failed MRL is reported, and a pending MRL is subscribed to.
         */
        private void startLoading(String cleanPath) {
            try {
                java.net.URI uri = parseUri(cleanPath);
                this.cachedUri = uri;
                VideoPlayerMod.LOGGER.info("Starting video instance for: {}", uri);

                sendActionMessage("§e⏳ Video hazırlanıyor: " + getDisplayFileName(cleanPath));

                MRL mrl = MediaAPI.mrl(uri);
                this.cachedMrl = mrl;

                if (mrl.status().loaded() || mrl.sourceCount() > 0) {
                    createAndStartPlayer(mrl, uri, cleanPath);
                } else if (mrl.status().failed()) {
                    handleFailure(uri, cleanPath, "MRL failed: " + mrl.exception());
                } else {
                    mrl.subscribe(readyMrl -> {
                        class_310.method_1551().execute(() -> {
                            synchronized (this) {
                                // Stale callback check. If the user switched from path A to B, A's
                                // callback sees targetPath B and returns without touching
                                // isLoading, which B's load owns.
                                if (!isLoading || !targetPlaying || !cleanPath.equals(targetPath)) {
                                    if (cleanPath.equals(targetPath)) isLoading = false;
                                    return;
                                }

                                this.cachedMrl = readyMrl;
                                if (readyMrl.status().loaded() || readyMrl.sourceCount() > 0) {
                                    createAndStartPlayer(readyMrl, uri, cleanPath);
                                } else if (readyMrl.status().failed()) {
                                    handleFailure(uri, cleanPath, "MRL failed: " + readyMrl.exception());
                                } else {
                                    // Neither loaded nor failed: isLoading stays true, so update
                                    // calls for this path return early until release or a
                                    // different path.
                                    VideoPlayerMod.LOGGER.warn("MRL in status: {} for {}", readyMrl.status(), uri);
                                }
                            }
                        });
                    });
                }
            } catch (Throwable t) {
                // Any exception, including from parseUri, is reported with a null uri, so the log
                // shows cleanPath instead.
                handleFailure(null, cleanPath, "Error starting video: " + t.getMessage());
            }
        }

        private java.net.URI parseUri(String cleanPath) {
            String path = cleanPath.trim();
            // Accept both full URL and file URI
            if (path.startsWith("http://") || path.startsWith("https://")) {
                try {
                    return java.net.URI.create(path);
                } catch (Exception e) {
                    try {
                        // Handle un-encoded spaces/characters
                        java.net.URL url = new java.net.URL(path);
                        return new java.net.URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                    } catch (Exception ex) {
                        return java.net.URI.create(path.replace(" ", "%20"));
                    }
                }
            } else if (path.startsWith("file:/")) {
                try {
                    return java.net.URI.create(path.replace(" ", "%20"));
                } catch (Exception e) {
                    try {
                        // Strip prefixes to get the plain path
                        String raw = path.startsWith("file:///") ? path.substring(8) : path.substring(6);
                        java.io.File file = new java.io.File(raw);
                        return file.toURI();
                    } catch (Exception e2) {
                        // fall back to the local file path below
                    }
                }
            }
            // Otherwise treat as local file path
            java.io.File localFile = new java.io.File(path);
            return localFile.toURI();
        }

        /**
         * Reached from startLoading, the subscription callback, error retries and the loop
         * fallback; the finally block clears isLoading on every exit.
         */
        private void createAndStartPlayer(MRL readyMrl, java.net.URI uri, String cleanPath) {
            try {
                class_310 mc = class_310.method_1551();
                Thread renderThread = RENDER_THREAD != null ? RENDER_THREAD : Thread.currentThread();

                this.cachedMrl = readyMrl;
                this.cachedUri = uri;

                int sz = readyMrl != null ? readyMrl.sourceCount() : 0;
                // Wraps the retry index over the available sources: with 2 sources, retries 1, 2,
                // 3 use indices 1, 0, 1.
                int srcIndex = (sz > 0) ? (this.sourceIndexToTry % sz) : 0;

                // The GL and AL engines are passed as suppliers, so the media library creates them
                // itself.
                activePlayer = MediaAPI.createPlayer(
                    readyMrl,
                    srcIndex,
                    () -> MediaAPI.glEngine(renderThread, mc),
                    () -> MediaAPI.alEngine()
                );

                if (activePlayer != null) {
                    // Volume is stored as 0..1 and sent as a truncated percentage: 0.8 gives 80,
                    // 0.555 gives 55.
                    activePlayer.volume((int) (targetVolume * 100));
                    activePlayer.mute(false);
                    activePlayer.repeat(targetLoop);
                    
                    // hasError is set straight away on whatever thread reports the status; the
                    // retry decision is queued to the client executor and taken under the lock.
                    activePlayer.onStatus((oldStatus, newStatus) -> {
                        VideoPlayerMod.LOGGER.info("MediaPlayer status: {} -> {} (path: {})", oldStatus, newStatus, cleanPath);
                        if (newStatus == MediaPlayer.Status.ERROR) {
                            hasError = true;
                            class_310.method_1551().execute(() -> {
                                synchronized (this) {
                                    // Verify we're still on the same path to prevent race conditions
                                    if (!targetPlaying || !cleanPath.equals(targetPath)) {
                                        if (cleanPath.equals(targetPath)) isLoading = false;
                                        return;
                                    }

                                    // With MAX_RETRIES of 3, errors one to three recreate the
                                    // player on the next source index, and a fourth error ends in
                                    // handleFailure.
                                    if (retryCount < MAX_RETRIES) {
                                        retryCount++;
                                        this.sourceIndexToTry++; // Try the next source if available
                                        VideoPlayerMod.LOGGER.warn("Video playback error on '{}'. Auto-retrying ({}/{})...", cleanPath, retryCount, MAX_RETRIES);
                                        sendActionMessage("§e🔄 Video yeniden deneniyor (" + retryCount + "/" + MAX_RETRIES + ")...");
                                        releasePlayerOnly();
                                        isLoading = true;
                                        // Reuses the cached MRL when it still has sources;
                                        // otherwise it resolves the path again from scratch.
                                        if (cachedMrl != null && (cachedMrl.status().loaded() || cachedMrl.sourceCount() > 0)) {
                                             createAndStartPlayer(cachedMrl, uri, cleanPath);
                                        } else {
                                             startLoading(cleanPath);
                                        }
                                    } else {
                                        VideoPlayerMod.LOGGER.error("Video playback permanently failed after {} retries: {}", MAX_RETRIES, cleanPath);
                                        handleFailure(uri, cleanPath, "Oynatma hatası oluştu. Format veya bağlantıyı kontrol edin.");
                                    }
                                }
                            });
                        } else if (newStatus == MediaPlayer.Status.PLAYING) {
                            // These writes happen on the callback thread without the lock;
                            // resetting retryCount gives each successful start a fresh retry
                            // budget.
                            hasError = false;
                            retryCount = 0; // Reset retries on successful start
                            sendActionMessage("§a▶ Oynatılıyor: " + getDisplayFileName(cleanPath));
                        } else if (newStatus == MediaPlayer.Status.ENDED && targetLoop) {
                            class_310.method_1551().execute(() -> {
                                synchronized (this) {
                                    if (activePlayer != null && targetPlaying) {
                                        try {
                                            activePlayer.seek(0L);
                                            activePlayer.resume();
                                        } catch (Throwable ignored) {
                                            if (cachedMrl != null) {
                                                releasePlayerOnly();
                                                createAndStartPlayer(cachedMrl, uri, cleanPath);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });

                    activePlayer.start();
                    // Schedules a second application of volume and loop about ten pumps after
                    // start, counting the pump on the next line.
                    volumeRetryTicks = 10;
                    pumpTexture();

                    VideoPlayerMod.LOGGER.info("MediaPlayer started: {} (width={}, height={}, duration={}ms)",
                        uri, activePlayer.width(), activePlayer.height(), activePlayer.duration());
                    
                    sendActionMessage("§a▶ Oynatılıyor: " + getDisplayFileName(cleanPath));

                } else {
                    // A null player is treated like any other creation failure.
                    handleFailure(uri, cleanPath, "MediaAPI.createPlayer returned null");
                }
            } catch (Throwable t) {
                handleFailure(uri, cleanPath, "Player creation error: " + t.getMessage());
            } finally {
                isLoading = false;
            }
        }

        /**
         * Clears loadedPath but leaves targetPath and targetPlaying as they were, so clientTick
         * keeps seeing the request as met and does not reload the same path itself; forceReload or
         * a new path starts over.
         */
        private void handleFailure(java.net.URI uri, String cleanPath, String reason) {
            VideoPlayerMod.LOGGER.error("Failed video {}: {}", uri != null ? uri : cleanPath, reason);
            failedPath = cleanPath;
            hasError = true;
            isLoading = false;
            loadedPath = "";
            
            sendActionMessage("§c❌ Video oynatılamadı: " + getDisplayFileName(cleanPath));
        }

        private String getDisplayFileName(String path) {
            try {
                if (path.contains("/") || path.contains("\\")) {
                    String[] parts = path.split("[/\\\\]");
                    return parts[parts.length - 1];
                }
                return path;
            } catch (Exception e) {
                return path;
            }
        }

        private void sendActionMessage(String msg) {
            class_310 mc = class_310.method_1551();
            // Messages are shown only when field_1705 is non-null; otherwise they are dropped.
            if (mc.field_1705 != null) {
                mc.field_1705.method_1758(class_2561.method_43470(msg), false);
            }
        }

        /**
         * Records the targets even with no player, so the next createAndStartPlayer uses them;
         * this method is not synchronized.
         */
        public void applyPlayerSettings(float vol, boolean isLoop) {
            this.targetVolume = vol;
            this.targetLoop = isLoop;
            if (activePlayer == null) return;
            try {
                activePlayer.volume((int) (vol * 100));
                activePlayer.mute(false);
                activePlayer.repeat(isLoop);
            } catch (Throwable t) {
                VideoPlayerMod.LOGGER.warn("Failed to apply player settings: {}", t.getMessage());
            }
        }

        /**
         * Runs each tick and from getActiveTextureLocation. Unknown dimensions default to
         * 1920x1080, the GL id is narrowed to int, and any error is swallowed so a bad frame does
         * not break the tick.
         */
        public synchronized void pumpTexture() {
            if (activePlayer != null) {
                try {
                    if (volumeRetryTicks > 0) {
                        volumeRetryTicks--;
                        if (volumeRetryTicks == 0) {
                            applyPlayerSettings(targetVolume, targetLoop);
                        }
                    }
                    long glId = activePlayer.texture();
                    if (glId > 0) {
                        int w = activePlayer.width() > 0 ? activePlayer.width() : 1920;
                        int h = activePlayer.height() > 0 ? activePlayer.height() : 1080;
                        dynamicTexture.updateTexture((int) glId, w, h);
                    }
                } catch (Throwable e) {
                }
            }
        }

        /**
         * Returns null until the player reports a texture id above zero, so callers get null while
         * nothing is drawable.
         */
        public synchronized class_2960 getActiveTextureLocation() {
            pumpTexture();
            if (activePlayer != null) {
                long glId = activePlayer.texture();
                if (glId > 0) {
                    return textureLocation;
                }
            }
            return null;
        }

        /**
         * Keeps the cached MRL, retry counters and target state, so a retry can rebuild from them.
         */
        private synchronized void releasePlayerOnly() {
            volumeRetryTicks = 0;
            if (activePlayer != null) {
                try {
                    activePlayer.stop();
                    activePlayer.mute(true);
                    activePlayer.release();
                } catch (Throwable ignored) {
                }
                activePlayer = null;
            }
        }

        /**
         * Full reset, including targetPlaying; targetPath and sourceIndexToTry are left as they
         * are, and update resets the latter when it loads.
         */
        public synchronized void release() {
            isLoading = false;
            loadedPath = "";
            volumeRetryTicks = 0;
            this.cachedMrl = null;
            this.cachedUri = null;
            this.hasError = false;
            this.retryCount = 0;
            this.targetPlaying = false;
            releasePlayerOnly();
        }
    }

    /**
     * Lookup only; returns null when no instance exists for the key.
     */
    public static VideoInstance get(class_2338 pos) {
        return INSTANCES.get(pos);
    }

    public static VideoInstance getOrCreate(class_2338 pos) {
        // computeIfAbsent builds at most one instance per key, and construction registers its
        // texture.
        return INSTANCES.computeIfAbsent(pos, VideoInstance::new);
    }

    public static void remove(class_2338 pos) {
        // Removing from the map before release means a concurrent clientTick no longer iterates
        // this instance once it is removed.
        VideoInstance inst = INSTANCES.remove(pos);
        if (inst != null) {
            inst.release();
        }
    }

    public static void clientTick() {
        if (RENDER_THREAD == null) {
            RENDER_THREAD = Thread.currentThread();
        }

        class_310 mc = class_310.method_1551();
        class_638 level = mc.field_1687;
        // With no level loaded, every instance is released and the map is emptied.
        if (level == null) {
            stopAll();
            return;
        }

        Iterator<Map.Entry<class_2338, VideoInstance>> it = INSTANCES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<class_2338, VideoInstance> entry = it.next();
            class_2338 pos = entry.getKey();
            VideoInstance inst = entry.getValue();

            class_2586 be = level.method_8321(pos);
            // Block entity gone, not a ScreenBlockEntity, or method_11015 true: release and drop
            // the entry through the iterator.
            if (!(be instanceof ScreenBlockEntity screenBE) || be.method_11015()) {
                inst.release();
                it.remove();
                continue;
            }

            if (screenBE.isPlaying() && screenBE.hasVideo()) {
                String normBePath = ScreenBlockEntity.normalizeVideoPath(screenBE.getVideoPath());
                
                // Same path already requested: only settings changes are pushed, and volume counts
                // as changed only above 0.01, so 0.80 against 0.805 sends nothing.
                if (normBePath.equals(inst.getTargetPath()) && inst.isTargetPlaying()) {
                    if (Math.abs(screenBE.getVolume() - inst.getTargetVolume()) > 0.01f ||
                        screenBE.isLoop() != inst.isTargetLoop()) {
                        inst.applyPlayerSettings(screenBE.getVolume(), screenBE.isLoop());
                    }
                } else {
                    // Covers a new path and also a same-path request after release cleared
                    // targetPlaying.
                    inst.update(normBePath, screenBE.getVolume(), screenBE.isLoop(), screenBE.isPlaying());
                }
            } else {
                // Released only when still marked playing, so a stopped screen is not released
                // again on every tick.
                if (inst.isTargetPlaying()) {
                    inst.release();
                }
            }

            // Pumped every tick so the shared texture follows the player's latest GL id and size.
            inst.pumpTexture();
        }
    }

    public static void stopAll() {
        // Releases each instance before clearing, so no player outlives its map entry.
        for (VideoInstance inst : INSTANCES.values()) {
            inst.release();
        }
        INSTANCES.clear();
    }
}
