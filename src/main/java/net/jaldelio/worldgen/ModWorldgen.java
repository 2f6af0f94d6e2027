package net.jaldelio.worldgen;

/** Procedural worldgen registries (structures, structure pieces). */
public final class ModWorldgen {
    private ModWorldgen() {}

    /**
     * This only delegates to the structure registrations.
     */
    public static void register() {
        ModStructures.register();
    }
}
