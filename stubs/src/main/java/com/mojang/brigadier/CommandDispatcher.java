// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses lines against it and runs them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    public static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";
    public static final String EXPECTED_SEPARATOR = "Expected whitespace to end one argument, but found trailing data";

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(new StringReader(input), source);
    }

    public int execute(StringReader input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * Brigadier follows redirects and forks and reports results to a result consumer; this stub
     * runs only the single command of the parsed context and returns its value.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            if (parse.getContext().isRangeEmpty()) {
                throw CommandSyntaxException.at(UNKNOWN_COMMAND, reader);
            }
            throw CommandSyntaxException.at(UNKNOWN_ARGUMENT, reader);
        }
        CommandContext<S> context = parse.getContext().build(reader.getString());
        Command<S> command = context.getCommand();
        if (command == null) {
            throw CommandSyntaxException.at(UNKNOWN_COMMAND, reader);
        }
        return command.run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader command, S source) {
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source, root, command.getCursor());
        return parseNodes(root, command, context);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader,
                                       CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        int cursor = originalReader.getCursor();

        for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
            if (!child.canUse(source)) {
                continue;
            }
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            // Only CommandSyntaxException is caught here, while Brigadier also turns a
            // RuntimeException from a node's parse into a recorded parse error.
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR_CHAR) {
                    throw CommandSyntaxException.at(EXPECTED_SEPARATOR, reader);
                }
            } catch (CommandSyntaxException ex) {
                errors.put(child, ex);
                reader.setCursor(cursor);
                continue;
            }
            context.withCommand(child.getCommand());
            // Brigadier checks for one character instead of two when the child redirects, and then
            // goes on parsing at the redirect target; this stub has no redirects and always
            // descends into the child itself.
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, new LinkedHashMap<>()));
            }
        }

        if (!potentials.isEmpty()) {
            potentials.sort((a, b) -> {
                boolean aLeft = a.getReader().canRead();
                boolean bLeft = b.getReader().canRead();
                if (aLeft != bLeft) {
                    return aLeft ? 1 : -1;
                }
                boolean aErr = !a.getExceptions().isEmpty();
                boolean bErr = !b.getExceptions().isEmpty();
                if (aErr != bErr) {
                    return aErr ? 1 : -1;
                }
                return 0;
            });
            return potentials.getFirst();
        }
        return new ParseResults<>(contextSoFar, originalReader, errors);
    }
}
