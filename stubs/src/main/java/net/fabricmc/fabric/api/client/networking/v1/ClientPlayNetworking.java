// Stand-in for Fabric API's ClientPlayNetworking: a payload is encoded with its registered codec and queued for the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ClientPlayNetworking {
    public static final Queue<byte[]> SENT = new ConcurrentLinkedQueue<>();

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void send(class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        class_9139 codec = PayloadTypeRegistry.playC2S().codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload " + id + " is not registered");
        ByteBuffer bytes = ByteBuffer.allocate(1 << 16);
        class_9129 buf = new class_9129(bytes);
        buf.method_10814(id.toString());
        codec.encode(buf, payload);
        SENT.add(Arrays.copyOf(bytes.array(), bytes.position()));
    }
}
