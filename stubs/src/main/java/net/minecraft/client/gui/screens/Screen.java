// Stand-in for Minecraft's Screen: a titled set of widgets; init() builds them, onClose() leaves the screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return this.title;
    }

    /** Called by Minecraft.setScreen: sets size and rebuilds the widgets through init(). */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        this.widgets.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        this.widgets.add(widget);
        return widget;
    }

    /** Every widget of the screen, in the order they were added. */
    public List<AbstractWidget> children() {
        return List.copyOf(this.widgets);
    }

    public void tick() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void onClose() {
        this.minecraft.setScreen(null);
    }

    public void removed() {
    }
}
