// Stand-in for Minecraft's DamageSource: a damage type holder with the entities and position behind it.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable
    private final Entity causingEntity;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Vec3 position) {
        this(type, null, null, position);
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    public Holder<DamageType> typeHolder() {
        return type;
    }

    public DamageType type() {
        return type.value();
    }

    public String getMsgId() {
        return type().msgId();
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.unwrapKey().map(k -> k.equals(key)).orElse(false);
    }

    public boolean is(TagKey<DamageType> tag) {
        return type.is(tag);
    }

    @Nullable
    public Entity getEntity() {
        return causingEntity;
    }

    @Nullable
    public Entity getDirectEntity() {
        return directEntity;
    }

    public boolean isDirect() {
        return causingEntity == directEntity;
    }

    @Nullable
    public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) {
            return damageSourcePosition;
        }
        return directEntity != null ? directEntity.position() : null;
    }

    public boolean isCreativePlayer() {
        return causingEntity instanceof Player player && player.getAbilities().instabuild;
    }

    public float getFoodExhaustion() {
        return type().exhaustion();
    }

    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String base = "death.attack." + getMsgId();
        Entity attacker = causingEntity != null ? causingEntity : directEntity;
        if (attacker == null) {
            LivingEntity credit = victim.getKillCredit();
            return credit != null
                    ? Component.translatable(base + ".player", victim.getDisplayName(), credit.getDisplayName())
                    : Component.translatable(base, victim.getDisplayName());
        }
        // Minecraft has a further ".item" variant that names a living attacker's custom-named held
        // item; this stub never produces it and always uses the plain key.
        return Component.translatable(base, victim.getDisplayName(), attacker.getDisplayName());
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
