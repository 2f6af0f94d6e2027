// Stand-in for Minecraft's /weather: clear|rain|thunder [duration]; sets the level's weather timers and flags.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.TimeArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.PermissionLevel;

public class WeatherCommand {
    private static final int DEFAULT_TIME = -1;

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("weather")
                .requires(Commands.hasPermission(PermissionLevel.GAMEMASTERS))
                .then(Commands.literal("clear")
                        .executes(ctx -> setClear(ctx.getSource(), DEFAULT_TIME))
                        .then(Commands.argument("duration", TimeArgument.time(1))
                                .executes(ctx -> setClear(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "duration")))))
                .then(Commands.literal("rain")
                        .executes(ctx -> setRain(ctx.getSource(), DEFAULT_TIME))
                        .then(Commands.argument("duration", TimeArgument.time(1))
                                .executes(ctx -> setRain(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "duration")))))
                .then(Commands.literal("thunder")
                        .executes(ctx -> setThunder(ctx.getSource(), DEFAULT_TIME))
                        .then(Commands.argument("duration", TimeArgument.time(1))
                                .executes(ctx -> setThunder(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "duration"))))));
    }

    // An omitted duration is drawn like vanilla's: clear 12000-180000, rain 12000-24000, thunder 3600-15600 ticks.
    private static int duration(ServerLevel level, int time, int min, int max) {
        return time == DEFAULT_TIME ? min + level.getRandom().nextInt(max - min + 1) : time;
    }

    private static int setClear(CommandSourceStack source, int time) {
        ServerLevel level = source.getLevel();
        level.setWeatherParameters(duration(level, time, 12000, 180000), 0, false, false);
        // The three replies are fixed English text, while Minecraft's /weather sends translatable
        // messages.
        source.sendSuccess(() -> Component.literal("Set the weather to clear"), true);
        return time;
    }

    private static int setRain(CommandSourceStack source, int time) {
        ServerLevel level = source.getLevel();
        level.setWeatherParameters(0, duration(level, time, 12000, 24000), true, false);
        source.sendSuccess(() -> Component.literal("Set the weather to rain"), true);
        return time;
    }

    private static int setThunder(CommandSourceStack source, int time) {
        ServerLevel level = source.getLevel();
        level.setWeatherParameters(0, duration(level, time, 3600, 15600), true, true);
        source.sendSuccess(() -> Component.literal("Set the weather to rain & thunder"), true);
        return time;
    }
}
