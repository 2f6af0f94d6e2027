// Stand-in for Minecraft's ServerPlayer: the one player (op, survival by default), its chat, game mode and click actions.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final GameMode gameMode = new GameMode(this);
    public final Connection connection = new Connection();
    private final List<Component> receivedMessages = Collections.synchronizedList(new ArrayList<>());
    @Nullable
    private BlockPos respawnPosition;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
    }

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
        gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public ServerLevel serverLevel() {
        return level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public CommandSourceStack createCommandSourceStack() {
        return CommandSourceStack.forPlayer(this);
    }

    // ---- chat ----

    // Prints the message as the player's chat would show it, and keeps it for tests.
    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        // Prints instead of sending a chat packet to the client, and ignores overlay, so
        // action-bar messages land in the same list as chat.
        System.out.println(message.getString());
        receivedMessages.add(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        sendSystemMessage(message, overlay);
    }

    public List<Component> receivedMessages() {
        return receivedMessages;
    }

    // ---- game mode ----

    public boolean setGameMode(GameType type) {
        return gameMode.changeGameModeForPlayer(type);
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    // ---- death and respawn ----

    // Vanilla announces the death in chat; the one player then respawns on its next tick (no death screen here).
    @Override
    public void die(DamageSource source) {
        Component message = getCombatTracker().getDeathMessage();
        if (server != null && server.getPlayerList() != null) {
            // Always broadcasts, while Minecraft first checks the showDeathMessages game rule.
            server.getPlayerList().broadcastSystemMessage(message, false);
        } else {
            sendSystemMessage(message);
        }
        super.die(source);
    }

    // Lying down in a bed: Fabric's ALLOW_SLEEPING listeners may refuse; otherwise the player sleeps there.
    @Nullable
    public Player.BedSleepingProblem startSleepInBed(BlockPos pos) {
        // Only Fabric listeners can refuse here, while Minecraft also rejects a bed that is too
        // far away, obstructed, near monsters, or used by day.
        Player.BedSleepingProblem problem = EntitySleepEvents.ALLOW_SLEEPING.invoker().allowSleep(this, pos);
        if (problem == null) {
            startSleeping(pos);
        }
        return problem;
    }

    public void setRespawnPosition(@Nullable BlockPos pos) {
        this.respawnPosition = pos;
    }

    @Nullable
    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    public void respawn() {
        dead = false;
        deathTime = 0;
        removeAllEffects();
        clearFire();
        setTicksFrozen(0);
        resetFallDistance();
        setDeltaMovement(Vec3.ZERO);
        setPose(net.minecraft.world.entity.Pose.STANDING);
        setHealth(getMaxHealth());
        // Resets this same entity and uses the stored position without checking it, while
        // Minecraft creates a new player entity and drops a bed position that is no longer valid.
        BlockPos pos = respawnPosition;
        if (pos == null) {
            pos = level().getSharedSpawnPos();
        }
        snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, getYRot(), getXRot());
    }

    @Override
    protected void tickDeath() {
        respawn();
    }

    // ---- entity actions (what the client's clicks on entities do) ----

    // Left click on an entity: Fabric's AttackEntityCallback, then the melee attack.
    public InteractionResult attackEntity(Entity target) {
        InteractionResult result = AttackEntityCallback.EVENT.invoker()
                .interact(this, level(), InteractionHand.MAIN_HAND, target, new EntityHitResult(target));
        if (result != InteractionResult.PASS) {
            return result;
        }
        // A spectator gets PASS here, while in Minecraft its attack makes the target its camera.
        if (isSpectator()) {
            return InteractionResult.PASS;
        }
        attack(target);
        return InteractionResult.SUCCESS;
    }

    // Right click on an entity: Fabric's UseEntityCallback, then the entity's/item's interaction.
    public InteractionResult useEntity(Entity target, InteractionHand hand) {
        InteractionResult result = UseEntityCallback.EVENT.invoker()
                .interact(this, level(), hand, target, new EntityHitResult(target));
        if (result != InteractionResult.PASS) {
            return result;
        }
        return interactOn(target, hand);
    }

    public enum GameType {
        SURVIVAL,
        CREATIVE,
        ADVENTURE,
        SPECTATOR
    }

    // The player's game mode and block/item actions (Minecraft's ServerPlayerGameMode).
    public static class GameMode {
        private final ServerPlayer player;
        private GameType type = GameType.SURVIVAL;

        GameMode(ServerPlayer player) {
            this.player = player;
        }

        public GameType getGameModeForPlayer() {
            return type;
        }

        public boolean isCreative() {
            return type == GameType.CREATIVE;
        }

        public boolean isSurvival() {
            return type == GameType.SURVIVAL || type == GameType.ADVENTURE;
        }

        public boolean changeGameModeForPlayer(GameType newType) {
            // Abilities are rewritten even when the mode is unchanged, and nothing is sent to the
            // client, while Minecraft stops early on an unchanged mode and syncs abilities.
            boolean changed = newType != type;
            type = newType;
            var abilities = player.getAbilities();
            abilities.instabuild = newType == GameType.CREATIVE;
            abilities.mayfly = newType == GameType.CREATIVE || newType == GameType.SPECTATOR;
            abilities.invulnerable = newType == GameType.CREATIVE || newType == GameType.SPECTATOR;
            abilities.flying = newType == GameType.SPECTATOR || (abilities.flying && abilities.mayfly);
            abilities.mayBuild = newType == GameType.SURVIVAL || newType == GameType.CREATIVE;
            return changed;
        }

        // Left click on a block: Fabric's AttackBlockCallback; creative players and instant-break blocks break at once.
        public InteractionResult startDestroyBlock(BlockPos pos, Direction face) {
            Level level = player.level();
            InteractionResult result = AttackBlockCallback.EVENT.invoker()
                    .interact(player, level, InteractionHand.MAIN_HAND, pos, face);
            if (result != InteractionResult.PASS) {
                return result;
            }
            if (type == GameType.SPECTATOR || type == GameType.ADVENTURE) {
                return InteractionResult.PASS;
            }
            BlockState state = level.getBlockState(pos);
            // There is no mining progress over ticks, so in survival only zero-hardness blocks
            // break and all others return SUCCESS unbroken.
            if (isCreative() || state.getDestroySpeed(level, pos) == 0.0F) {
                destroyBlock(pos);
            }
            return InteractionResult.SUCCESS;
        }

        // Breaking a block: PlayerBlockBreakEvents.BEFORE may cancel; the block is removed and drops; AFTER follows.
        public boolean destroyBlock(BlockPos pos) {
            ServerLevel level = player.level();
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) {
                return false;
            }
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity)) {
                PlayerBlockBreakEvents.CANCELED.invoker().onBlockBreakCanceled(level, player, pos, state, blockEntity);
                return false;
            }
            if (!player.getAbilities().mayBuild || (!isCreative() && state.getDestroySpeed(level, pos) < 0.0F)) {
                return false;
            }
            Block block = state.getBlock();
            BlockState removedState = block.playerWillDestroy(level, pos, state, player);
            boolean removed = level.removeBlock(pos, false);
            if (removed) {
                block.destroy(level, pos, removedState);
            }
            if (!isCreative()) {
                // The held tool is never damaged and drops come whatever the tool, while Minecraft
                // wears the tool and drops only with the correct tool for the block.
                ItemStack tool = player.getMainHandItem();
                ItemStack toolCopy = tool.copy();
                if (removed) {
                    block.playerDestroy(level, player, pos, removedState, blockEntity, toolCopy);
                }
            }
            PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
            return removed;
        }

        // Right click in the air: the item's use.
        public InteractionResult useItem(ServerPlayer user, Level level, ItemStack stack, InteractionHand hand) {
            if (type == GameType.SPECTATOR) {
                return InteractionResult.PASS;
            }
            // No item cooldown check here, unlike Minecraft, which returns PASS while the item
            // cools down.
            int count = stack.getCount();
            InteractionResult result = stack.use(level, user, hand);
            ItemStack held = result instanceof InteractionResult.Success success && success.heldItemTransformedTo() != null
                    ? success.heldItemTransformedTo() : stack;
            if (isCreative() && held == stack && held.getCount() < count) {
                held.setCount(count);
            }
            if (held != user.getItemInHand(hand)) {
                user.setItemInHand(hand, held);
            }
            if (held.isEmpty()) {
                user.setItemInHand(hand, ItemStack.EMPTY);
            }
            return result;
        }

        // Right click on a block: the block's use (with item, then empty hand), then the item's useOn (placing blocks).
        public InteractionResult useItemOn(ServerPlayer user, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
            BlockPos pos = hit.getBlockPos();
            BlockState state = level.getBlockState(pos);
            // In Minecraft a spectator can still open a block's menu, such as a chest, while here
            // it always gets PASS.
            if (type == GameType.SPECTATOR) {
                return InteractionResult.PASS;
            }
            boolean holding = !user.getMainHandItem().isEmpty() || !user.getOffhandItem().isEmpty();
            boolean bypass = user.isSecondaryUseActive() && holding;
            if (!bypass) {
                InteractionResult result = state.useItemOn(stack, level, user, hand, hit);
                if (result.consumesAction()) {
                    return result;
                }
                if (result instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
                    InteractionResult emptyHand = state.useWithoutItem(level, user, hit);
                    if (emptyHand.consumesAction()) {
                        return emptyHand;
                    }
                }
            }
            if (stack.isEmpty()) {
                return InteractionResult.PASS;
            }
            UseOnContext context = new UseOnContext(user, hand, hit);
            int count = stack.getCount();
            InteractionResult result = stack.useOn(context);
            if (isCreative() && stack.getCount() < count) {
                stack.setCount(count);
            }
            return result;
        }
    }

    // The player's network connection: packets sent to the client are kept, and handed to the receiver if one is set.
    public static class Connection {
        private final List<Packet<?>> sent = Collections.synchronizedList(new ArrayList<>());
        @Nullable
        public Consumer<Packet<?>> receiver;

        public void send(Packet<?> packet) {
            sent.add(packet);
            if (receiver != null) {
                receiver.accept(packet);
            }
        }

        public List<Packet<?>> sentPackets() {
            return sent;
        }
    }
}
