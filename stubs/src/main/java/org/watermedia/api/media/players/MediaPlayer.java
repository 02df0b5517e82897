// Stand-in for WaterMedia's MediaPlayer: jcodec reads size and length, a clock plays it; nothing is shown or heard.
package org.watermedia.api.media.players;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaPlayer {
    public enum Status { LOADING, PLAYING, PAUSED, STOPPED, ENDED, ERROR }

    private static final Logger LOGGER = LoggerFactory.getLogger(MediaPlayer.class);

    private final Callable<InputStream> source;
    private final long glTexture;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "MediaPlayer clock");
        t.setDaemon(true);
        return t;
    });
    private BiConsumer<Status, Status> listener = (o, n) -> {};
    private ScheduledFuture<?> end;
    private volatile Status status = Status.LOADING;
    private volatile long texture, duration;
    private volatile int width, height;
    private long base;
    private int volume = 100;
    private boolean muted, repeat;

    public MediaPlayer(Callable<InputStream> source, long glTexture) {
        this.source = source;
        this.glTexture = glTexture;
    }

    public void start() {
        clock.execute(() -> {
            try (InputStream in = source.call()) {
                // The whole stream is read into memory and only its MP4 metadata is parsed, so
                // other containers end in ERROR here, while WaterMedia plays many formats.
                DemuxerTrack track = MP4Demuxer.createMP4Demuxer(ByteBufferSeekableByteChannel.readFromByteBuffer(ByteBuffer.wrap(in.readAllBytes()))).getVideoTrack();
                if (track == null) throw new IllegalStateException("no video track");
                DemuxerTrackMeta meta = track.getMeta();
                synchronized (this) {
                    width = meta.getVideoCodecMeta().getSize().getWidth();
                    height = meta.getVideoCodecMeta().getSize().getHeight();
                    duration = Math.round(meta.getTotalDuration() * 1000);
                    LOGGER.info("Media opened: width={}, height={}, duration={}ms", width, height, duration);
                    if (status == Status.LOADING) run(0);
                }
            } catch (Exception e) {
                LOGGER.warn("Cannot open media: {}", e.toString());
                set(Status.ERROR);
            }
        });
    }

    public synchronized void resume() {
        if (width > 0 && status != Status.PLAYING) run(base < duration ? base : 0);
    }

    public synchronized void seek(long ms) {
        base = Math.max(0, Math.min(ms, duration));
        if (status == Status.PLAYING) run(base);
    }

    public synchronized void stop() {
        if (end != null) end.cancel(false);
        base = 0;
        set(Status.STOPPED);
    }

    public synchronized void release() {
        stop();
        clock.shutdownNow();
    }

    public synchronized void volume(int volume) { this.volume = changed("Volume", this.volume, volume); }
    public synchronized void mute(boolean muted) { this.muted = changed("Mute", this.muted, muted); }
    public synchronized void repeat(boolean repeat) { this.repeat = changed("Repeat", this.repeat, repeat); }
    public synchronized void onStatus(BiConsumer<Status, Status> listener) { this.listener = listener; }
    public boolean playing() { return status == Status.PLAYING; }
    public long texture() { return texture; }
    public int width() { return width; }
    public int height() { return height; }
    public long duration() { return duration; }

    private void run(long from) {
        base = from;
        if (end != null) end.cancel(false);
        if (!clock.isShutdown()) end = clock.schedule(this::finish, duration - from, TimeUnit.MILLISECONDS);
        texture = glTexture;
        set(Status.PLAYING);
    }

    private synchronized void finish() {
        if (status != Status.PLAYING) return;
        if (repeat) {
            run(0);
        } else {
            base = duration;
            set(Status.ENDED);
        }
    }

    private <T> T changed(String what, T old, T now) {
        if (!old.equals(now)) LOGGER.info("{}: {} -> {}", what, old, now);
        return now;
    }

    private synchronized void set(Status next) {
        Status old = status;
        if (old == next || clock.isShutdown()) return;
        status = next;
        listener.accept(old, next);
    }
}
