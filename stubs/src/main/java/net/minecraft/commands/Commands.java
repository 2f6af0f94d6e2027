// Stand-in for Minecraft's Commands: the server's command dispatcher, builder helpers, and running a typed line.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.commands.GameRuleCommand;
import net.minecraft.server.commands.WeatherCommand;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;

public class Commands {
    public static final String UNEXPECTED_ERROR = "An unexpected error occurred trying to execute that command";

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** An empty dispatcher; the server registers the vanilla commands it wants. */
    public Commands() {
    }

    /** A dispatcher with the vanilla commands of this stand-in (weather, gamerule) registered. */
    public Commands(CommandSelection selection, CommandBuildContext context) {
        // The selection is not consulted in this stub, whereas Minecraft registers each command
        // only when the selection includes it.
        WeatherCommand.register(dispatcher);
        GameRuleCommand.register(dispatcher, context);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static Predicate<CommandSourceStack> hasPermission(PermissionLevel level) {
        return source -> source.permissions().hasPermission(new Permission.HasCommandLevel(level));
    }

    /** Runs a line as typed in chat or the console (a leading '/' is dropped); failures go to the source. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        return performCommand(dispatcher.parse(line, source), line);
    }

    public int performCommand(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getRawMessage()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                source.sendFailure(errorContext(e.getInput(), e.getCursor()));
            }
            return 0;
        } catch (RuntimeException e) {
            System.err.println("Command exception: /" + command);
            e.printStackTrace();
            source.sendFailure(Component.literal(UNEXPECTED_ERROR));
            return 0;
        }
    }

    // "...<up to 10 chars before the error><rest of the line><--[HERE]", like vanilla's chat line under an error.
    private static Component errorContext(String input, int cursor) {
        int at = Math.min(input.length(), cursor);
        // Unlike Minecraft's version, this line has no click event that puts the command back into
        // chat, and the marker is fixed text rather than a translated, red one.
        MutableComponent line = Component.literal(at > 10 ? "..." : "").withStyle(ChatFormatting.GRAY);
        line.append(Component.literal(input.substring(Math.max(0, at - 10), at)).withStyle(ChatFormatting.GRAY));
        if (at < input.length()) {
            line.append(Component.literal(input.substring(at)).withStyle(ChatFormatting.UNDERLINE));
        }
        line.append(Component.literal("<--[HERE]").withStyle(ChatFormatting.ITALIC));
        return line;
    }

    public enum CommandSelection {
        ALL(true, true),
        DEDICATED(false, true),
        INTEGRATED(true, false);

        private final boolean includeIntegrated;
        private final boolean includeDedicated;

        CommandSelection(boolean includeIntegrated, boolean includeDedicated) {
            this.includeIntegrated = includeIntegrated;
            this.includeDedicated = includeDedicated;
        }

        public boolean includeIntegrated() {
            return includeIntegrated;
        }

        public boolean includeDedicated() {
            return includeDedicated;
        }
    }
}
