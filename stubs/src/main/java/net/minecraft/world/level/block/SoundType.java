// Stand-in for Minecraft's SoundType: the break/step/place/hit/fall sounds of a block, with volume and pitch.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    /**
     * Minecraft's EMPTY plays the single intentionally_empty event for every sound, but of() here
     * prefixes block. and appends a suffix, so these ids differ.
     */
    public static final SoundType EMPTY = of("intentionally_empty");
    public static final SoundType WOOD = of("wood");
    public static final SoundType GRAVEL = of("gravel");
    public static final SoundType GRASS = of("grass");
    public static final SoundType STONE = of("stone");
    public static final SoundType METAL = of("metal");
    public static final SoundType GLASS = of("glass");
    public static final SoundType WOOL = of("wool");
    public static final SoundType SAND = of("sand");
    public static final SoundType SNOW = of("snow");
    public static final SoundType POWDER_SNOW = of("powder_snow");
    public static final SoundType LADDER = of("ladder");
    public static final SoundType CROP = new SoundType(1.0F, 1.0F, event("block.crop.break"), event("block.grass.step"),
            event("item.crop.plant"), event("block.grass.hit"), event("block.grass.fall"));
    public static final SoundType SCAFFOLDING = of("scaffolding");
    /**
     * Minecraft plays anvil sounds at volume 0.3; every constant made by of() here has volume and
     * pitch 1.
     */
    public static final SoundType ANVIL = of("anvil");
    public static final SoundType CHERRY_LEAVES = of("cherry_leaves");
    public static final SoundType AZALEA_LEAVES = of("azalea_leaves");
    public static final SoundType MUD = of("mud");
    public static final SoundType PACKED_MUD = of("packed_mud");
    public static final SoundType MOSS = of("moss");
    public static final SoundType ROOTED_DIRT = of("rooted_dirt");
    public static final SoundType HANGING_ROOTS = of("hanging_roots");
    public static final SoundType NETHERRACK = of("netherrack");
    public static final SoundType NETHER_BRICKS = of("nether_bricks");
    public static final SoundType NYLIUM = of("nylium");
    public static final SoundType FUNGUS = of("fungus");
    public static final SoundType ROOTS = of("roots");
    public static final SoundType SHROOMLIGHT = of("shroomlight");
    public static final SoundType WEEPING_VINES = of("weeping_vines");
    /**
     * Minecraft's low-pitch vine type reuses the weeping vines events at pitch 0.5; here it gets
     * ids of its own at pitch 1.
     */
    public static final SoundType TWISTING_VINES = of("weeping_vines_low_pitch");
    public static final SoundType NETHER_SPROUTS = of("nether_sprouts");
    public static final SoundType SOUL_SAND = of("soul_sand");
    public static final SoundType SOUL_SOIL = of("soul_soil");
    public static final SoundType BASALT = of("basalt");
    public static final SoundType WART_BLOCK = of("wart_block");
    public static final SoundType TUFF = of("tuff");
    public static final SoundType CALCITE = of("calcite");
    public static final SoundType DRIPSTONE_BLOCK = of("dripstone_block");
    public static final SoundType DEEPSLATE = of("deepslate");
    public static final SoundType POLISHED_DEEPSLATE = of("polished_deepslate");
    public static final SoundType DEEPSLATE_BRICKS = of("deepslate_bricks");
    public static final SoundType BAMBOO = of("bamboo");
    public static final SoundType BAMBOO_WOOD = of("bamboo_wood");
    public static final SoundType PINK_PETALS = of("pink_petals");
    public static final SoundType LEAF_LITTER = of("leaf_litter");
    public static final SoundType CHAIN = of("chain");
    public static final SoundType LANTERN = of("lantern");
    public static final SoundType CHERRY_WOOD = of("cherry_wood");

    public final float volume;
    public final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;
    private final SoundEvent fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound,
            SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    private static SoundType of(String name) {
        String base = "block." + name + ".";
        return new SoundType(1.0F, 1.0F, event(base + "break"), event(base + "step"), event(base + "place"),
                event(base + "hit"), event(base + "fall"));
    }

    private static SoundEvent event(String path) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(path));
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getBreakSound() {
        return breakSound;
    }

    public SoundEvent getStepSound() {
        return stepSound;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }

    public SoundEvent getHitSound() {
        return hitSound;
    }

    public SoundEvent getFallSound() {
        return fallSound;
    }
}
