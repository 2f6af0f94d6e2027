package net.jaldelio.command;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.util.TornadoClassification;
import net.jaldelio.util.TornadoSpawner;
import net.minecraft.server.level.ServerPlayer;

/**
 * Parsed appearance options for a summoned storm column. Unset optional
 * sizing values are passed on as {@code null}.
 */
public record SummonStormOptions(
	boolean whirlwind,
	boolean burn,
	boolean chill,
	boolean soul,
	boolean stationary,
	boolean facing,
	Float topWidthBlocks,
	Float heightBlocks,
	Float lifespanSeconds,
	Integer initialDebris
) {
    /** Tornado defaults: flavor flags off, default tornado height, other sizing left unset. */
    public static SummonStormOptions tornadoDefaults() {
        return new SummonStormOptions(false, false, false, false, false, false, null, TornadoConfig.FUNNEL_HEIGHT_BLOCKS, null, null);
    }

    /** Whirlwind defaults: flavor flags off, default whirlwind height, other sizing left unset. */
    public static SummonStormOptions whirlwindDefaults() {
        // Setting whirlwind here is what makes toAppearance pick the WINDWHIRL form; the height is
        // a fixed 28 blocks rather than a config value.
        return new SummonStormOptions(true, false, false, false, false, false, null, 28.0F, null, null);
    }

    /** {@return a copy with {@code burn} flavor enabled} */
    public SummonStormOptions withBurn() {
        // The three flavors are exclusive: each flavor setter clears the other two, so the last
        // one applied wins, while stationary and facing carry over.
        return new SummonStormOptions(whirlwind, true, false, false, stationary, facing, topWidthBlocks, heightBlocks, lifespanSeconds, initialDebris);
    }

    /** {@return a copy with {@code chill} flavor enabled} */
    public SummonStormOptions withChill() {
        return new SummonStormOptions(whirlwind, false, true, false, stationary, facing, topWidthBlocks, heightBlocks, lifespanSeconds, initialDebris);
    }

    /** {@return a copy with {@code soul} flavor enabled} */
    public SummonStormOptions withSoul() {
        return new SummonStormOptions(whirlwind, false, false, true, stationary, facing, topWidthBlocks, heightBlocks, lifespanSeconds, initialDebris);
    }

    /** {@return a copy with {@code stationary} pinned on} */
    public SummonStormOptions withStationary() {
        return new SummonStormOptions(whirlwind, burn, chill, soul, true, facing, topWidthBlocks, heightBlocks, lifespanSeconds, initialDebris);
    }

    /** {@return a copy that travels in the player's look direction} */
    public SummonStormOptions withFacing() {
        return new SummonStormOptions(whirlwind, burn, chill, soul, stationary, true, topWidthBlocks, heightBlocks, lifespanSeconds, initialDebris);
    }

    /** {@return a copy with an explicit top width, in blocks} */
    public SummonStormOptions withTopWidth(float widthBlocks) {
        return new SummonStormOptions(whirlwind, burn, chill, soul, stationary, facing, widthBlocks, heightBlocks, lifespanSeconds, initialDebris);
    }

    /** {@return a copy with an explicit column height, in blocks} */
    public SummonStormOptions withHeight(float heightBlocks) {
        // The parameter shadows the component, so the new height goes into the copy.
        return new SummonStormOptions(whirlwind, burn, chill, soul, stationary, facing, topWidthBlocks, heightBlocks, lifespanSeconds, initialDebris);
    }

    /** {@return a copy with an explicit lifespan, in seconds} */
    public SummonStormOptions withDuration(float seconds) {
        return new SummonStormOptions(whirlwind, burn, chill, soul, stationary, facing, topWidthBlocks, heightBlocks, seconds, initialDebris);
    }

    /** {@return a copy with an explicit initial debris count} */
    public SummonStormOptions withInitialDebris(int count) {
        return new SummonStormOptions(whirlwind, burn, chill, soul, stationary, facing, topWidthBlocks, heightBlocks, lifespanSeconds, count);
    }

    /**
     * Builds the {@link TornadoSpawner.SpawnAppearance} these options describe for
     * {@code summoner}; with {@code facing} set, the summoner's yaw becomes the travel yaw.
     */
    public TornadoSpawner.SpawnAppearance toAppearance(ServerPlayer summoner) {
        TornadoClassification form = whirlwind ? TornadoClassification.WINDWHIRL : TornadoClassification.TORNADO;
        // The yaw is read once, when the appearance is built; it is null unless facing is set, and
        // later turns of the player do not change it.
        Float facingYaw = facing ? summoner.getYRot() : null;
        return new TornadoSpawner.SpawnAppearance(
            heightBlocks,
            topWidthBlocks,
            lifespanSeconds,
            initialDebris,
            form,
            burn,
            chill,
            soul,
            facingYaw
        );
    }

    /**
     * Short human-readable summary of the flags
     * (e.g. {@code "burn stationary tornado"}).
     */
    public String label() {
        StringBuilder joined = new StringBuilder();
        // Words always come in this fixed order, whatever order the with-methods were called in:
        // withStationary().withBurn() on the tornado defaults still gives "burn stationary
        // tornado".
        if (burn) joined.append("burn ");
        if (chill) joined.append("chill ");
        if (soul) joined.append("soul ");
        if (stationary) joined.append("stationary ");
        if (facing) joined.append("facing ");
        joined.append(whirlwind ? "whirlwind" : "tornado");
        return joined.toString().trim();
    }
}
