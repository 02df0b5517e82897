// Stand-in for Minecraft's PacketByteBuf over a byte buffer: var-ints, packed BlockPos, UTF-8 strings.
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class class_2540 {
    private final ByteBuffer buffer;

    public class_2540(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            buffer.put((byte) (value & 0x7F | 0x80));
            value >>>= 7;
        }
        buffer.put((byte) value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = buffer.get();
            // No five-byte limit here, where the game throws on a longer var-int.
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    public class_2540 method_10807(class_2338 pos) {
        buffer.putLong(pos.method_10063());
        return this;
    }

    public class_2338 method_10811() {
        return class_2338.method_10092(buffer.getLong());
    }

    public class_2540 method_10814(String text) {
        // No length limit, where the game rejects strings over 32767 characters when writing and
        // reading.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        buffer.put(bytes);
        return this;
    }

    public String method_19772() {
        byte[] bytes = new byte[method_10816()];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public class_2540 method_52941(float value) {
        buffer.putFloat(value);
        return this;
    }

    public float readFloat() {
        return buffer.getFloat();
    }

    public class_2540 method_52964(boolean value) {
        buffer.put((byte) (value ? 1 : 0));
        return this;
    }

    public boolean readBoolean() {
        return buffer.get() != 0;
    }
}
