// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with what permissions, and where feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    public static final String ERROR_NOT_PLAYER = "A player is required to run this command here";
    public static final String ERROR_NOT_ENTITY = "An entity is required to run this command here";

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final PermissionSet permissions;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, PermissionSet permissions,
                              String textName, Component displayName, MinecraftServer server, Entity entity) {
        this(source, worldPosition, level, permissions, textName, displayName, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, PermissionSet permissions,
                               String textName, Component displayName, MinecraftServer server, Entity entity,
                               boolean silent) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissions = permissions;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /** The source for a player typing a command: feedback goes to the player's chat; the player is an op. */
    public static CommandSourceStack forPlayer(ServerPlayer player) {
        ServerLevel level = player.level();
        CommandSource chat = new CommandSource() {
            @Override
            public void sendSystemMessage(Component message) {
                player.sendSystemMessage(message);
            }

            @Override
            public boolean acceptsSuccess() {
                return player.level().getGameRules().get(GameRules.SEND_COMMAND_FEEDBACK);
            }
        };
        // Every player gets owner-level permissions in this stub, whereas Minecraft builds a
        // player's source from that player's own permission level.
        return new CommandSourceStack(chat, player.position(), level,
                PermissionSet.forLevel(PermissionLevel.OWNERS), player.getName().getString(), player.getDisplayName(),
                level.getServer(), player);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(source, worldPosition, level, permissions, textName, displayName, server,
                entity, true);
    }

    public CommandSourceStack withPermission(PermissionSet newPermissions) {
        return new CommandSourceStack(source, worldPosition, level, newPermissions, textName, displayName, server,
                entity, silent);
    }

    public CommandSourceStack withPosition(Vec3 position) {
        return new CommandSourceStack(source, position, level, permissions, textName, displayName, server, entity,
                silent);
    }

    public CommandSourceStack withLevel(ServerLevel newLevel) {
        return new CommandSourceStack(source, worldPosition, newLevel, permissions, textName, displayName, server,
                entity, silent);
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public String getTextName() {
        return textName;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return worldPosition;
    }

    public Entity getEntity() {
        return entity;
    }

    public Entity getEntityOrException() throws CommandSyntaxException {
        if (entity == null) {
            throw new CommandSyntaxException(ERROR_NOT_ENTITY);
        }
        return entity;
    }

    public boolean isPlayer() {
        return entity instanceof ServerPlayer;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException(ERROR_NOT_PLAYER);
    }

    public boolean isSilent() {
        return silent;
    }

    public void sendSystemMessage(Component message) {
        if (!silent) {
            source.sendSystemMessage(message);
        }
    }

    /**
     * broadcastToAdmins is ignored in this stub; in Minecraft a true value also sends the feedback
     * to other operators, subject to game rules.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        if (source.acceptsSuccess() && !silent) {
            source.sendSystemMessage(message.get());
        }
    }

    public void sendFailure(Component message) {
        if (source.acceptsFailure() && !silent) {
            source.sendSystemMessage(Component.literal("").append(message).withStyle(ChatFormatting.RED));
        }
    }
}
