// Stand-in for Minecraft's ClickEvent: what clicking a piece of chat text does.
package net.minecraft.network.chat;

import java.net.URI;

public interface ClickEvent {
    Action action();

    /**
     * Vanilla's Action also has SHOW_DIALOG and CUSTOM, each with a record; this stub has five.
     */
    enum Action {
        OPEN_URL,
        RUN_COMMAND,
        SUGGEST_COMMAND,
        CHANGE_PAGE,
        COPY_TO_CLIPBOARD
    }

    record OpenUrl(URI uri) implements ClickEvent {
        @Override
        public Action action() {
            return Action.OPEN_URL;
        }
    }

    record RunCommand(String command) implements ClickEvent {
        @Override
        public Action action() {
            return Action.RUN_COMMAND;
        }
    }

    record SuggestCommand(String command) implements ClickEvent {
        @Override
        public Action action() {
            return Action.SUGGEST_COMMAND;
        }
    }

    record ChangePage(int page) implements ClickEvent {
        @Override
        public Action action() {
            return Action.CHANGE_PAGE;
        }
    }

    record CopyToClipboard(String value) implements ClickEvent {
        @Override
        public Action action() {
            return Action.COPY_TO_CLIPBOARD;
        }
    }
}
