/*
 * Keeps one block display entity per exterior voxel of a pocket cloud's shape, storing each
 * display's entity id in the cloud under a slot key of cell index * 5 + layer. sync spawns
 * displays for newly exposed exterior voxels, and repositions and restyles existing ones with the
 * cloud's variant and fade scale. It also discards displays whose voxels are now interior or gone.
 * discardAll clears every slot and also sweeps the level for displays tagged with the cloud's
 * UUID, relying on the marker name that spawnCell puts on each display.
 */
package net.jaldelio.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jaldelio.block.CloudBlock;
import net.jaldelio.block.CloudVariant;
import net.jaldelio.block.CloudWaveTransform;
import net.jaldelio.compat.VanillaEntities;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public final class PocketCloudDisplays {
    private PocketCloudDisplays() {}

    /**
     * An empty shape returns at once and leaves existing displays in place.
     */
    public static void sync(ServerLevel level, PocketCloudEntity cloud) {
        PocketCloudShapeData shape = cloud.getShapeData();
        if (shape.isEmpty()) {
            return;
        }

        float fade = cloud.getFadeProgress();

        // Ensure every exterior voxel has a display.
        for (int index = 0; index < PocketCloudShape.CELLS; index++) {
            // cellHeight bounds the layers visited, so this loop only spawns, updates or discards
            // layers below each column's current height.
            int height = PocketCloudShape.cellHeight(shape, index);
            for (int layer = 0; layer < height; layer++) {
                // Slot key example: cell index 10, layer 3 gives 53, which the second loop decodes
                // back as 53 / 5 = 10 and 53 % 5 = 3.
                int key = cellKey(index, layer);
                // A voxel enclosed by the shape gets no display, and one that has become enclosed
                // loses its display.
                if (!PocketCloudShape.isExterior(shape, index, layer)) {
                    discardSlot(level, cloud, key);
                    continue;
                }
                int gx = PocketCloudShape.gridX(index);
                int gz = PocketCloudShape.gridZ(index);
                int displayId = cloud.getDisplayId(key);
                // A negative id marks an empty slot.
                if (displayId < 0) {
                    spawnCell(level, cloud, shape, gx, gz, layer, key, fade, cloud.getVariant());
                } else {
                    updateCell(level, cloud, shape, gx, gz, layer, displayId, fade, cloud.getVariant());
                }
            }
        }

        // Remove displays for interior or out-of-shape slots.
        for (int key = 0; key < cloud.displaySlotCount(); key++) {
            int displayId = cloud.getDisplayId(key);
            if (displayId < 0) {
                continue;
            }
            // A layer at or above the column's current height catches slots the first loop never
            // visits, such as voxels that were just cleared.
            int index = key / 5;
            int layer = key % 5;
            if (layer >= PocketCloudShape.cellHeight(shape, index)
                    || !PocketCloudShape.isExterior(shape, index, layer)) {
                discardSlot(level, cloud, key);
            }
        }
    }

    /**
     * Tracked slots are cleared first, then a level-wide search discards any display still tagged
     * with this cloud's UUID, including ones whose ids are not tracked.
     */
    public static void discardAll(ServerLevel level, PocketCloudEntity cloud) {
        for (int key = 0; key < cloud.displaySlotCount(); key++) {
            discardSlot(level, cloud, key);
        }
        discardTaggedForCloud(level, cloud.getUUID());
    }

    /**
     * The slot is reset to -1 even when the id no longer resolves to a live entity.
     */
    private static void discardSlot(ServerLevel level, PocketCloudEntity cloud, int key) {
        int displayId = cloud.getDisplayId(key);
        if (displayId < 0) {
            return;
        }
        Entity entity = level.getEntity(displayId);
        if (entity != null) {
            entity.discard();
        }
        cloud.setDisplayId(key, -1);
    }

    private static void discardTaggedForCloud(ServerLevel level, UUID cloudUuid) {
        for (Display.BlockDisplay display : collectTagged(level, cloudUuid)) {
            display.discard();
        }
    }

    /**
     * Matches block displays whose name carries the marker prefix and whose parsed UUID equals the
     * cloud's; a malformed UUID parses to null and never matches.
     */
    private static List<Display.BlockDisplay> collectTagged(ServerLevel level, UUID cloudUuid) {
        List<Display.BlockDisplay> found = new ArrayList<>();
        for (Display.BlockDisplay display : level.getEntities(
                VanillaEntities.BLOCK_DISPLAY,
                entity -> PocketCloudDisplayMarker.isPocketCloud(entity)
                        && cloudUuid.equals(PocketCloudDisplayMarker.parseCloudUuid(entity)))) {
            found.add(display);
        }
        return found;
    }

    private static void spawnCell(
            ServerLevel level,
            PocketCloudEntity cloud,
            PocketCloudShapeData shapeData,
            int gx,
            int gz,
            int layer,
            int key,
            float fade,
            CloudVariant variant) {
        // Places the display at the voxel centre relative to the entity position, the same frame
        // resolveVoxelTarget uses.
        double x = cloud.getX() + gx + 0.5;
        double y = cloud.getY() + layer + 0.5;
        double z = cloud.getZ() + gz + 0.5;

        Display.BlockDisplay display =
                new Display.BlockDisplay(VanillaEntities.BLOCK_DISPLAY, level);
        display.setBlockState(blockStateForCell(shapeData, gx, gz, layer, variant));
        display.setPos(x, y, z);
        display.setSilent(true);
        display.setInvulnerable(true);
        // Silent, invulnerable and without physics, so the display is purely visual; the fixed
        // billboard keeps it from turning toward viewers.
        display.noPhysics = true;
        display.setBillboardConstraints(Display.BillboardConstraints.FIXED);
        PocketCloudDisplayMarker.apply(display, cloud.getUUID(), gx, gz, layer);
        // Two-tick interpolation smooths the later position and scale changes made by updateCell.
        display.setPosRotInterpolationDuration(2);
        display.setTransformationInterpolationDuration(2);
        CloudWaveTransform.applyScaleOnly(display, fade);

        // The id is recorded only after the entity has been added to the level.
        level.addFreshEntity(display);
        cloud.setDisplayId(key, display.getId());
    }

    private static void updateCell(
            ServerLevel level,
            PocketCloudEntity cloud,
            PocketCloudShapeData shapeData,
            int gx,
            int gz,
            int layer,
            int displayId,
            float fade,
            CloudVariant variant) {
        Entity entity = level.getEntity(displayId);
        // A stale id (entity gone or of another type) is cleared and a fresh display spawned; the
        // slot key is recomputed from gx and gz through the local gridIndex.
        if (!(entity instanceof Display.BlockDisplay display)) {
            cloud.setDisplayId(cellKey(gridIndex(gx, gz), layer), -1);
            spawnCell(level, cloud, shapeData, gx, gz, layer, cellKey(gridIndex(gx, gz), layer), fade, variant);
            return;
        }
        double x = cloud.getX() + gx + 0.5;
        double y = cloud.getY() + layer + 0.5;
        double z = cloud.getZ() + gz + 0.5;
        display.setPos(x, y, z);
        display.setBlockState(blockStateForCell(shapeData, gx, gz, layer, variant));
        CloudWaveTransform.applyScaleOnly(display, fade);
    }

    private static BlockState blockStateForCell(
            PocketCloudShapeData shape, int gx, int gz, int layer, CloudVariant variant) {
        // Argument order is down, up, north, south, west, east, then variant.
        return CloudBlock.stateForConnections(
                isConnected(shape, gx, gz, layer, Direction.DOWN),
                isConnected(shape, gx, gz, layer, Direction.UP),
                isConnected(shape, gx, gz, layer, Direction.NORTH),
                isConnected(shape, gx, gz, layer, Direction.SOUTH),
                isConnected(shape, gx, gz, layer, Direction.WEST),
                isConnected(shape, gx, gz, layer, Direction.EAST),
                variant);
    }

    private static boolean isConnected(
            PocketCloudShapeData shape, int gx, int gz, int layer, Direction direction) {
        // Direction steps map onto the grid with Y as layer: NORTH checks gz - 1 and UP checks
        // layer + 1.
        return PocketCloudShape.isOccupied(shape, gx + direction.getStepX(), gz + direction.getStepZ(), layer + direction.getStepY());
    }

    private static int gridIndex(int gx, int gz) {
        // Same 8-wide row-major layout as the break handler's gridIndex, without its range check.
        return (gz + 4) * 8 + (gx + 4);
    }

    private static int cellKey(int index, int layer) {
        // Five slots per cell, one for each layer 0..4.
        return index * 5 + layer;
    }
}
