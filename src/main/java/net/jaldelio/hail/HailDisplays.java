/*
 * Keeps one block-display entity per hail pellet in step with the pellet. sync spawns a display
 * when the pellet has no linked entity id, and otherwise moves and re-transforms the linked one.
 * The pellet stores the link as both an entity id and a UUID. If the linked entity is gone or is
 * not a block display, the link is cleared and a fresh display is spawned. discard removes the
 * entity and always clears the link.
 */
package net.jaldelio.hail;

import com.mojang.math.Transformation;

import net.jaldelio.compat.VanillaEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class HailDisplays {
    private HailDisplays() {
    }

    public static void sync(ServerLevel level, HailPellet pellet) {
        // A negative id means the pellet has no display yet.
        if (pellet.displayEntityId() < 0) {
            spawn(level, pellet);
        } else {
            update(level, pellet);
        }
    }

    public static void discard(ServerLevel level, HailPellet pellet) {
        Entity entity = resolve(level, pellet);
        if (entity != null) {
            entity.discard();
        }
        pellet.clearDisplayLink();
    }

    /**
     * Looks up by UUID first and falls back to the numeric id; returns null when neither finds an
     * entity.
     */
    private static Entity resolve(ServerLevel level, HailPellet pellet) {
        if (pellet.displayEntityUuid() != null) {
            Entity byUuid = level.getEntity(pellet.displayEntityUuid());
            if (byUuid != null) {
                return byUuid;
            }
        }
        if (pellet.displayEntityId() >= 0) {
            return level.getEntity(pellet.displayEntityId());
        }
        return null;
    }

    private static void spawn(ServerLevel level, HailPellet pellet) {
        Display.BlockDisplay display = new Display.BlockDisplay(VanillaEntities.BLOCK_DISPLAY, level);
        display.setBlockState(pellet.blockState());
        display.setPos(pellet.x(), pellet.y(), pellet.z());
        // The display is made silent, invulnerable and physics-free and is tagged as hail before
        // it is added, so it enters the level fully configured.
        display.setSilent(true);
        display.setInvulnerable(true);
        display.noPhysics = true;
        display.setBillboardConstraints(Display.BillboardConstraints.FIXED);
        HailDisplayMarker.apply(display);
        // One-tick interpolation lets clients move smoothly between the position and transform
        // updates sent on each sync.
        display.setPosRotInterpolationDuration(1);
        display.setTransformationInterpolationDuration(1);
        applyTransform(display, pellet);
        level.addFreshEntity(display);
        // The id and UUID are recorded only after addFreshEntity, so the next sync takes the
        // update path.
        pellet.setDisplayEntityId(display.getId());
        pellet.setDisplayEntityUuid(display.getUUID());
    }

    private static void update(ServerLevel level, HailPellet pellet) {
        Entity entity = resolve(level, pellet);
        if (entity == null) {
            pellet.clearDisplayLink();
            spawn(level, pellet);
            return;
        }
        if (entity instanceof Display.BlockDisplay display) {
            display.setPos(pellet.x(), pellet.y(), pellet.z());
            applyTransform(display, pellet);
            return;
        }
        // A linked entity that is not a block display is removed and replaced.
        entity.discard();
        pellet.clearDisplayLink();
        spawn(level, pellet);
    }

    private static void applyTransform(Display.BlockDisplay display, HailPellet pellet) {
        // With no rotation, shifting by half the scale on each axis centres the scaled block on
        // the entity; for example, scale 0.4 spans -0.2 to 0.2. The rotation is built as yaw, then
        // pitch, then roll.
        float scale = pellet.displayScale();
        Quaternionf rotation = new Quaternionf()
                .rotateY(pellet.rotYaw())
                .rotateX(pellet.rotPitch())
                .rotateZ(pellet.rotRoll());
        Transformation transformation = new Transformation(
                new Vector3f(-scale * 0.5f, -scale * 0.5f, -scale * 0.5f),
                rotation,
                new Vector3f(scale, scale, scale),
                new Quaternionf()
        );
        display.setTransformation(transformation);
    }
}
