// Stand-in for Minecraft's OptionsSubScreen: an options screen with a list of option rows and a Done button.
package net.minecraft.client.gui.screens.options;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class OptionsSubScreen extends Screen {
    protected final Screen lastScreen;
    protected final Options options;
    protected OptionsList list;

    public OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        // Unlike Minecraft, which also adds a title header and places every widget in a
        // header-and-footer layout, this stub adds only the contents and the Done button, with no
        // positioning.
        addContents();
        addFooter();
    }

    protected void addContents() {
        this.list = new OptionsList(this.minecraft, this.width, this);
        addOptions();
    }

    protected abstract void addOptions();

    protected void addFooter() {
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose()).width(200).build());
    }

    /** The option rows' widgets, then the screen's own (the Done button). */
    @Override
    public List<AbstractWidget> children() {
        List<AbstractWidget> all = new ArrayList<>();
        if (this.list != null) {
            all.addAll(this.list.widgets());
        }
        all.addAll(super.children());
        return all;
    }

    public OptionsList optionsList() {
        return this.list;
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.lastScreen);
    }
}
