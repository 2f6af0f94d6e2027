// Stand-in for Minecraft's DisplayInfo: title, description and frame of an advancement, and whether it is announced.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public record DisplayInfo(Component title, Component description, AdvancementType type, boolean showToast,
        boolean announceChat, boolean hidden) {
    public Component getTitle() {
        return title;
    }

    public Component getDescription() {
        return description;
    }

    public AdvancementType getType() {
        return type;
    }

    public boolean shouldAnnounceChat() {
        return announceChat;
    }
}
