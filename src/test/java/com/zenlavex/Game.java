package com.zenlavex;

import com.zenlavex.blockentity.ScreenBlockEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.client.main.Main;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

/**
 * Starts the stand-in game once per test JVM and runs its commands, returning what they printed and logged.
 */
public final class Game {
    /** A folder of this run's files, holding a 64x48 MP4 of ten frames at 25 fps (400 ms). */
    public static final Path DIR;
    public static final String CLIP;

    static {
        Main.start();
        try {
            DIR = Files.createTempDirectory("videoplayer");
            CLIP = DIR.resolve("clip.mp4").toString();
            SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(new File(CLIP), 25);
            for (int i = 0; i < 10; i++) {
                Picture picture = Picture.create(64, 48, ColorSpace.RGB);
                Arrays.fill(picture.getPlaneData(0), (byte) (i * 20 - 128));
                encoder.encodeNativeFrame(picture);
            }
            encoder.finish();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String run(String... commands) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(buffer, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        try {
            for (String command : commands) Main.run(command);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        String text = buffer.toString(StandardCharsets.UTF_8);
        out.print(text);
        return text;
    }

    public static ScreenBlockEntity screen(class_1937 world, int x, int y, int z) {
        return (ScreenBlockEntity) world.method_8321(new class_2338(x, y, z));
    }

    /** Places a screen at "X Y Z" and starts the video at path from its settings screen. */
    public static String play(String at, String path, String... more) {
        run("place " + at + " videoplayer:tv_screen", "tick", "use " + at, "type " + path);
        run(more);
        return run("click Play", "tick 10");
    }
}
