// Stand-in for Minecraft's ItemEntity: a dropped item stack that falls, ages and is picked up by touching players.
package net.minecraft.world.entity.item;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private static final int INFINITE_LIFETIME = -32768;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private float health = 5.0F;
    @Nullable
    private UUID thrower;
    @Nullable
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.getRandom().nextDouble() * 0.2 - 0.1, 0.2, level.getRandom().nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04;
    }

    @Override
    public void tick() {
        if (getItem().isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        if (age != INFINITE_LIFETIME) {
            age++;
        }
        if (!level().isClientSide() && age >= LIFETIME) {
            discard();
        }
    }

    // A player's touch: picks the stack up into the player's inventory when the delay is over.
    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide()) {
            return;
        }
        ItemStack stack = getItem();
        int count = stack.getCount();
        if (pickupDelay == 0 && (target == null || target.equals(player.getUUID())) && player.getInventory().add(stack)) {
            // Unlike Minecraft, no pickup stat is awarded and the player's onItemPickup is not
            // called after the stack is taken.
            player.take(this, count);
            if (stack.isEmpty()) {
                discard();
                stack.setCount(count);
            }
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableToBase(source)) {
            return false;
        }
        health -= amount;
        if (health <= 0.0F) {
            // Only discards here; Minecraft also first checks whether the stack can be hurt by
            // this source and calls the item's onDestroyed hook before removal.
            discard();
        }
        return true;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    @Override
    public Component getName() {
        Component custom = getCustomName();
        return custom != null ? custom : getItem().getHoverName();
    }

    public int getAge() {
        return age;
    }

    public void setPickUpDelay(int delay) {
        this.pickupDelay = delay;
    }

    public void setDefaultPickUpDelay() {
        this.pickupDelay = 10;
    }

    public void setNoPickUpDelay() {
        this.pickupDelay = 0;
    }

    public void setNeverPickUp() {
        this.pickupDelay = INFINITE_PICKUP_DELAY;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    public void setUnlimitedLifetime() {
        this.age = INFINITE_LIFETIME;
    }

    public void makeFakeItem() {
        setNeverPickUp();
        this.age = LIFETIME - 1;
    }

    public void setThrower(Entity entity) {
        this.thrower = entity.getUUID();
    }

    @Nullable
    public Entity getOwner() {
        return thrower == null ? null : level().getEntity(thrower);
    }

    public void setTarget(@Nullable UUID target) {
        this.target = target;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    /**
     * Saves nothing in this stub, like the read above; Minecraft stores health, age, pickup delay,
     * thrower, owner and the item, so these reset on reload here.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }
}
