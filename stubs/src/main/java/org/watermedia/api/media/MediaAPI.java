// Stand-in for WaterMedia's MediaAPI: resolves MRLs (file or http) and makes players with dummy engines.
package org.watermedia.api.media;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import org.watermedia.api.media.players.MediaPlayer;

public final class MediaAPI {
    private static final AtomicLong TEXTURES = new AtomicLong();
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    public static final class GL { final long texture = TEXTURES.incrementAndGet(); }
    public static final class AL {}

    public static MRL mrl(URI uri) {
        MRL mrl = new MRL(uri);
        if ("file".equals(uri.getScheme())) {
            mrl.resolve(probe(uri));
        } else {
            Thread t = new Thread(() -> mrl.resolve(probe(uri)), "MRL " + uri);
            t.setDaemon(true);
            t.start();
        }
        return mrl;
    }

    public static MediaPlayer createPlayer(MRL mrl, int source, Supplier<GL> gl, Supplier<AL> al) {
        if (source < 0 || source >= mrl.sourceCount()) throw new IllegalArgumentException("No source " + source + " in " + mrl.uri);
        return new MediaPlayer(() -> open(mrl.uri), gl.get().texture);
    }

    public static GL glEngine(Thread renderThread, Executor executor) { return new GL(); }
    public static AL alEngine() { return new AL(); }

    private static Exception probe(URI uri) {
        try {
            open(uri).close();
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    private static InputStream open(URI uri) throws IOException, InterruptedException {
        if ("file".equals(uri.getScheme())) return Files.newInputStream(Path.of(uri));
        HttpResponse<InputStream> r = HTTP.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofInputStream());
        if (r.statusCode() / 100 == 2) return r.body();
        r.body().close();
        throw new IOException("HTTP " + r.statusCode() + " for " + uri);
    }
}
