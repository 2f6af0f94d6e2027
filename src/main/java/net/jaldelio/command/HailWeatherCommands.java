/*
 * Attaches a "hail" literal beneath the existing weather rain and weather thunder nodes. Running
 * it rebuilds the vanilla weather command as text with a whole-second duration and dispatches it
 * with the caller's source. It then asks HailStormManager to force hail in the caller's level and
 * reports success. The optional time argument is given in seconds, turned into ticks, and turned
 * back into seconds before use, so 30 becomes 600 ticks and then 30 seconds again.
 */
package net.jaldelio.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import net.jaldelio.config.HailConfig;
import net.jaldelio.hail.HailStormManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;

/**
 * Adds a {@code hail} branch under the vanilla {@code /weather rain} and {@code /weather thunder} commands.
 */
public final class HailWeatherCommands {
    /**
     * Used when "hail" is given no time argument; setWeatherWithHail divides it by 20, so any
     * value under 20 ticks still gives 1 second.
     */
    private static final int DEFAULT_TICKS_IF_OMITTED = HailConfig.COMMAND_DEFAULT_WEATHER_TICKS;

    private HailWeatherCommands() {}

    public static void extendVanillaWeather(CommandDispatcher<CommandSourceStack> dispatcher) {
        CommandNode<CommandSourceStack> weather = dispatcher.getRoot().getChild("weather");
        if (weather == null) {
            return;
        }
        attachHail(weather.getChild("rain"), false);
        attachHail(weather.getChild("thunder"), true);
    }

    private static void attachHail(CommandNode<CommandSourceStack> rainOrThunder, boolean thunder) {
        // Returns quietly when vanilla has no rain or thunder node, and skips a node that already
        // has a hail child, so calling extendVanillaWeather twice adds nothing.
        if (rainOrThunder == null || rainOrThunder.getChild("hail") != null) {
            return;
        }
        LiteralArgumentBuilder<CommandSourceStack> hail = Commands.literal("hail")
                .requires(source -> source.permissions()
                        .hasPermission(new Permission.HasCommandLevel(PermissionLevel.GAMEMASTERS)))
                .executes(ctx -> setWeatherWithHail(ctx, thunder, DEFAULT_TICKS_IF_OMITTED))
                .then(
                        Commands.argument("time", IntegerArgumentType.integer(1, 1_000_000))
                                .executes(ctx -> {
                                    // Seconds to ticks; the argument's cap of 1,000,000 gives at
                                    // most 20,000,000, well inside int range.
                                    int ticks = IntegerArgumentType.getInteger(ctx, "time") * 20;
                                    return setWeatherWithHail(ctx, thunder, ticks);
                                })
                );
        rainOrThunder.addChild(hail.build());
    }

    private static int setWeatherWithHail(CommandContext<CommandSourceStack> ctx, boolean thunder, int durationTicks)
            throws CommandSyntaxException {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.getLevel();
        // Back to whole seconds by integer division, e.g. 610 ticks gives 30, and the floor keeps
        // the value at 1 or more.
        int seconds = Math.max(1, durationTicks / 20);

        String vanilla = (thunder ? "weather thunder " : "weather rain ") + seconds + "s";
        CommandDispatcher<CommandSourceStack> dispatcher = source.getServer().getCommands().getDispatcher();
        // A parse or execution error throws here, so hail is not forced and no success message is
        // sent.
        dispatcher.execute(dispatcher.parse(vanilla, source));

        HailStormManager.forceHailForWeatherCommand(level, thunder);

        if (thunder) {
            source.sendSuccess(() -> Component.literal("Set the weather to thunder with hail for " + seconds + " seconds"), true);
        } else {
            source.sendSuccess(() -> Component.literal("Set the weather to rain with hail for " + seconds + " seconds"), true);
        }
        // The whole-second duration becomes the command result.
        return seconds;
    }
}
