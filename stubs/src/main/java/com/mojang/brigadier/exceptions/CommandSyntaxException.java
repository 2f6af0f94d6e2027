// Stand-in for Brigadier's CommandSyntaxException: a parse/run failure with the input and the cursor where it happened.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

/**
 * Carries a plain string message with no exception type, unlike Brigadier, which holds a
 * CommandExceptionType and a Message.
 */
public class CommandSyntaxException extends Exception {
    public static final int CONTEXT_AMOUNT = 10;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String rawMessage) {
        this(rawMessage, null, -1);
    }

    public CommandSyntaxException(String rawMessage, String input, int cursor) {
        // Never fills in a stack trace, unlike Brigadier, where the ENABLE_COMMAND_STACK_TRACES
        // switch, on by default, decides.
        super(rawMessage, null, false, false);
        this.rawMessage = rawMessage;
        this.input = input;
        this.cursor = cursor;
    }

    public static CommandSyntaxException at(String rawMessage, StringReader reader) {
        return new CommandSyntaxException(rawMessage, reader.getString(), reader.getCursor());
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? rawMessage : rawMessage + " at position " + cursor + ": " + context;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    /** The few characters before the cursor, as "...text<--[HERE]"; null without input. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int end = Math.min(input.length(), cursor);
        StringBuilder builder = new StringBuilder();
        if (end > CONTEXT_AMOUNT) {
            builder.append("...");
        }
        builder.append(input, Math.max(0, end - CONTEXT_AMOUNT), end);
        builder.append("<--[HERE]");
        return builder.toString();
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }
}
