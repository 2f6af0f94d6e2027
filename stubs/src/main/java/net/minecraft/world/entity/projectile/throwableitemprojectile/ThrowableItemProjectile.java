// Stand-in for Minecraft's ThrowableItemProjectile: a thrown projectile carrying the item it was thrown as.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class ThrowableItemProjectile extends ThrowableProjectile {
    private ItemStack item = ItemStack.EMPTY;

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, double x, double y, double z, Level level, ItemStack stack) {
        super(type, x, y, z, level);
        setItem(stack);
    }

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity owner, Level level, ItemStack stack) {
        this(type, owner.getX(), owner.getEyeY() - 0.1F, owner.getZ(), level, stack);
        setOwner(owner);
    }

    /**
     * Empty here, unlike Minecraft, which keeps the thrown item in synched entity data; this stub
     * holds it only in the item field.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setItem(ItemStack stack) {
        this.item = stack.copyWithCount(1);
    }

    protected abstract Item getDefaultItem();

    public ItemStack getItem() {
        return item.isEmpty() ? new ItemStack(getDefaultItem()) : item;
    }
}
