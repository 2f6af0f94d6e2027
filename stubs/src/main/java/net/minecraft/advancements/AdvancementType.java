// Stand-in for Minecraft's AdvancementType: the frame of an advancement, which picks the chat announcement wording.
package net.minecraft.advancements;

public enum AdvancementType {
    TASK("task", "has made the advancement"),
    CHALLENGE("challenge", "has completed the challenge"),
    GOAL("goal", "has reached the goal");

    private final String name;
    private final String announcement;

    AdvancementType(String name, String announcement) {
        this.name = name;
        this.announcement = announcement;
    }

    public String getSerializedName() {
        return name;
    }

    /**
     * Fixed English text here, while Minecraft builds the announcement from the translation key
     * chat.type.advancement followed by the type's name.
     */
    public String announcement() {
        return announcement;
    }

    public static AdvancementType byName(String name) {
        for (AdvancementType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return TASK;
    }
}
