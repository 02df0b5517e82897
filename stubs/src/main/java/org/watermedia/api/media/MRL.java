// Stand-in for WaterMedia's MRL: a media address that resolves to one source or fails.
package org.watermedia.api.media;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class MRL {
    public enum Status {
        LOADING, LOADED, FAILED;

        public boolean loaded() { return this == LOADED; }
        public boolean failed() { return this == FAILED; }
    }

    final URI uri;
    private final List<Consumer<MRL>> subscribers = new ArrayList<>();
    private Status status = Status.LOADING;
    private Exception exception;

    MRL(URI uri) { this.uri = uri; }

    public synchronized Status status() { return status; }
    public synchronized int sourceCount() { return status == Status.LOADED ? 1 : 0; }
    public synchronized Exception exception() { return exception; }

    public void subscribe(Consumer<MRL> subscriber) {
        synchronized (this) {
            if (status == Status.LOADING) { subscribers.add(subscriber); return; }
        }
        subscriber.accept(this);
    }

    void resolve(Exception failure) {
        synchronized (this) {
            status = failure == null ? Status.LOADED : Status.FAILED;
            exception = failure;
        }
        subscribers.forEach(s -> s.accept(this));
    }
}
