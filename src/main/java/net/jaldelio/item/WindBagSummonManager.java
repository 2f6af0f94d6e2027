/*
 * Summons and recalls a player's tamed gale from a wind bag, and drains the bag while the gale
 * lives. The current gale is tracked in two places, a static map from player UUID to gale UUID and
 * the ActiveGaleId tag on held bags. resolveLivingGale checks both against the world before each
 * use and each per-second tick. Using a bag while its gale lives recalls the gale; otherwise a
 * spawn needs charge, except in creative, where the bag is marked creative-used instead. Each
 * second a survival player's gale costs 2 charge, and it is recalled once the bag reaches 0.
 */
package net.jaldelio.item;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jaldelio.advancement.GalesAdvancements;
import net.jaldelio.advancement.ModCriteria;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.sound.ModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class WindBagSummonManager {
    public static final float TAMED_FUNNEL_HEIGHT = 7.0F;
    public static final float TAMED_FUNNEL_RADIUS = 2.5F;
    public static final double TAMED_MOVE_SPEED = 0.035D;
    public static final int DEPLETE_PER_SECOND = 2;
    private static final int DEPLETE_INTERVAL = 20;
    /**
     * Half-size of the box searched around the player when neither the map nor the bag tags name a
     * live gale.
     */
    private static final double GALE_LOOKUP_RADIUS = 128.0D;

    /**
     * Cache of the last known gale per player. An entry may point at a gale that has since died,
     * so resolveLivingGale checks it with isLivingGale before trusting it.
     */
    private static final Map<UUID, UUID> PLAYER_ACTIVE_GALES = new HashMap<>();

    private WindBagSummonManager() {
    }

    public static boolean tryUse(ServerLevel level, ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(ModItems.WIND_BAG)) {
            return false;
        }

        UUID livingGale = resolveLivingGale(level, player);
        // A live gale turns this use into a recall instead of a second summon, so each use toggles
        // between summoning and recalling.
        if (livingGale != null) {
            primeSurvivalBags(player);
            recallGale(level, player, livingGale);
            player.setItemInHand(hand, stack);
            return true;
        }
        // With no live gale, stale ids in the map or on the bags are wiped before a new spawn.
        clearPlayerGaleTracking(player);

        if (!player.isCreative()) {
            // Priming runs before the charge check, so a creative-used bag at 0 charge is filled
            // to 100 and can still spawn.
            primeSurvivalBags(player);
            if (WindBagCharge.getCharge(stack) <= 0) {
                return false;
            }
        }

        // The spawn point is 2.5 blocks out from the eyes along the look direction.
        Vec3 look = player.getEyePosition().add(player.getLookAngle().scale(2.5));
        return spawnAt(level, player, stack, hand, look, player.getYRot());
    }

    public static boolean tryUseOnBlock(ServerLevel level, ServerPlayer player, InteractionHand hand, BlockPos placePos) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(ModItems.WIND_BAG)) {
            return false;
        }

        UUID livingGale = resolveLivingGale(level, player);
        if (livingGale != null) {
            primeSurvivalBags(player);
            recallGale(level, player, livingGale);
            player.setItemInHand(hand, stack);
            return true;
        }
        clearPlayerGaleTracking(player);

        if (!player.isCreative()) {
            primeSurvivalBags(player);
            if (WindBagCharge.getCharge(stack) <= 0) {
                return false;
            }
        }

        // Spawns at the bottom centre of the block above the clicked one.
        Vec3 spawn = Vec3.atBottomCenterOf(placePos.above());
        return spawnAt(level, player, stack, hand, spawn, player.getYRot());
    }

    public static void tickLevel(ServerLevel level) {
        if (level.getServer().getTickCount() % DEPLETE_INTERVAL != 0) {
            return;
        }

        for (ServerPlayer player : level.players()) {
            // Creative players skip the drain, so their gales cost no charge.
            if (player.isSpectator() || player.isCreative()) {
                continue;
            }

            UUID galeId = resolveLivingGale(level, player);
            if (galeId == null) {
                // Clearing here drops dead or fading gale ids every second, even if the player
                // never uses the bag again.
                clearPlayerGaleTracking(player);
                continue;
            }

            primeSurvivalBags(player);
            InteractionHand hand = findTrackedHand(player, galeId);
            // With no bag in either hand, nothing drains this second, but the gale is left alive.
            if (hand == null) {
                continue;
            }

            ItemStack bag = player.getItemInHand(hand);
            int charge = WindBagCharge.getCharge(bag);
            // An empty bag recalls the gale instead of draining below 0.
            if (charge <= 0) {
                recallGale(level, player, galeId);
                continue;
            }

            // Marking every held bag makes a creative-used bag's charge bar visible from now on.
            markConsumptionStartedOnBags(player);
            // At 2 per second, a full bag of 100 keeps a gale for about 50 seconds before the zero
            // check recalls it.
            WindBagCharge.addCharge(bag, -DEPLETE_PER_SECOND);
            player.setItemInHand(hand, bag);
            // Tags both hands again, so a bag moved into the other hand also carries the gale id.
            syncActiveGaleToBags(player, galeId);
        }
    }

    private static void markConsumptionStartedOnBags(ServerPlayer player) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.is(ModItems.WIND_BAG)) {
                WindBagCharge.markConsumptionStarted(stack);
                player.setItemInHand(hand, stack);
            }
        }
    }

    /**
     * Runs the one-time creative-to-survival fill on the bags in both hands, not only the one
     * being used.
     */
    private static void primeSurvivalBags(ServerPlayer player) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.is(ModItems.WIND_BAG)) {
                WindBagCharge.ensureCreativeBagSurvivalCharge(stack);
                player.setItemInHand(hand, stack);
            }
        }
    }

    private static boolean spawnAt(
            ServerLevel level,
            ServerPlayer player,
            ItemStack stack,
            InteractionHand hand,
            Vec3 spawn,
            float yaw
    ) {
        // The bag is marked before the entity is created, so the flag is set even if creation
        // fails.
        if (player.isCreative()) {
            WindBagCharge.markCreativeUsed(stack);
        }

        TornadoEntity gale = ModEntities.TORNADO.create(level, EntitySpawnReason.EVENT);
        if (gale == null) {
            return false;
        }

        gale.setPos(spawn.x, spawn.y, spawn.z);
        gale.configureAsTamedGale(yaw, player.getUUID());
        level.addFreshEntity(gale);
        // Registration after addFreshEntity stores the spawned entity's UUID in the map and on
        // both held bags.
        registerActiveGale(player, gale.getUUID());
        player.setItemInHand(hand, stack);
        playSummonSound(level, player, spawn);

        // Summoning inside a raided area grants the raid advancement.
        if (level.isRaided(BlockPos.containing(spawn))) {
            GalesAdvancements.grant(player, ModCriteria.FRIENDS_CLOSE_ENEMIES_CLOSER);
        }
        return true;
    }

    private static void recallGale(ServerLevel level, ServerPlayer player, UUID galeId) {
        TornadoEntity gale = findGale(level, galeId);
        // Dismisses the gale only if it still exists and is not already fading; tracking is
        // cleared either way, so a lost gale still frees the bag.
        if (gale != null && gale.isAlive() && !gale.isFading()) {
            playRecallSound(level, player, gale.position());
            gale.beginTamedDismiss();
        }
        clearPlayerGaleTracking(player);
    }

    private static void playSummonSound(ServerLevel level, ServerPlayer player, Vec3 pos) {
        // Pitch varies at random between 0.95 and 1.05.
        level.playSound(
                null,
                pos.x,
                pos.y,
                pos.z,
                ModSounds.TAMED_GALE_SUMMON,
                SoundSource.PLAYERS,
                0.9F,
                0.95F + level.getRandom().nextFloat() * 0.1F
        );
    }

    private static void playRecallSound(ServerLevel level, ServerPlayer player, Vec3 pos) {
        // Pitch varies between 1.05 and 1.13, slightly higher than the summon sound.
        level.playSound(
                null,
                pos.x,
                pos.y,
                pos.z,
                ModSounds.TAMED_GALE_RECALL,
                SoundSource.PLAYERS,
                0.85F,
                1.05F + level.getRandom().nextFloat() * 0.08F
        );
    }

    private static void registerActiveGale(ServerPlayer player, UUID galeId) {
        PLAYER_ACTIVE_GALES.put(player.getUUID(), galeId);
        syncActiveGaleToBags(player, galeId);
    }

    private static void syncActiveGaleToBags(ServerPlayer player, UUID galeId) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.is(ModItems.WIND_BAG)) {
                WindBagCharge.setActiveGale(stack, galeId);
                player.setItemInHand(hand, stack);
            }
        }
    }

    /**
     * The first pass prefers the bag tagged with this gale; the second falls back to any held bag,
     * main hand before off hand.
     */
    private static InteractionHand findTrackedHand(ServerPlayer player, UUID galeId) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.is(ModItems.WIND_BAG) && galeId.equals(WindBagCharge.getActiveGale(stack))) {
                return hand;
            }
        }
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.getItemInHand(hand).is(ModItems.WIND_BAG)) {
                return hand;
            }
        }
        return null;
    }

    private static void clearPlayerGaleTracking(ServerPlayer player) {
        PLAYER_ACTIVE_GALES.remove(player.getUUID());
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.is(ModItems.WIND_BAG)) {
                WindBagCharge.clearActiveGale(stack);
                player.setItemInHand(hand, stack);
            }
        }
    }

    /**
     * Finds the player's live gale in three steps of rising cost: the cached map entry, then the
     * ids stored on held bags, then a box search for the nearest owned, live, non-fading tamed
     * gale within 128 blocks. A hit from the second or third step is written back into the map,
     * and the third step also tags the bags again. Null means no such gale is loaded in this
     * level.
     */
    private static UUID resolveLivingGale(ServerLevel level, ServerPlayer player) {
        UUID tracked = PLAYER_ACTIVE_GALES.get(player.getUUID());
        if (tracked != null && isLivingGale(level, tracked)) {
            return tracked;
        }

        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (!stack.is(ModItems.WIND_BAG)) {
                continue;
            }
            UUID stackGale = WindBagCharge.getActiveGale(stack);
            if (stackGale != null && isLivingGale(level, stackGale)) {
                PLAYER_ACTIVE_GALES.put(player.getUUID(), stackGale);
                return stackGale;
            }
        }

        AABB search = player.getBoundingBox().inflate(GALE_LOOKUP_RADIUS);
        TornadoEntity owned = null;
        // Keeps the closest match by squared distance; for example, owned gales at 9 and 25
        // squared blocks away yield the one at 9.
        double nearestSq = Double.MAX_VALUE;
        for (TornadoEntity tornado : level.getEntities(
                ModEntities.TORNADO,
                search,
                candidate -> candidate.isTamedGale()
                        && candidate.isAlive()
                        && !candidate.isFading()
                        && player.getUUID().equals(candidate.getTamedGaleOwnerId())
        )) {
            double distSq = player.distanceToSqr(tornado);
            if (distSq < nearestSq) {
                nearestSq = distSq;
                owned = tornado;
            }
        }

        if (owned != null) {
            PLAYER_ACTIVE_GALES.put(player.getUUID(), owned.getUUID());
            syncActiveGaleToBags(player, owned.getUUID());
            return owned.getUUID();
        }

        return null;
    }

    private static boolean isLivingGale(ServerLevel level, UUID galeId) {
        TornadoEntity gale = findGale(level, galeId);
        // Unlike the check in recallGale, this also requires a tamed gale, so an untamed tornado
        // found by this id is not treated as the player's gale.
        return gale != null && gale.isAlive() && !gale.isFading() && gale.isTamedGale();
    }

    private static TornadoEntity findGale(ServerLevel level, UUID galeId) {
        // Only entities loaded in this level are found; any other id reads as no gale.
        if (level.getEntity(galeId) instanceof TornadoEntity tornado) {
            return tornado;
        }
        return null;
    }
}
