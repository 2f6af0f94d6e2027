// Stand-in for Minecraft's Player: a named living entity with an inventory, abilities, melee attack and interaction.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public abstract class Player extends LivingEntity {
    private static final EntityDimensions STANDING = EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
    private static final EntityDimensions CROUCHING = EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F);
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final String name;

    protected Player(Level level, String name) {
        this(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)), name);
    }

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        setUUID(uuid);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public String getScoreboardName() {
        return name;
    }

    public String getPlainTextName() {
        return name;
    }

    @Override
    public boolean isCreative() {
        return abilities.instabuild;
    }

    @Override
    public boolean isSpectator() {
        // Always false in this stub, so every spectator check here passes; in Minecraft the
        // spectator game mode makes it true.
        return false;
    }

    public boolean mayBuild() {
        return abilities.mayBuild;
    }

    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) {
        // Ignores position, face and stack; Minecraft also allows an item whose adventure-mode
        // can-place-on list matches the block.
        return abilities.mayBuild;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return pose == Pose.CROUCHING ? CROUCHING : STANDING;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    @Override
    public boolean isPushedByFluid() {
        return !abilities.flying;
    }

    @Override
    protected double getDefaultGravity() {
        return abilities.flying ? 0.0 : super.getDefaultGravity();
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        if (super.isInvulnerableTo(level, source)) {
            return true;
        }
        // No game rules are consulted in this stub; Minecraft's Player also turns off drowning,
        // fall, fire and freeze damage when their game rule is off.
        return (abilities.invulnerable || isSpectator()) && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    // ---- equipment: the main hand is the selected inventory slot ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setSelectedItem(stack);
        } else {
            super.setItemSlot(slot, stack);
        }
    }

    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty() || !(level() instanceof ServerLevel)) {
            return null;
        }
        // throwRandomly is ignored and the item keeps the constructor's small random motion;
        // Minecraft gives it a throw velocity along the look direction, or a random one when
        // throwRandomly is set.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        item.setThrower(this);
        level().addFreshEntity(item);
        return item;
    }

    public void take(Entity entity, int count) {
    }

    public void displayClientMessage(Component message, boolean overlay) {
        // The overlay flag is dropped, so action-bar messages arrive as chat; Minecraft's server
        // player sends overlay messages to the action bar.
        sendSystemMessage(message);
    }

    // ---- ticking: touch nearby entities (item pickup) ----

    @Override
    public void aiStep() {
        super.aiStep();
        if (!level().isClientSide() && isAlive() && !isSpectator()) {
            AABB reach = getBoundingBox().inflate(1.0, 0.5, 1.0);
            List<Entity> touched = level().getEntities(this, reach, e -> !e.isRemoved());
            for (Entity entity : touched) {
                entity.playerTouch(this);
            }
        }
    }

    // ---- interaction ----

    // Melee attack with the main hand (the vanilla attack, minus crits and sweeps).
    public void attack(Entity target) {
        if (!target.isAttackable() || target.skipAttackInteraction(this) || !(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Damage here is the plain attribute value; Minecraft also scales it by attack cooldown
        // and adds enchantment damage.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource source = damageSources().playerAttack(this);
        if (target.hurtServer(serverLevel, source, damage)) {
            if (target instanceof LivingEntity living) {
                living.knockback(0.4, getX() - target.getX(), getZ() - target.getZ());
            }
            setLastHurtMob(target);
        }
    }

    private void setLastHurtMob(Entity target) {
    }

    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (isSpectator()) {
            return InteractionResult.PASS;
        }
        ItemStack stack = getItemInHand(hand);
        InteractionResult result = entity.interact(this, hand);
        if (result.consumesAction()) {
            return result;
        }
        if (!stack.isEmpty() && entity instanceof LivingEntity living) {
            InteractionResult itemResult = stack.getItem().interactLivingEntity(stack, this, living, hand);
            if (itemResult.consumesAction()) {
                if (stack.isEmpty() && !abilities.instabuild) {
                    setItemInHand(hand, ItemStack.EMPTY);
                }
                return itemResult;
            }
        }
        return InteractionResult.PASS;
    }

    public boolean canInteractWithEntity(Entity entity, double buffer) {
        return !entity.isRemoved() && entity.getBoundingBox().inflate(buffer + 3.0).contains(getEyePosition());
    }

    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        return new AABB(pos).inflate(buffer + 4.5).contains(getEyePosition());
    }

    public boolean isMobInteractable(Mob mob) {
        return mob.isAlive();
    }

    // Why a player may not lie down in a bed.
    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE
    }
}
