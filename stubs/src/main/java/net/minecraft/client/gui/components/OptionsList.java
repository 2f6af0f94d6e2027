// Stand-in for Minecraft's OptionsList: the rows of an options screen (headers and rows of one or two widgets).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

public class OptionsList {
    private static final int ROW_WIDTH = 310;

    /** A row: a header text, or up to two widgets. */
    public record Entry(Component header, List<AbstractWidget> widgets) {
    }

    private final Minecraft minecraft;
    private final OptionsSubScreen screen;
    private final int width;
    private final List<Entry> entries = new ArrayList<>();

    public OptionsList(Minecraft minecraft, int width, OptionsSubScreen screen) {
        this.minecraft = minecraft;
        this.width = width;
        this.screen = screen;
    }

    public int getRowWidth() {
        return ROW_WIDTH;
    }

    public void addHeader(Component header) {
        this.entries.add(new Entry(header, List.of()));
    }

    public void addSmall(AbstractWidget left, AbstractWidget right) {
        List<AbstractWidget> row = new ArrayList<>();
        row.add(left);
        if (right != null) {
            row.add(right);
        }
        this.entries.add(new Entry(null, List.copyOf(row)));
    }

    public List<Entry> entries() {
        return this.entries;
    }

    public List<AbstractWidget> widgets() {
        List<AbstractWidget> all = new ArrayList<>();
        for (Entry entry : this.entries) {
            all.addAll(entry.widgets());
        }
        return all;
    }
}
