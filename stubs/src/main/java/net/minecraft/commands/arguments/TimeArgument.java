// Stand-in for Minecraft's TimeArgument: a duration in ticks; a bare number is ticks, suffix t, s (x20) or d (x24000).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

public class TimeArgument implements ArgumentType<Integer> {
    private static final Map<String, Integer> UNITS = Map.of("d", 24000, "s", 20, "t", 1, "", 1);

    private final int minimum;

    private TimeArgument(int minimum) {
        this.minimum = minimum;
    }

    public static TimeArgument time() {
        return new TimeArgument(0);
    }

    public static TimeArgument time(int minimum) {
        return new TimeArgument(minimum);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        float amount = reader.readFloat();
        String unit = reader.readUnquotedString();
        Integer factor = UNITS.get(unit);
        if (factor == null) {
            throw CommandSyntaxException.at("Invalid unit", reader);
        }
        int ticks = Math.round(amount * factor);
        if (ticks < minimum) {
            throw CommandSyntaxException.at("The tick count must not be less than " + minimum + ", found " + ticks,
                    reader);
        }
        return ticks;
    }
}
