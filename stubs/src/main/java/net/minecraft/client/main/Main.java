// Stand-in for Minecraft's client Main: starts the integrated server, the player and the client, then ticks at 20 ticks/s.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class Main {
    private static final String END_OF_INPUT = "\u0000end";
    private static Main instance;

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final Minecraft client;

    private Main(MinecraftServer server, ServerPlayer player, Minecraft client) {
        this.server = server;
        this.player = player;
        this.client = client;
    }

    /** Starts the game once per JVM (later calls return the running game). */
    public static synchronized Main start() {
        if (instance != null) {
            return instance;
        }
        Bootstrap.bootStrap();
        MinecraftServer server = new MinecraftServer(MinecraftServer.defaultServerDirectory());
        server.loadLevels();
        ServerPlayer player = server.spawnPlayer();
        server.createCommands();
        server.started();
        Minecraft client = new Minecraft(server);
        CreativeModeTabEvents.rebuildTabContents();
        instance = new Main(server, player, client);
        return instance;
    }

    /** The running game, or null before start(). */
    public static Main instance() {
        return instance;
    }

    /** One game tick: the server tick (with its tick events and advancement checks), then the client tick. */
    public void tick() {
        server.tickServer(() -> true);
        client.tick();
    }

    /** Runs one line as the player's command (a leading '/' is optional); feedback and errors go to the player's chat. */
    public void runCommand(String line) {
        String command = line.strip();
        if (command.startsWith("/")) {
            command = command.substring(1);
        }
        if (command.isEmpty()) {
            return;
        }
        CommandSourceStack source = CommandSourceStack.forPlayer(player);
        server.getCommands().performPrefixedCommand(source, command);
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    public Minecraft client() {
        return client;
    }

    public static void main(String[] args) {
        Main game = start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            } catch (Exception e) {
                System.err.println("[main] stdin: " + e);
            }
            lines.add(END_OF_INPUT);
        }, "Stdin reader");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        boolean running = true;
        while (running) {
            String line;
            while ((line = lines.poll()) != null) {
                String command = line.strip();
                if (command.equals(END_OF_INPUT) || command.equals("stop") || command.equals("/stop")) {
                    running = false;
                    break;
                }
                try {
                    game.runCommand(command);
                } catch (RuntimeException e) {
                    System.out.println("An unexpected error occurred trying to execute that command");
                    e.printStackTrace();
                }
            }
            try {
                game.tick();
            } catch (RuntimeException e) {
                System.err.println("[main] Exception ticking the game:");
                e.printStackTrace();
            }
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            } else {
                next = System.nanoTime();
            }
        }
        System.out.println("Stopping server");
        game.server.halt(false);
        System.out.flush();
        System.exit(0);
    }
}
