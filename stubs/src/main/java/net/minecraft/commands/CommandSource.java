// Stand-in for Minecraft's CommandSource: where command feedback goes (a player's chat, the console, nowhere).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /**
     * Unlike Minecraft's NULL, which accepts no feedback, this keeps the three true defaults.
     */
    CommandSource NULL = message -> {
    };

    void sendSystemMessage(Component message);

    default boolean acceptsSuccess() {
        return true;
    }

    default boolean acceptsFailure() {
        return true;
    }

    default boolean shouldInformAdmins() {
        return true;
    }
}
