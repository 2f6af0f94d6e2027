// Stand-in for Minecraft's Style: colour, formats and click/hover events of a component (immutable).
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

/**
 * This stub has no font or shadow colour, both of which Minecraft's Style carries.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null, null, null);
    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;
    private final String insertion;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                  Boolean obfuscated, ClickEvent clickEvent, HoverEvent hoverEvent, String insertion) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.insertion = insertion;
    }

    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return bold == Boolean.TRUE;
    }

    public boolean isItalic() {
        return italic == Boolean.TRUE;
    }

    public boolean isUnderlined() {
        return underlined == Boolean.TRUE;
    }

    public boolean isStrikethrough() {
        return strikethrough == Boolean.TRUE;
    }

    public boolean isObfuscated() {
        return obfuscated == Boolean.TRUE;
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public HoverEvent getHoverEvent() {
        return hoverEvent;
    }

    public String getInsertion() {
        return insertion;
    }

    public boolean isEmpty() {
        return this.equals(EMPTY);
    }

    /**
     * Every with* method here builds a new Style, even when the value is unchanged. Minecraft's
     * returns the same instance in that case, so identity checks against EMPTY can give different
     * results.
     */
    public Style withColor(TextColor c) {
        return new Style(c, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
    }

    public Style withColor(ChatFormatting format) {
        return withColor(format != null ? TextColor.fromLegacyFormat(format) : null);
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withBold(Boolean b) {
        return new Style(color, b, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
    }

    public Style withItalic(Boolean b) {
        return new Style(color, bold, b, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
    }

    public Style withUnderlined(Boolean b) {
        return new Style(color, bold, italic, b, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
    }

    public Style withStrikethrough(Boolean b) {
        return new Style(color, bold, italic, underlined, b, obfuscated, clickEvent, hoverEvent, insertion);
    }

    public Style withObfuscated(Boolean b) {
        return new Style(color, bold, italic, underlined, strikethrough, b, clickEvent, hoverEvent, insertion);
    }

    public Style withClickEvent(ClickEvent e) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, e, hoverEvent, insertion);
    }

    public Style withHoverEvent(HoverEvent e) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, e, insertion);
    }

    public Style withInsertion(String s) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, s);
    }

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case OBFUSCATED -> withObfuscated(true);
            case BOLD -> withBold(true);
            case STRIKETHROUGH -> withStrikethrough(true);
            case UNDERLINE -> withUnderlined(true);
            case ITALIC -> withItalic(true);
            case RESET -> EMPTY;
            default -> withColor(format);
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return style;
    }

    // Fills this style's unset fields from the given parent style.
    public Style applyTo(Style parent) {
        if (this == EMPTY) {
            return parent;
        }
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
            italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
            strikethrough != null ? strikethrough : parent.strikethrough, obfuscated != null ? obfuscated : parent.obfuscated,
            clickEvent != null ? clickEvent : parent.clickEvent, hoverEvent != null ? hoverEvent : parent.hoverEvent,
            insertion != null ? insertion : parent.insertion);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
            && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
            && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated)
            && Objects.equals(clickEvent, s.clickEvent) && Objects.equals(hoverEvent, s.hoverEvent)
            && Objects.equals(insertion, s.insertion));
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
    }

    @Override
    public String toString() {
        // Prints only the colour, bold and the two events, while Minecraft's lists every field
        // that is set.
        return "Style{color=" + color + ", bold=" + bold + ", click=" + clickEvent + ", hover=" + hoverEvent + "}";
    }
}
