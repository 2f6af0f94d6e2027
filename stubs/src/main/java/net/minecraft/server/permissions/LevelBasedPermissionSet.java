// Stand-in for Minecraft's LevelBasedPermissionSet: grants every command level up to its own op level.
package net.minecraft.server.permissions;

public record LevelBasedPermissionSet(PermissionLevel level) implements PermissionSet {
    @Override
    public boolean hasPermission(Permission permission) {
        return permission instanceof Permission.HasCommandLevel(PermissionLevel needed)
                && level.isEqualOrHigherThan(needed);
    }
}
