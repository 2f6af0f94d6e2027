// Stand-in for Minecraft's TranslatableContents: a language key with %s / %n$s arguments, resolved through Language.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public String getFallback() {
        return fallback;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public void appendString(StringBuilder target) {
        Language language = Language.getInstance();
        String format = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
        StringBuilder out = new StringBuilder();
        boolean missingArg = false;
        int argIndex = 0;
        int i = 0;
        while (i < format.length()) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) {
                out.append(c);
                i++;
                continue;
            }
            char next = format.charAt(i + 1);
            if (next == '%') {
                out.append('%');
                i += 2;
            } else if (next == 's') {
                missingArg |= !appendArg(out, argIndex++);
                i += 2;
            } else {
                int j = i + 1;
                while (j < format.length() && Character.isDigit(format.charAt(j))) {
                    j++;
                }
                if (j > i + 1 && format.startsWith("$s", j)) {
                    missingArg |= !appendArg(out, Integer.parseInt(format.substring(i + 1, j)) - 1);
                    i = j + 2;
                } else {
                    // Vanilla rejects any specifier other than %s, %n$s and %% and then shows the
                    // whole template unformatted; here the stray character is just copied and the
                    // rest is still formatted.
                    out.append(c);
                    i++;
                }
            }
        }
        // Like vanilla, a template naming a missing argument is shown as it is.
        target.append(missingArg ? format : out);
    }

    private boolean appendArg(StringBuilder out, int index) {
        if (index < 0 || index >= args.length) {
            return false;
        }
        Object arg = args[index];
        out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Objects.equals(fallback, t.fallback)
            && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback) * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
