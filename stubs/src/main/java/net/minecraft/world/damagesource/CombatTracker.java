// Stand-in for Minecraft's CombatTracker: remembers recent damage to word the death message.
package net.minecraft.world.damagesource;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class CombatTracker {
    private final LivingEntity mob;
    private final List<CombatEntry> entries = new ArrayList<>();
    private int lastDamageTime;

    public CombatTracker(LivingEntity mob) {
        this.mob = mob;
    }

    public void recordDamage(DamageSource source, float damage) {
        entries.add(new CombatEntry(source, damage, mob.fallDistance));
        lastDamageTime = mob.tickCount;
    }

    public Component getDeathMessage() {
        if (entries.isEmpty()) {
            return Component.translatable("death.attack.generic", mob.getDisplayName());
        }
        // Only the last entry's source is worded here; Minecraft also picks fall-specific messages
        // from the recorded fall distances.
        return entries.getLast().source().getLocalizedDeathMessage(mob);
    }

    public List<CombatEntry> getEntries() {
        return entries;
    }

    public void recheckStatus() {
        if (!entries.isEmpty() && mob.isAlive() && mob.tickCount - lastDamageTime > 100) {
            entries.clear();
        }
    }

    public record CombatEntry(DamageSource source, float damage, double fallDistance) {
    }
}
