/*
 * Builds the chat death line for entities killed by this mod's tornado effects, or returns null
 * when none applies. It first matches the three tornado damage types by registry key. It then
 * falls back to short-lived per-entity markers kept by TornadoDeathTracker, which record a storm
 * form, and pairs them with vanilla fall, fire, freeze or wither damage. Wall-collision markers
 * are removed when read. Fell-off and elemental markers stay until they expire or are cleared.
 */
package net.jaldelio.util;

import net.jaldelio.damage.ModDamageTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;

/** Maps tornado-related damage types to death lines. */
public final class TornadoDeathMessages {
    private TornadoDeathMessages() {}

    /**
     * Checks run in a fixed order: hail, debris, collision, fell-off, then elemental. The first
     * match wins, so a hail death never reads any tracker marker.
     */
    public static Component resolve(DamageSource source, LivingEntity victim) {
        ResourceKey<DamageType> typeKey = source.typeHolder().unwrapKey().orElse(null);
        // A holder without a registry key cannot be compared with the mod's keys, so no custom
        // line is produced.
        if (typeKey == null) {
            return null;
        }

        if (typeKey.equals(ModDamageTypes.HAIL)) {
            return playerMessage(victim, " got caught in a hailstorm");
        }
        if (typeKey.equals(ModDamageTypes.TORNADO_DEBRIS)) {
            return playerMessage(victim, " was hit by tornado debris");
        }
        if (typeKey.equals(ModDamageTypes.TORNADO_COLLISION)) {
            // Reading the collision marker removes it, so only the next collision death uses its
            // storm form. Without a live marker the line falls back to "a tornado".
            TornadoDeathTracker.FellOff collision = TornadoDeathTracker.consumeWallCollision(victim.getUUID());
            if (collision != null) {
                return playerMessage(victim, " crashed into a wall while spinning in " + stormArticle(collision.form()));
            }
            return playerMessage(victim, " crashed into a wall while spinning in a tornado");
        }

        // The fell-off marker is read for every remaining damage type and is not removed when
        // still live. Further fall deaths inside its window keep getting this line.
        TornadoDeathTracker.FellOff fellOff = TornadoDeathTracker.consumeFellOff(victim.getUUID());
        // A fell-off line needs both a live marker and one of the impact or falling-block damage
        // types listed in isFallDamage.
        if (fellOff != null && isFallDamage(source)) {
            return playerMessage(victim, " fell off from " + stormArticle(fellOff.form()));
        }

        // The elemental marker only counts when its kind matches the damage. For example, a BURN
        // marker with freeze damage matches none of the three branches and the method returns
        // null.
        TornadoDeathTracker.Elemental elemental = TornadoDeathTracker.peekElemental(victim.getUUID());
        if (elemental != null) {
            if (elemental.kind() == TornadoDeathTracker.Kind.BURN && source.is(DamageTypeTags.IS_FIRE)) {
                return playerMessage(victim, " burn alive on " + stormArticle(elemental.form()));
            }
            if (elemental.kind() == TornadoDeathTracker.Kind.FREEZE && isFreezeDamage(source)) {
                return playerMessage(victim, " froze to death on " + stormArticle(elemental.form()));
            }
            if (elemental.kind() == TornadoDeathTracker.Kind.WITHER && isWitherDamage(source)) {
                return playerMessage(victim, " withered away on " + stormArticle(elemental.form()));
            }
        }

        // Null tells the caller that no tornado-specific line applies.
        return null;
    }

    private static boolean isFallDamage(DamageSource source) {
        return source.is(DamageTypes.FALL)
                || source.is(DamageTypes.FLY_INTO_WALL)
                || source.is(DamageTypes.STALAGMITE)
                || source.is(DamageTypes.FALLING_STALACTITE)
                || source.is(DamageTypes.FALLING_BLOCK)
                || source.is(DamageTypes.FALLING_ANVIL);
    }

    private static boolean isFreezeDamage(DamageSource source) {
        return source.is(DamageTypes.FREEZE);
    }

    private static boolean isWitherDamage(DamageSource source) {
        return source.is(DamageTypes.WITHER);
    }

    /**
     * The switch expression has no default branch, so a new TornadoClassification constant will
     * not compile until it gets a phrase here.
     */
    private static String stormArticle(TornadoClassification form) {
        return switch (form) {
            case TORNADO -> "a tornado";
            case WINDWHIRL -> "a whirlwind";
            case SPROUT -> "a water sprout";
            case FIRE_SPIRE -> "a fire spire";
        };
    }

    /**
     * The name is flattened to a plain string and joined with an English suffix, so the result is
     * a literal component and is not translated.
     */
    private static Component playerMessage(LivingEntity victim, String suffix) {
        return Component.literal(victim.getName().getString() + suffix);
    }
}
