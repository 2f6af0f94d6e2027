/*
 * Builds an options sub-screen in three sections: performance, interface and tornado game rules.
 * Slider and toggle changes in the first two sections write straight into the shared
 * JaldeLioSettings object, which is saved only when the screen closes. Each game-rule control
 * instead calls JaldeLioGameRulesAccess on every change, passing the client instance. Game-rule
 * state is synced from any open world before the controls are built, and the hint lines differ
 * depending on whether a live world exists.
 */
package net.jaldelio.client.config;

import net.jaldelio.config.JaldeLioGameRulesAccess;
import net.jaldelio.config.JaldeLioSettings;
import net.jaldelio.gamerule.TornadoDestructionMode;
import net.jaldelio.gamerule.TornadoPullMode;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Client config screen holding the presentation settings plus the tornado game rules. Settings are
 * stored through {@link JaldeLioSettings}, game rules through {@link JaldeLioGameRulesAccess}.
 */
public class JaldeLioConfigScreen extends OptionsSubScreen {
    public JaldeLioConfigScreen(Screen parent) {
        super(parent, Minecraft.getInstance().options, Component.translatable("config.gales_storms.title"));
    }

    @Override
    protected void addOptions() {
        JaldeLioSettings settings = JaldeLioSettings.get();
        // The sync runs before any control below reads its starting value.
        JaldeLioGameRulesAccess.syncFromOpenWorld(this.minecraft);
        int full = this.list.getRowWidth();
        // Paired rows split the width with a 10-pixel gap; a 310-pixel row gives two 150-pixel
        // buttons.
        int half = (full - 10) / 2;

        this.list.addHeader(Component.translatable("config.gales_storms.section.performance"));
        this.list.addSmall(particleSlider(settings, full), null);
        this.list.addSmall(spawnSlider(settings, full), null);
        this.list.addSmall(debrisToggle(settings, full), null);

        this.list.addHeader(Component.translatable("config.gales_storms.section.interface"));
        this.list.addSmall(dedicatedCreativeTabToggle(settings, full), null);

        this.list.addHeader(Component.translatable("config.gales_storms.section.gamerules"));
        addGameRuleHints();
        this.list.addSmall(pullButton(full), null);
        this.list.addSmall(destructionButton(full), null);
        // Each toggle starts from the settings field but writes through setBoolean by the
        // field-name string, so that string must match what JaldeLioGameRulesAccess expects.
        this.list.addSmall(boolToggle(settings.tornadoStorms, "tornadoStorms", "gamerule.gales_storms.tornado_storms", full), null);
        this.list.addSmall(
            boolToggle(settings.tornadoBurnFlammables, "tornadoBurnFlammables", "gamerule.gales_storms.tornado_burn_flammables", half),
            boolToggle(settings.tornadoFreezeWater, "tornadoFreezeWater", "gamerule.gales_storms.tornado_freeze_water", half)
        );
        this.list.addSmall(
            boolToggle(settings.hail, "hail", "gamerule.gales_storms.hail", half),
            boolToggle(settings.hailDamage, "hailDamage", "gamerule.gales_storms.hail_damage", half)
        );
        this.list.addSmall(
            boolToggle(settings.tornadoDebris, "tornadoDebris", "gamerule.gales_storms.tornado_debris", half),
            boolToggle(settings.tornadoDebrisDamage, "tornadoDebrisDamage", "gamerule.gales_storms.tornado_debris_damage", half)
        );
    }

    private void addGameRuleHints() {
        // With a live world one hint is shown; otherwise two hints explain saving and applying on
        // load. The commands hint is always added.
        if (JaldeLioGameRulesAccess.hasLiveWorld(this.minecraft)) {
            this.list.addHeader(Component.translatable("config.gales_storms.gamerules.hint_live"));
        } else {
            this.list.addHeader(Component.translatable("config.gales_storms.gamerules.hint_saved"));
            this.list.addHeader(Component.translatable("config.gales_storms.gamerules.hint_on_load"));
        }
        this.list.addHeader(Component.translatable("config.gales_storms.gamerules.hint_commands"));
    }

    private AbstractSliderButton particleSlider(JaldeLioSettings settings, int width) {
        // Slider positions 0 to 1 map to multipliers 0 to 2, so the starting position is the
        // multiplier halved; a multiplier of 1.5 starts the slider at 0.75.
        return new AbstractSliderButton(0, 0, width, 20, particleLabel(settings.particleMultiplierClamped()),
            Mth.clamp(settings.particleMultiplierClamped() / 2.0F, 0.0F, 1.0F)) {
            @Override
            protected void updateMessage() {
                float mult = (float) (this.value * 2.0D);
                this.setMessage(particleLabel(mult));
            }

            @Override
            protected void applyValue() {
                // Since the slider value stays between 0 and 1, the stored multiplier stays
                // between 0 and 2.
                settings.particleMultiplier = (float) (this.value * 2.0D);
            }
        };
    }

    private AbstractSliderButton spawnSlider(JaldeLioSettings settings, int width) {
        return new AbstractSliderButton(0, 0, width, 20, spawnLabel(settings.spawnFrequencyMultiplierClamped()),
            Mth.clamp(settings.spawnFrequencyMultiplierClamped() / 2.0F, 0.0F, 1.0F)) {
            @Override
            protected void updateMessage() {
                float mult = (float) (this.value * 2.0D);
                this.setMessage(spawnLabel(mult));
            }

            @Override
            protected void applyValue() {
                settings.spawnFrequencyMultiplier = (float) (this.value * 2.0D);
            }
        };
    }

    private CycleButton<Boolean> debrisToggle(JaldeLioSettings settings, int width) {
        return CycleButton.onOffBuilder(settings.debrisVisualsEnabled)
            .create(0, 0, width, 20, Component.translatable("config.gales_storms.debris_visuals"),
                (button, value) -> settings.debrisVisualsEnabled = value);
    }

    private CycleButton<Boolean> dedicatedCreativeTabToggle(JaldeLioSettings settings, int width) {
        return CycleButton.onOffBuilder(settings.dedicatedCreativeTab)
            .create(0, 0, width, 20,
                Component.translatable("config.gales_storms.dedicated_creative_tab"),
                (button, value) -> settings.dedicatedCreativeTab = value);
    }

    private Button pullButton(int width) {
        // The current mode is read again on each click instead of captured once, so the cycle
        // continues from whatever value is now stored.
        return Button.builder(pullButtonLabel(JaldeLioGameRulesAccess.currentPullMode()), button -> {
            TornadoPullMode next = cyclePull(JaldeLioGameRulesAccess.currentPullMode());
            JaldeLioGameRulesAccess.setPullMode(this.minecraft, next);
            button.setMessage(pullButtonLabel(next));
        }).width(width).build();
    }

    private Button destructionButton(int width) {
        return Button.builder(destructionButtonLabel(JaldeLioGameRulesAccess.currentDestructionMode()), button -> {
            TornadoDestructionMode next = cycleDestruction(JaldeLioGameRulesAccess.currentDestructionMode());
            JaldeLioGameRulesAccess.setDestructionMode(this.minecraft, next);
            button.setMessage(destructionButtonLabel(next));
        }).width(width).build();
    }

    private CycleButton<Boolean> boolToggle(boolean initial, String field, String labelKey, int width) {
        return CycleButton.onOffBuilder(initial)
            .create(0, 0, width, 20, Component.translatable(labelKey),
                (button, value) -> JaldeLioGameRulesAccess.setBoolean(this.minecraft, field, value));
    }

    private static Component pullButtonLabel(TornadoPullMode mode) {
        // The per-mode translation key ends with the enum constant name, so renaming a constant
        // needs a matching language entry.
        return Component.translatable("gamerule.gales_storms.tornado_pull")
            .append(": ")
            .append(Component.translatable("gamerule.gales_storms.tornado_pull." + mode.name()));
    }

    private static Component destructionButtonLabel(TornadoDestructionMode mode) {
        return Component.translatable("gamerule.gales_storms.tornado_destruction")
            .append(": ")
            .append(Component.translatable("gamerule.gales_storms.tornado_destruction." + mode.name()));
    }

    private static TornadoPullMode cyclePull(TornadoPullMode current) {
        TornadoPullMode[] values = TornadoPullMode.values();
        // Steps to the next constant and wraps past the last; with three values, ordinal 2 goes to
        // ordinal 0.
        return values[(current.ordinal() + 1) % values.length];
    }

    private static TornadoDestructionMode cycleDestruction(TornadoDestructionMode current) {
        TornadoDestructionMode[] values = TornadoDestructionMode.values();
        return values[(current.ordinal() + 1) % values.length];
    }

    private static Component particleLabel(float mult) {
        // The multiplier is shown as a rounded percentage; 1.234 shows as 123.
        int pct = Math.round(mult * 100.0F);
        return Component.translatable("config.gales_storms.particles", pct);
    }

    private static Component spawnLabel(float mult) {
        int pct = Math.round(mult * 100.0F);
        return Component.translatable("config.gales_storms.spawn_frequency", pct);
    }

    @Override
    public void onClose() {
        // Settings are saved before the parent screen is restored, so slider and toggle changes
        // made here persist.
        JaldeLioSettings.save();
        super.onClose();
    }
}
