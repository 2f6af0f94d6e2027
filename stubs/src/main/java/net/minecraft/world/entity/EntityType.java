// Stand-in for Minecraft's EntityType: a registered kind of entity with its factory and size.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.bee.Bee;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.equine.Donkey;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.equine.Mule;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;

public class EntityType<T extends Entity> implements EntityTypeTest<Entity, T> {
    /**
     * Unlike Minecraft's player type, this one is not marked noSummon and keeps the builder's
     * default tracking range of 5 and update interval of 3; Minecraft sets noSummon, a range of 32
     * and an interval of 2.
     */
    public static final EntityType<Player> PLAYER = register("player",
            Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F).noSave());
    public static final EntityType<ItemEntity> ITEM = register("item",
            Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY = register("block_display",
            Builder.<Display.BlockDisplay>of(Display.BlockDisplay::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<Display.ItemDisplay> ITEM_DISPLAY = register("item_display",
            Builder.<Display.ItemDisplay>of(Display.ItemDisplay::new, MobCategory.MISC).sized(0.0F, 0.0F));
    /**
     * Minecraft gives lightning a tracking range of 16 and an update interval of
     * Integer.MAX_VALUE, but here both stay at the builder defaults.
     */
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt",
            Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).noSave().sized(0.0F, 0.0F));
    public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET = register("firework_rocket",
            Builder.<FireworkRocketEntity>of(FireworkRocketEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Boat> OAK_BOAT = register("oak_boat",
            Builder.<Boat>of(Boat::new, MobCategory.MISC).sized(1.375F, 0.5625F));
    public static final EntityType<Minecart> MINECART = register("minecart",
            Builder.<Minecart>of(Minecart::new, MobCategory.MISC).sized(0.98F, 0.7F));
    public static final EntityType<Breeze> BREEZE = register("breeze",
            Builder.<Breeze>of(Breeze::new, MobCategory.MONSTER).sized(0.6F, 1.77F));
    public static final EntityType<Ghast> GHAST = register("ghast",
            Builder.<Ghast>of(Ghast::new, MobCategory.MONSTER).sized(4.0F, 4.0F).fireImmune());
    public static final EntityType<Vex> VEX = register("vex",
            Builder.<Vex>of(Vex::new, MobCategory.MONSTER).sized(0.4F, 0.8F).fireImmune());
    public static final EntityType<Phantom> PHANTOM = register("phantom",
            Builder.<Phantom>of(Phantom::new, MobCategory.MONSTER).sized(0.9F, 0.5F));
    public static final EntityType<WitherBoss> WITHER = register("wither",
            Builder.<WitherBoss>of(WitherBoss::new, MobCategory.MONSTER).sized(0.9F, 3.5F).fireImmune());
    public static final EntityType<Bee> BEE = register("bee",
            Builder.<Bee>of(Bee::new, MobCategory.CREATURE).sized(0.7F, 0.6F));
    public static final EntityType<Bat> BAT = register("bat",
            Builder.<Bat>of(Bat::new, MobCategory.AMBIENT).sized(0.5F, 0.9F));
    public static final EntityType<Allay> ALLAY = register("allay",
            Builder.<Allay>of(Allay::new, MobCategory.CREATURE).sized(0.35F, 0.6F));
    public static final EntityType<Parrot> PARROT = register("parrot",
            Builder.<Parrot>of(Parrot::new, MobCategory.CREATURE).sized(0.5F, 0.9F));
    public static final EntityType<Chicken> CHICKEN = register("chicken",
            Builder.<Chicken>of(Chicken::new, MobCategory.CREATURE).sized(0.4F, 0.7F));
    public static final EntityType<Cat> CAT = register("cat",
            Builder.<Cat>of(Cat::new, MobCategory.CREATURE).sized(0.6F, 0.7F));
    public static final EntityType<Wolf> WOLF = register("wolf",
            Builder.<Wolf>of(Wolf::new, MobCategory.CREATURE).sized(0.6F, 0.85F));
    public static final EntityType<Horse> HORSE = register("horse",
            Builder.<Horse>of(Horse::new, MobCategory.CREATURE).sized(1.3964844F, 1.6F));
    public static final EntityType<Donkey> DONKEY = register("donkey",
            Builder.<Donkey>of(Donkey::new, MobCategory.CREATURE).sized(1.3964844F, 1.5F));
    public static final EntityType<Mule> MULE = register("mule",
            Builder.<Mule>of(Mule::new, MobCategory.CREATURE).sized(1.3964844F, 1.6F));
    public static final EntityType<HappyGhast> HAPPY_GHAST = register("happy_ghast",
            Builder.<HappyGhast>of(HappyGhast::new, MobCategory.CREATURE).sized(4.0F, 4.0F));
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem",
            Builder.<IronGolem>of(IronGolem::new, MobCategory.MISC).sized(1.4F, 2.7F));
    public static final EntityType<Villager> VILLAGER = register("villager",
            Builder.<Villager>of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F).eyeHeight(1.62F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final boolean canSummon;
    private final boolean canSerialize;
    private final int clientTrackingRange;
    private final int updateInterval;
    @Nullable
    private final ResourceKey<EntityType<?>> id;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune,
            boolean canSummon, boolean canSerialize, int clientTrackingRange, int updateInterval, @Nullable ResourceKey<EntityType<?>> id) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.canSummon = canSummon;
        this.canSerialize = canSerialize;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.id = id;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }

    public static Identifier getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    /**
     * The reason argument is unused, and no feature-flag check is made before the factory is
     * called, unlike Minecraft, which returns null for a type not enabled in the level.
     */
    @Nullable
    public T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public float getWidth() {
        return dimensions.width();
    }

    public float getHeight() {
        return dimensions.height();
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    public boolean canSummon() {
        return canSummon;
    }

    public boolean canSerialize() {
        return canSerialize;
    }

    public int clientTrackingRange() {
        return clientTrackingRange;
    }

    public int updateInterval() {
        return updateInterval;
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            Identifier key = getKey(this);
            Identifier named = key != null ? key : (id != null ? id.identifier() : null);
            descriptionId = named == null ? "entity.unregistered" : "entity." + named.getNamespace() + "." + named.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return (Holder.Reference) BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return builtInRegistryHolder().is(tag);
    }

    public boolean is(EntityType<?> other) {
        return this == other;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public T tryCast(Entity entity) {
        return entity.getType() == this ? (T) entity : null;
    }

    @Override
    public Class<? extends Entity> getBaseClass() {
        return Entity.class;
    }

    @Override
    public String toString() {
        return getDescriptionId();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean fireImmune;
        private boolean canSummon = true;
        private boolean serialize = true;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> noSummon() {
            this.canSummon = false;
            return this;
        }

        public Builder<T> noSave() {
            this.serialize = false;
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, category, dimensions, fireImmune, canSummon, serialize,
                    clientTrackingRange, updateInterval, key);
        }
    }
}
