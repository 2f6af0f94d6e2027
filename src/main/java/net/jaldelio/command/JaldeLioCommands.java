/*
 * Registers the operator-only /gales command tree and runs its handlers. The castwind branch is
 * built recursively: buildSummonType adds burn, chill and soul variants, and each node gets
 * top_width, height and duration chains plus facing and stationary modifiers. Every executes
 * closure captures the SummonStormOptions built up along its path and reads argument values from
 * the context only when it runs. All summon paths end in executeSummon, which checks the gamerule
 * and spawns through TornadoSpawner. The other subcommands adjust the nearest tornado, clear
 * tornados or pocket clouds, spawn clouds at the source position, locate the perennial cloud
 * structure, or export templates.
 */
package net.jaldelio.command;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.datafixers.util.Pair;

import java.util.function.Function;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.entity.PocketCloudEntity;
import net.jaldelio.gamerule.TornadoGameRules;
import net.jaldelio.util.PerennialCloudSpawner;
import net.jaldelio.util.PerennialCloudTemplateExporter;
import net.jaldelio.util.PocketCloudSpawner;
import net.jaldelio.util.TornadoSpawner;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;

public final class JaldeLioCommands {
    /**
     * Search radius in chunks for findNearestMapStructure; 100 chunks times 16 blocks is the 1600
     * blocks named in the failure message, so change both together.
     */
    private static final int PERENNIAL_CLOUD_LOCATE_RADIUS_CHUNKS = 100;
    /**
     * Structure key that locatePerennialCloud searches for; getOrThrow fails at run time if
     * nothing is registered under this id.
     */
    private static final ResourceKey<Structure> PERENNIAL_CLOUD_STRUCTURE = ResourceKey.create(
            Registries.STRUCTURE,
            Identifier.fromNamespaceAndPath("gales_storms", "perennial_cloud")
    );
    private JaldeLioCommands() {}

    /**
     * The permission check sits on the gales root, so every subcommand beneath it inherits it.
     * Tornado is built without height options and whirlwind with them.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("gales")
                        .requires(source -> source.permissions()
                                .hasPermission(new Permission.HasCommandLevel(PermissionLevel.GAMEMASTERS)))
                        .then(
                                literal("castwind")
                                        .then(buildSummonType("tornado", SummonStormOptions.tornadoDefaults(), false))
                                        .then(buildSummonType("whirlwind", SummonStormOptions.whirlwindDefaults(), true))
                        )
                        .then(
                                literal("set_tornado_duration")
                                        .then(
                                                argument("seconds", lifespanSecondsArgument())
                                                        .executes(context -> setNearestTornadoDuration(
                                                                context.getSource(),
                                                                IntegerArgumentType.getInteger(context, "seconds")
                                                        ))
                                        )
                        )
                        .then(
                                literal("set_tornado_debris")
                                        .then(argument("amount", debrisAmountArgument())
                                                .executes(context -> setNearestTornadoDebris(
                                                        context.getSource(),
                                                        IntegerArgumentType.getInteger(context, "amount")
                                                )))
                        )
                        .then(
                                literal("clear")
                                        .then(literal("winds").executes(context -> clearAllStorms(context.getSource())))
                                        .then(literal("clouds").executes(context -> clearAllPocketClouds(context.getSource())))
                        )
                        .then(
                                literal("set_stationary")
                                        .executes(context -> setNearestStationary(context.getSource(), true))
                        )
                        .then(
                                literal("set_mobile")
                                        .executes(context -> setNearestStationary(context.getSource(), false))
                        )
                        .then(
                                literal("pocket_cloud")
                                        .executes(context -> spawnPocketCloud(context.getSource()))
                        )
                        .then(
                                literal("perennial_cloud")
                                        .executes(context -> spawnPerennialCloud(context.getSource()))
                                        .then(
                                                literal("locate")
                                                        .executes(context -> locatePerennialCloud(context.getSource()))
                                        )
                        )
                        .then(
                                literal("export_perennial_cloud_templates")
                                        .executes(context -> exportPerennialCloudTemplates(context.getSource()))
                        )
        );
    }

    /**
     * Spawns at the exact source position with the level's random source and always reports result
     * 1.
     */
    private static int spawnPocketCloud(CommandSourceStack source) throws CommandSyntaxException {
        ServerLevel level = source.getLevel();
        Vec3 pos = source.getPosition();
        PocketCloudEntity.spawn(level, pos, level.getRandom());
        source.sendSuccess(() -> Component.literal("Summoned pocket cloud"), true);
        return 1;
    }

    /**
     * Writes into a perennial_cloud_templates folder under the server directory. Any exception is
     * caught and reported as a failure with result 0; otherwise the result is the exported count.
     */
    private static int exportPerennialCloudTemplates(CommandSourceStack source) {
        try {
            int count = PerennialCloudTemplateExporter.exportAll(
                    source.getServer().getServerDirectory().resolve("perennial_cloud_templates"));
            source.sendSuccess(() -> Component.literal(
                    "Exported " + count + " perennial cloud templates to perennial_cloud_templates/"), true);
            return count;
        } catch (Exception e) {
            source.sendFailure(Component.literal("Failed to export templates: " + e.getMessage()));
            return 0;
        }
    }

    private static int locatePerennialCloud(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        // Any level other than the overworld fails before the registry lookup.
        if (level.dimension() != Level.OVERWORLD) {
            source.sendFailure(Component.literal("Perennial clouds only generate in the overworld"));
            return 0;
        }

        Registry<Structure> structures = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        Holder<Structure> structure = structures.getOrThrow(PERENNIAL_CLOUD_STRUCTURE);
        BlockPos sourcePos = BlockPos.containing(source.getPosition());
        // Asks the chunk generator for the nearest instance of only this structure within the
        // radius; a null result means none was found, which the next check turns into a failure.
        Pair<BlockPos, Holder<Structure>> nearest = level.getChunkSource().getGenerator().findNearestMapStructure(
                level,
                HolderSet.direct(structure),
                sourcePos,
                PERENNIAL_CLOUD_LOCATE_RADIUS_CHUNKS,
                false
        );

        if (nearest == null) {
            source.sendFailure(Component.literal(
                    "No perennial cloud found within 1600 blocks. Explore fresh overworld chunks, then try again."
            ));
            return 0;
        }

        BlockPos found = nearest.getFirst();
        // Straight-line distance, floored, including the vertical gap because distSqr covers all
        // three axes: a cloud 30 blocks east and 40 north at the same height gives sqrt(2500) =
        // 50.
        int distance = Mth.floor(Mth.sqrt((float) sourcePos.distSqr(found)));
        // Green bracketed coordinates; clicking them puts a tp command for that spot into the chat
        // box rather than running it.
        Component coordinates = ComponentUtils.wrapInSquareBrackets(Component.translatable(
                "chat.coordinates",
                found.getX(),
                found.getY(),
                found.getZ()
        )).withStyle(style -> style
                .withColor(ChatFormatting.GREEN)
                .withClickEvent(new ClickEvent.SuggestCommand(
                        "/tp @s " + found.getX() + " " + found.getY() + " " + found.getZ()))
                .withHoverEvent(new HoverEvent.ShowText(Component.translatable("chat.coordinates.tooltip")))
        );

        // Not broadcast to other operators (false), unlike the spawn and clear messages.
        source.sendSuccess(
                () -> Component.literal("Nearest perennial cloud is at ").append(coordinates)
                        .append(Component.literal(" (" + distance + " blocks away). Look up — islands float 12–80 blocks above the surface.")),
                false
        );
        // The distance becomes the result, so a cloud found at the source block itself yields 0,
        // the same value the failure paths return.
        return distance;
    }

    private static int spawnPerennialCloud(CommandSourceStack source) throws CommandSyntaxException {
        ServerLevel level = source.getLevel();
        Vec3 pos = source.getPosition();
        // spawnNear reports whether placement worked; on false nothing is announced and the result
        // is 0.
        if (!PerennialCloudSpawner.spawnNear(level, pos, level.getRandom())) {
            source.sendFailure(Component.literal("Could not place perennial cloud here"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Summoned perennial cloud island"), true);
        return 1;
    }

    /**
     * Builds "<name>" with its default options, plus burn, chill and soul children that each
     * repeat the same subtree with that element applied. allowHeight decides whether height is
     * offered after top_width: false for tornado, true for whirlwind.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildSummonType(
            String name,
            SummonStormOptions defaults,
            boolean allowHeight
    ) {
        LiteralArgumentBuilder<CommandSourceStack> type =
                literal(name).executes(ctx -> executeSummon(ctx, defaults));
        // Modifiers on the bare type node; facing and stationary are attached with their "after"
        // flag true, so each may be followed by the other once.
        attachModifierChain(type, defaults, allowHeight);
        attachFacingProperty(type, defaults, allowHeight, true);
        attachStationaryProperty(type, defaults, allowHeight, true);
        LiteralArgumentBuilder<CommandSourceStack> burn =
                literal("burn")
                        .executes(ctx -> executeSummon(ctx, defaults.withBurn()));
        attachModifierChain(burn, defaults.withBurn(), allowHeight);
        attachFacingProperty(burn, defaults.withBurn(), allowHeight, true);
        attachStationaryProperty(burn, defaults.withBurn(), allowHeight, true);
        type.then(burn);
        LiteralArgumentBuilder<CommandSourceStack> chill =
                literal("chill")
                        .executes(ctx -> executeSummon(ctx, defaults.withChill()));
        attachModifierChain(chill, defaults.withChill(), allowHeight);
        attachFacingProperty(chill, defaults.withChill(), allowHeight, true);
        attachStationaryProperty(chill, defaults.withChill(), allowHeight, true);
        type.then(chill);
        LiteralArgumentBuilder<CommandSourceStack> soul =
                literal("soul")
                        .executes(ctx -> executeSummon(ctx, defaults.withSoul()));
        attachModifierChain(soul, defaults.withSoul(), allowHeight);
        attachFacingProperty(soul, defaults.withSoul(), allowHeight, true);
        attachStationaryProperty(soul, defaults.withSoul(), allowHeight, true);
        type.then(soul);
        return type;
    }

    /**
     * Adds "facing" with its own burn, chill and soul children. With allowStationaryAfter true,
     * each may be followed by stationary, and that call passes false back so facing is not offered
     * again. This limits chains to "facing stationary" or "stationary facing" and stops the two
     * methods recursing into each other forever.
     */
    private static void attachFacingProperty(
            LiteralArgumentBuilder<CommandSourceStack> parent,
            SummonStormOptions base,
            boolean allowHeight,
            boolean allowStationaryAfter
    ) {
        LiteralArgumentBuilder<CommandSourceStack> facing =
                literal("facing")
                        .executes(ctx -> executeSummon(ctx, base.withFacing()));
        attachModifierChain(facing, base.withFacing(), allowHeight);
        if (allowStationaryAfter) {
            attachStationaryProperty(facing, base.withFacing(), allowHeight, false);
        }
        LiteralArgumentBuilder<CommandSourceStack> burn =
                literal("burn")
                        .executes(ctx -> executeSummon(ctx, base.withFacing().withBurn()));
        attachModifierChain(burn, base.withFacing().withBurn(), allowHeight);
        if (allowStationaryAfter) {
            attachStationaryProperty(burn, base.withFacing().withBurn(), allowHeight, false);
        }
        facing.then(burn);
        LiteralArgumentBuilder<CommandSourceStack> chill =
                literal("chill")
                        .executes(ctx -> executeSummon(ctx, base.withFacing().withChill()));
        attachModifierChain(chill, base.withFacing().withChill(), allowHeight);
        if (allowStationaryAfter) {
            attachStationaryProperty(chill, base.withFacing().withChill(), allowHeight, false);
        }
        facing.then(chill);
        LiteralArgumentBuilder<CommandSourceStack> soul =
                literal("soul")
                        .executes(ctx -> executeSummon(ctx, base.withFacing().withSoul()));
        attachModifierChain(soul, base.withFacing().withSoul(), allowHeight);
        if (allowStationaryAfter) {
            attachStationaryProperty(soul, base.withFacing().withSoul(), allowHeight, false);
        }
        facing.then(soul);
        parent.then(facing);
    }

    /**
     * Adds "stationary"; when allowFacingAfter is true it may be followed by facing, which then
     * offers no stationary. That gives paths such as "whirlwind stationary facing chill top_width
     * 3 height <blocks>".
     */
    private static void attachStationaryProperty(
            LiteralArgumentBuilder<CommandSourceStack> parent,
            SummonStormOptions base,
            boolean allowHeight,
            boolean allowFacingAfter
    ) {
        LiteralArgumentBuilder<CommandSourceStack> stationary =
                literal("stationary")
                        .executes(ctx -> executeSummon(ctx, base.withStationary()));
        attachModifierChain(stationary, base.withStationary(), allowHeight);
        if (allowFacingAfter) {
            attachFacingProperty(stationary, base.withStationary(), allowHeight, false);
        }
        parent.then(stationary);
    }

    /**
     * Adds "top_width <width>", which can run on its own. With allowHeight, the duration step is
     * reachable only through "height <blocks>" (whirlwind top_width 4 height <blocks> duration
     * 60). Without it, duration follows the width directly (tornado top_width 4 duration 60).
     */
    private static void attachModifierChain(
            LiteralArgumentBuilder<CommandSourceStack> parent,
            SummonStormOptions base,
            boolean allowHeight
    ) {
        RequiredArgumentBuilder<CommandSourceStack, Float> topWidthArg =
                argument("width", funnelTopWidthArgument())
                        .executes(ctx -> executeSummon(ctx, withTopWidth(ctx, base)));
        if (allowHeight) {
            topWidthArg.then(
                    literal("height")
                            .then(argument("blocks", funnelHeightArgument())
                                    .executes(ctx -> executeSummon(
                                            ctx,
                                            withTopWidth(ctx, base).withHeight(FloatArgumentType.getFloat(ctx, "blocks"))
                                    ))
                                    .then(attachDurationChain(ctx -> withTopWidth(ctx, base)
                                            .withHeight(FloatArgumentType.getFloat(ctx, "blocks")))))
            );
        } else {
            topWidthArg.then(attachDurationChain(ctx -> withTopWidth(ctx, base)));
        }

        parent.then(literal("top_width").then(topWidthArg));
    }

    /**
     * Takes a function rather than fixed options because the options depend on arguments parsed
     * earlier on the same path. Each executes applies the function to its own context, then adds
     * seconds and, on the initial_debris branch, the amount.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> attachDurationChain(
            Function<CommandContext<CommandSourceStack>, SummonStormOptions> options
    ) {
        return literal("duration").then(
                argument("seconds", lifespanSecondsArgument())
                        .executes(ctx -> executeSummon(
                                ctx,
                                options.apply(ctx).withDuration(IntegerArgumentType.getInteger(ctx, "seconds"))
                        ))
                        .then(
                                literal("initial_debris").then(
                                        argument("amount", debrisAmountArgument())
                                                .executes(ctx -> executeSummon(
                                                        ctx,
                                                        options.apply(ctx)
                                                                .withDuration(IntegerArgumentType.getInteger(ctx, "seconds"))
                                                                .withInitialDebris(IntegerArgumentType.getInteger(ctx, "amount"))
                                                ))
                                )
                        )
        );
    }

    /**
     * Reads the "width" argument, so it only works from nodes beneath top_width <width>.
     */
    private static SummonStormOptions withTopWidth(CommandContext<CommandSourceStack> ctx, SummonStormOptions base) {
        return base.withTopWidth(FloatArgumentType.getFloat(ctx, "width"));
    }

    private static int executeSummon(CommandContext<CommandSourceStack> ctx, SummonStormOptions options)
            throws CommandSyntaxException {
        // Sources that are not players get a CommandSyntaxException here, because both the spawn
        // position and the appearance are taken from the player.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // The gamerule is checked in the player's level on every summon path, whichever modifiers
        // were used.
        if (!TornadoGameRules.tornadoStormsEnabled(player.level())) {
            ctx.getSource().sendFailure(Component.literal(
                    "Tornado storms are disabled (gamerule gales_storms:tornado_storms)."
            ));
            return 0;
        }
        // An empty Optional from the spawner gives result 0 with no message sent.
        return TornadoSpawner.spawnNearPlayer(player, options.stationary(), options.toAppearance(player))
                .map(tornado -> {
                    // Optional parts appear only when set; with a duration but no initial debris
                    // this reads " (height 20.0, top width 3.0, debris cap 12, duration 60 s)".
                    // Height, width and debris cap are read from the spawned tornado, not from the
                    // arguments.
                    String detail = String.format(
                            " (height %.1f, top width %.1f, debris cap %d%s%s)",
                            tornado.getFunnelHeightBlocks(),
                            tornado.getFunnelTopRadius(),
                            tornado.getDebrisAmount(),
                            options.lifespanSeconds() != null
                                    ? String.format(", duration %.0f s", options.lifespanSeconds())
                                    : "",
                            options.initialDebris() != null
                                    ? String.format(", initial debris %d", options.initialDebris())
                                    : ""
                    );
                    ctx.getSource().sendSuccess(() -> Component.literal(
                            "Summoned " + options.label() + " at your position" + detail + "."
                    ), true);
                    return 1;
                })
                .orElse(0);
    }

    /**
     * Range comes from TornadoConfig, with the configured funnel height itself as the upper bound.
     */
    private static FloatArgumentType funnelHeightArgument() {
        return FloatArgumentType.floatArg(TornadoConfig.MIN_FUNNEL_HEIGHT_BLOCKS, TornadoConfig.FUNNEL_HEIGHT_BLOCKS);
    }

    private static FloatArgumentType funnelTopWidthArgument() {
        // Top width accepts 1.2 to 10.0.
        return FloatArgumentType.floatArg(1.2F, 10.0F);
    }

    /**
     * 10 to 180 seconds, shared by set_tornado_duration and the summon duration step.
     */
    private static IntegerArgumentType lifespanSecondsArgument() {
        int minSeconds = 10;
        int maxSeconds = 180;
        return IntegerArgumentType.integer(minSeconds, maxSeconds);
    }

    /**
     * The same config bounds apply to initial_debris and set_tornado_debris.
     */
    private static IntegerArgumentType debrisAmountArgument() {
        return IntegerArgumentType.integer(TornadoConfig.MIN_DEBRIS_AMOUNT, TornadoConfig.MAX_DEBRIS_AMOUNT);
    }

    private static int clearAllStorms(CommandSourceStack source) {
        int removed = TornadoSpawner.clearAllTornados(source.getServer());
        if (removed == 0) {
            source.sendSuccess(() -> Component.literal("No active whirlwinds to remove."), true);
        } else {
            source.sendSuccess(
                    () -> Component.literal("Removed " + removed + " whirlwind" + (removed == 1 ? "" : "s") + "."),
                    true
            );
        }
        // The result is never 0: an empty clear still returns 1, otherwise the number removed.
        return removed > 0 ? removed : 1;
    }

    private static int clearAllPocketClouds(CommandSourceStack source) {
        int removed = PocketCloudSpawner.clearAll(source.getServer());
        if (removed == 0) {
            source.sendSuccess(() -> Component.literal("No pocket clouds to remove."), true);
        } else {
            source.sendSuccess(
                    () -> Component.literal("Removed " + removed + " pocket cloud" + (removed == 1 ? "" : "s") + "."),
                    true
            );
        }
        // Same result rule as clearAllStorms.
        return removed > 0 ? removed : 1;
    }

    /**
     * Searches the player's level from the player's position. The message reads the amount back
     * from the tornado after setting it, so it shows what the tornado stored rather than the raw
     * argument.
     */
    private static int setNearestTornadoDebris(CommandSourceStack source, int amount) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        return TornadoSpawner.findNearestTornado(player.level(), player)
                .map(tornado -> {
                    tornado.setDebrisAmount(amount);
                    source.sendSuccess(
                            () -> Component.literal(String.format(
                                    "Nearest whirlwind debris amount set to %d (0 disables debris damage).",
                                    tornado.getDebrisAmount()
                            )),
                            true
                    );
                    return 1;
                })
                .orElseGet(() -> {
                    source.sendFailure(Component.literal("No active whirlwind found nearby."));
                    return 0;
                });
    }

    private static int setNearestTornadoDuration(CommandSourceStack source, int seconds) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        return TornadoSpawner.findNearestTornado(player.level(), player)
                .map(tornado -> {
                    // A false return, for a tornado already fading out, fails with result 0.
                    if (!tornado.setRemainingLifespanSeconds(seconds)) {
                        source.sendFailure(Component.literal("That whirlwind is already fading out."));
                        return 0;
                    }
                    // Shows the requested seconds and the remaining lifespan read back in
                    // milliseconds, e.g. 60000 ms is shown as 60.0 s.
                    source.sendSuccess(
                            () -> Component.literal(String.format(
                                    "Nearest whirlwind will fade in %d seconds (%.1f s remaining).",
                                    seconds,
                                    tornado.getRemainingLifespanMs() / 1000.0f
                            )),
                            true
                    );
                    return 1;
                })
                .orElseGet(() -> {
                    source.sendFailure(Component.literal("No active whirlwind found nearby."));
                    return 0;
                });
    }

    private static int setNearestStationary(CommandSourceStack source, boolean stationary)
            throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        return TornadoSpawner.findNearestTornado(player.level(), player)
                .map(tornado -> {
                    // Also serves set_mobile with stationary false, using the same nearest-tornado
                    // lookup as the other setters.
                    tornado.setStationary(stationary);
                    source.sendSuccess(
                            () -> Component.literal(stationary ? "Nearest storm is now stationary." : "Nearest storm is now mobile."),
                            true
                    );
                    return 1;
                })
                .orElseGet(() -> {
                    source.sendFailure(Component.literal("No active whirlwind found nearby."));
                    return 0;
                });
    }
}
