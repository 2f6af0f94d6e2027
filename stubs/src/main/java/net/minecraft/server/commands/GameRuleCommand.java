// Stand-in for Minecraft's /gamerule <rule> [value]: rules looked up in GAME_RULE by id (legacy aliases resolve there).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;

public class GameRuleCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) {
        register(dispatcher);
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("gamerule")
                .requires(Commands.hasPermission(PermissionLevel.GAMEMASTERS))
                .then(Commands.argument("rule", new RuleArgument())
                        .executes(ctx -> queryRule(ctx.getSource(), ctx.getArgument("rule", GameRule.class)))
                        .then(Commands.argument("value", StringArgumentType.word())
                                .executes(ctx -> setRule(ctx, ctx.getArgument("rule", GameRule.class),
                                        StringArgumentType.getString(ctx, "value"))))));
    }

    private static <T> int queryRule(CommandSourceStack source, GameRule<T> rule) {
        GameRules rules = source.getLevel().getGameRules();
        String value = rules.getAsString(rule);
        // The reply is fixed English text, while Minecraft's /gamerule sends a translatable
        // message. The same holds for the "now set to" reply in setRule.
        source.sendSuccess(() -> Component.literal("Gamerule " + rule.id() + " is currently set to: " + value), false);
        return result(rules.get(rule));
    }

    private static <T> int setRule(CommandContext<CommandSourceStack> ctx, GameRule<T> rule, String text)
            throws CommandSyntaxException {
        CommandSourceStack source = ctx.getSource();
        Optional<T> parsed = rule.parse(text);
        if (parsed.isEmpty()) {
            List<ParsedCommandNode<CommandSourceStack>> nodes = ctx.getNodes();
            int cursor = nodes.isEmpty() ? ctx.getInput().length() : nodes.getLast().start();
            throw new CommandSyntaxException(invalidValueMessage(rule, text), ctx.getInput(), cursor);
        }
        GameRules rules = source.getLevel().getGameRules();
        rules.set(rule, parsed.get(), source.getServer());
        String value = rules.getAsString(rule);
        source.sendSuccess(() -> Component.literal("Gamerule " + rule.id() + " is now set to: " + value), true);
        return result(parsed.get());
    }

    private static int result(Object value) {
        if (value instanceof Integer i) {
            return i;
        }
        if (value instanceof Boolean b) {
            return b ? 1 : 0;
        }
        return 1;
    }

    private static String invalidValueMessage(GameRule<?> rule, String text) {
        if (rule.valueClass() == Boolean.class) {
            return "Invalid boolean, expected 'true' or 'false' but found '" + text + "'";
        }
        if (rule.valueClass() == Integer.class) {
            try {
                Integer.parseInt(text);
                return "Value " + text + " is out of range for gamerule " + rule.id();
            } catch (NumberFormatException e) {
                return "Invalid integer '" + text + "'";
            }
        }
        return "Invalid value '" + text + "' for gamerule " + rule.id() + ", expected one of: "
                + String.join(", ", rule.suggestions());
    }

    // Reads a rule id and finds the rule in GAME_RULE; unknown ids fail like vanilla's registry arguments.
    private static final class RuleArgument implements ArgumentType<GameRule<?>> {
        @Override
        public GameRule<?> parse(StringReader reader) throws CommandSyntaxException {
            int start = reader.getCursor();
            Identifier id = IdentifierArgument.id().parse(reader);
            GameRule<?> rule = BuiltInRegistries.GAME_RULE.getValue(id);
            if (rule == null) {
                reader.setCursor(start);
                throw CommandSyntaxException.at("Can't find element '" + id + "' of type 'minecraft:game_rule'",
                        reader);
            }
            return rule;
        }
    }
}
