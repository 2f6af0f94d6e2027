/*
 * Defines the cloud block's sound set from mod sound events.
 */
package net.jaldelio.block;

import net.jaldelio.sound.ModSounds;
import net.minecraft.world.level.block.SoundType;

/**
 * Sound type for the cloud block.
 */
public final class CloudBlockSounds {
    /**
     * Volume 0.42 and pitch 1.14; CLOUD_SLIDE takes the constructor's last slot, the fall sound.
     */
    public static final SoundType CLOUD = new SoundType(
            0.42F,
            1.14F,
            ModSounds.CLOUD_BREAK,
            ModSounds.CLOUD_STEP,
            ModSounds.CLOUD_PLACE,
            ModSounds.CLOUD_HIT,
            ModSounds.CLOUD_SLIDE
    );

    private CloudBlockSounds() {
    }
}
