// The start, playing the game's part: loads the mods, opens a single-player world and runs commands from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

/**
 * Plays the game's part in place of Minecraft's launcher. It runs every Fabric main entrypoint and
 * then every client entrypoint, builds an in-memory server world and client world with one player
 * each, and reads commands from standard input. Minecraft's own Main instead parses launch
 * arguments and opens the game window. Here there is no network: tick hands client packets and
 * server block changes straight to the other side.
 */
public final class Main {
    public static final class_310 client = class_310.method_1551();
    public static MinecraftServer server;
    public static class_1937 serverWorld;
    public static class_3222 serverPlayer;
    private static final double[] playerPos = {0.5, 64, 0.5};
    private static final Map<class_2338, class_2680> savedStates = new LinkedHashMap<>();
    private static final Map<class_2338, class_2487> savedData = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            run(line);
            if (line.strip().equals("quit")) break;
        }
        System.exit(0);
    }

    public static void start() {
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        join();
    }

    public static void run(String line) {
        System.out.println("> " + line);
        String command = line.strip().split(" ")[0];
        String arg = line.strip().substring(command.length()).strip();
        String[] w = arg.split(" ");
        try {
            switch (command) {
                case "place" -> place(pos(w), class_2960.method_60654(w[3]));
                case "use" -> {
                    for (class_1937 world : new class_1937[] {client.field_1687, serverWorld}) {
                        class_2680 state = world.method_8320(pos(w));
                        if (state != null) state.method_26204().method_55766(state, world, pos(w), player(world), null);
                    }
                }
                case "screen" -> screen();
                case "type" -> widgets(class_342.class).get(0).method_1852(arg);
                case "slide" -> widgets(class_357.class).get(Integer.parseInt(w[0])).method_25347(Double.parseDouble(w[1]));
                case "click" -> widgets(class_4185.class).stream().filter(b -> b.method_25369().getString().contains(arg))
                        .findFirst().orElseThrow(() -> new IllegalArgumentException("no button " + arg)).method_25306();
                case "close" -> client.method_1507(null);
                case "tick" -> {
                    for (int i = arg.isEmpty() ? 1 : Integer.parseInt(arg); i > 0; i--) tick();
                }
                case "render" -> render();
                case "tab" -> tab();
                case "move" -> {
                    for (int i = 0; i < 3; i++) playerPos[i] = Double.parseDouble(w[i]);
                    for (class_1309 player : new class_1309[] {serverPlayer, client.field_1724}) {
                        player.x = playerPos[0];
                        player.y = playerPos[1];
                        player.z = playerPos[2];
                    }
                }
                case "break" -> {
                    client.field_1687.method_8650(pos(w), false);
                    serverWorld.method_8650(pos(w), false);
                }
                case "reload" -> {
                    save();
                    open();
                }
                case "leave" -> {
                    save();
                    serverWorld = null;
                    client.method_1507(null);
                    client.field_1687 = null;
                    client.field_1724 = null;
                }
                case "join" -> join();
                case "quit" -> { }
                default -> System.out.println("unknown command: " + command);
            }
        } catch (RuntimeException e) {
            System.out.println("error: " + e);
        }
    }

    private static class_2338 pos(String[] w) {
        return new class_2338(Integer.parseInt(w[0]), Integer.parseInt(w[1]), Integer.parseInt(w[2]));
    }

    private static class_1657 player(class_1937 world) {
        return world.method_8608() ? client.field_1724 : serverPlayer;
    }

    private static void join() {
        open();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), null, client);
    }

    private static void open() {
        server = new MinecraftServer();
        serverWorld = new class_1937(false);
        serverPlayer = new class_3222(serverWorld, "Player", playerPos[0], playerPos[1], playerPos[2]);
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687, "Player", playerPos[0], playerPos[1], playerPos[2]);
        savedStates.forEach((pos, state) -> {
            serverWorld.method_8652(pos, state, 0);
            serverWorld.method_8321(pos).method_58690(savedData.get(pos), null);
            sync(pos, true);
        });
    }

    /**
     * Only block entities survive reload and leave, as their states and saved data. Any block
     * without a block entity is lost, unlike a real world save.
     */
    private static void save() {
        savedStates.clear();
        savedData.clear();
        serverWorld.blockEntities.forEach((pos, blockEntity) -> {
            savedStates.put(pos, blockEntity.method_11010());
            savedData.put(pos, blockEntity.method_38244(null));
        });
    }

    private static void place(class_2338 pos, class_2960 id) {
        class_2248 block = class_7923.field_41175.method_10223(id);
        if (block == null) throw new IllegalArgumentException("no block " + id);
        for (class_1937 world : new class_1937[] {serverWorld, client.field_1687}) {
            world.method_8652(pos, block.method_9564(), 3);
            block.method_9567(world, pos, block.method_9564(), player(world), new class_1799(class_7923.field_41178.method_10223(id)));
        }
    }

    /** Sends the server's block state and block entity data at pos to the client: chunk data when initial, else the update packet. */
    private static void sync(class_2338 pos, boolean initial) {
        client.field_1687.method_8652(pos, serverWorld.method_8320(pos), 0);
        class_2586 from = serverWorld.method_8321(pos);
        class_2586 to = client.field_1687.method_8321(pos);
        if (from == null || to == null) return;
        if (initial) to.method_58690(from.method_16887(null), null);
        else if (from.method_38235() instanceof class_2622 packet) to.method_58690(packet.method_11290(), null);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void tick() {
        // A tick lasts at least 50 ms, as in Minecraft at 20 per second. Server tasks, block
        // syncing, client packets, client tasks and the end-tick event all run on this one thread,
        // in that order.
        long end = System.currentTimeMillis() + 50;
        if (serverWorld != null) {
            runTasks(server.tasks);
            for (class_2338 pos : List.copyOf(serverWorld.changed)) sync(pos, false);
            serverWorld.changed.clear();
            // Each client-to-server packet is read back as an id string followed by the payload.
            // It is decoded with the registered C2S codec and passed straight to the server
            // receiver for that id.
            for (byte[] packet; (packet = ClientPlayNetworking.SENT.poll()) != null; ) {
                class_9129 buf = new class_9129(ByteBuffer.wrap(packet));
                class_2960 id = class_2960.method_60654(buf.method_19772());
                Object payload = PayloadTypeRegistry.playC2S().codecs.get(id).decode(buf);
                ((ServerPlayNetworking.PlayPayloadHandler) ServerPlayNetworking.RECEIVERS.get(id))
                        .receive((class_8710) payload, new ServerPlayNetworking.Context(server, serverPlayer));
            }
        }
        runTasks(client.tasks);
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        try {
            Thread.sleep(Math.max(0, end - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void runTasks(Queue<Runnable> tasks) {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
    }

    private static <T> List<T> widgets(Class<T> type) {
        if (client.field_1755 == null) throw new IllegalStateException("no screen open");
        return client.field_1755.method_25396().stream().filter(type::isInstance).map(type::cast).toList();
    }

    private static void screen() {
        class_437 screen = client.field_1755;
        if (screen == null) {
            System.out.println("no screen");
            return;
        }
        System.out.println("screen: " + screen.method_25440().getString());
        screen.method_25394(new class_332(), 0, 0, 0);
        int sliders = 0;
        for (class_339 widget : screen.method_25396()) {
            String message = widget.method_25369().getString().replaceAll("§.", "");
            if (widget instanceof class_342 field) System.out.println("  field: " + field.method_1882());
            else if (widget instanceof class_357) System.out.println("  slider " + sliders++ + ": " + message);
            else System.out.println("  button: " + message);
        }
    }

    private static void tab() {
        for (class_2960 id : class_7923.field_44687.method_10235()) {
            class_1761 group = class_7923.field_44687.method_10223(id);
            System.out.println("tab " + id + ": " + group.method_7737().getString() + ", icon " + itemId(group.method_7747()));
            for (class_1799 stack : group.method_47313()) System.out.println("  item " + itemId(stack));
        }
    }

    private static class_2960 itemId(class_1799 stack) {
        return class_7923.field_41178.method_10221((class_1792) stack.method_7909());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void render() {
        for (class_2586 blockEntity : client.field_1687.blockEntities.values()) {
            class_5614 factory = BlockEntityRendererRegistry.FACTORIES.get(blockEntity.method_11017());
            if (factory == null) continue;
            class_2338 pos = blockEntity.method_11016();
            class_4587 matrices = new class_4587();
            matrices.method_22904(pos.method_10263(), pos.method_10264(), pos.method_10260());
            List<String> corners = new ArrayList<>();
            class_1921[] layer = new class_1921[1];
            class_4597 provider = renderLayer -> {
                layer[0] = renderLayer;
                return new Recorder(corners);
            };
            factory.create(new class_5614.class_5615()).method_3569(blockEntity, 0, matrices, provider, 0xF000F0, 0xA0000);
            // Nothing is drawn: each group of four recorded corners is printed as a quad, with the
            // texture of the last layer the renderer asked for.
            for (int i = 0; i + 3 < corners.size(); i += 4) {
                class_2960 texture = layer[0].texture();
                System.out.println("quad at " + pos + ": " + String.join(" ", corners.subList(i, i + 4)) + " texture " + texture
                        + " glId " + client.method_1531().method_4619(texture).method_4624());
            }
        }
    }

    private record Recorder(List<String> corners) implements class_4588 {
        @Override
        public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
            Vector3f v = matrix.transformPosition(new Vector3f(x, y, z));
            corners.add(String.format("(%.2f %.2f %.2f)", v.x, v.y, v.z));
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            return this;
        }

        @Override
        public class_4588 method_22922(int overlay) {
            return this;
        }

        @Override
        public class_4588 method_60803(int light) {
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            return this;
        }
    }
}
