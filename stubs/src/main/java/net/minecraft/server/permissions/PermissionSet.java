// Stand-in for Minecraft's PermissionSet: answers whether a command source holds a permission.
package net.minecraft.server.permissions;

public interface PermissionSet {
    PermissionSet NO_PERMISSIONS = permission -> false;
    PermissionSet ALL_PERMISSIONS = permission -> true;

    boolean hasPermission(Permission permission);

    static PermissionSet forLevel(PermissionLevel level) {
        return new LevelBasedPermissionSet(level);
    }
}
