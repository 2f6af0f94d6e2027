/*
 * Keeps one server-side block display per debris pellet of a tornado. sync spawns a display for
 * each unlinked pellet and repositions and re-transforms each linked one, writing the new
 * display's id and UUID back onto the pellet. When settings disable debris visuals, sync instead
 * removes linked displays and any display tagged for the tornado. Positions come from a probe
 * computed from the tornado and pellet; with no probe, spawning is skipped and an existing display
 * is discarded.
 */
package net.jaldelio.debris;

import com.mojang.math.Transformation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jaldelio.compat.VanillaEntities;
import net.jaldelio.config.JaldeLioSettings;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.util.TornadoDebrisProbes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Server-side {@link Display.BlockDisplay} lifecycle for tornado debris pellets.
 */
public final class TornadoDebrisDisplays {
	private TornadoDebrisDisplays() {
	}

	/**
	 * fade multiplies the rendered size; snapMotion sets interpolation to 0 ticks so the display
	 * jumps instead of easing over 2 ticks.
	 */
	public static void sync(ServerLevel level, TornadoEntity tornado, float fade, boolean snapMotion) {
		if (!JaldeLioSettings.get().debrisVisualsEnabled) {
			discardAll(level, tornado);
			return;
		}
		for (TornadoDebrisPellet pellet : tornado.getDebrisPellets()) {
			// A negative id is the unlinked sentinel set by clearDisplayLink.
			if (pellet.displayEntityId() < 0) {
				spawn(level, tornado, pellet, fade, snapMotion);
			} else {
				update(level, tornado, pellet, fade, snapMotion);
			}
		}
	}

	public static void discardAll(ServerLevel level, TornadoEntity tornado) {
		for (TornadoDebrisPellet pellet : tornado.getDebrisPellets()) {
			discard(level, pellet);
		}
		// Also removes tagged displays for this tornado that no pellet still links to.
		discardAllTaggedForTornado(level, tornado.getUUID());
	}

	public static void discardAllTaggedForTornado(ServerLevel level, UUID tornadoUuid) {
		List<Display.BlockDisplay> tagged = collectTaggedInLevel(level, tornadoUuid);
		for (Display.BlockDisplay display : tagged) {
			display.discard();
		}
	}

	public static void discard(ServerLevel level, TornadoDebrisPellet pellet) {
		Entity entity = resolveLinkedDisplay(level, pellet);
		if (entity != null) {
			entity.discard();
		}
		// The link is cleared even when no entity was found, so the next sync spawns a fresh
		// display.
		pellet.clearDisplayLink();
	}

	/** Resolves display proxy by UUID (primary) then network id (fallback). */
	private static Entity resolveLinkedDisplay(ServerLevel level, TornadoDebrisPellet pellet) {
		UUID uuid = pellet.displayEntityUuid();
		if (uuid != null) {
			Entity byUuid = level.getEntity(uuid);
			if (byUuid != null) {
				return byUuid;
			}
		}
		int id = pellet.displayEntityId();
		if (id >= 0) {
			return level.getEntity(id);
		}
		return null;
	}

	private static void spawn(ServerLevel level, TornadoEntity tornado, TornadoDebrisPellet pellet, float fade,
			boolean snapMotion) {
		TornadoDebrisProbes.Probe probe = TornadoDebrisProbes.resolveFromPellet(level, tornado, pellet);
		// Without a probe no entity is created and the pellet stays unlinked, so a later sync
		// tries again.
		if (probe == null) {
			return;
		}
		Display.BlockDisplay display = new Display.BlockDisplay(VanillaEntities.BLOCK_DISPLAY, level);
		display.setBlockState(pellet.blockState());
		display.setPos(probe.x(), probe.y(), probe.z());
		display.setSilent(true);
		display.setInvulnerable(true);
		display.noPhysics = true;
		// FIXED billboarding keeps the orientation from the transformation rather than turning the
		// block toward the camera.
		display.setBillboardConstraints(Display.BillboardConstraints.FIXED);
		// The tag goes on before the entity is added, so tag-based sweeps can always match it.
		TornadoDebrisDisplayMarker.apply(display, tornado.getUUID());
		applyInterpolation(display, snapMotion);
		applyTransform(display, pellet, fade);
		level.addFreshEntity(display);
		// Both the id and the UUID are stored; resolveLinkedDisplay tries the UUID first.
		pellet.setDisplayEntityId(display.getId());
		pellet.setDisplayEntityUuid(display.getUUID());
	}

	private static void update(ServerLevel level, TornadoEntity tornado, TornadoDebrisPellet pellet, float fade,
			boolean snapMotion) {
		Entity entity = resolveLinkedDisplay(level, pellet);
		if (entity == null) {
			return;
		}
		if (entity instanceof Display.BlockDisplay display) {
			TornadoDebrisProbes.Probe probe = TornadoDebrisProbes.resolveFromPellet(level, tornado, pellet);
			if (probe == null) {
				discard(level, pellet);
				return;
			}
			applyInterpolation(display, snapMotion);
			display.setPos(probe.x(), probe.y(), probe.z());
			applyTransform(display, pellet, fade);
			return;
		}
		// The resolved entity is not a block display, so it is discarded and a fresh display is
		// spawned and linked in its place.
		entity.discard();
		pellet.clearDisplayLink();
		spawn(level, tornado, pellet, fade, snapMotion);
	}

	private static List<Display.BlockDisplay> collectTaggedInLevel(ServerLevel level, UUID tornadoUuid) {
		List<Display.BlockDisplay> found = new ArrayList<>();
		// Matches the prefix and the exact owner UUID. Results are gathered into a list so the
		// discards happen after the entity query finishes.
		for (Display.BlockDisplay display : level.getEntities(VanillaEntities.BLOCK_DISPLAY, entity -> TornadoDebrisDisplayMarker.isDebris(entity)
				&& tornadoUuid.equals(TornadoDebrisDisplayMarker.parseTornadoUuid(entity)))) {
			found.add(display);
		}
		return found;
	}

	private static void applyInterpolation(Display.BlockDisplay display, boolean snapMotion) {
		// Two ticks of interpolation smooths movement between updates; 0 applies the change at
		// once.
		int duration = snapMotion ? 0 : 2;
		display.setPosRotInterpolationDuration(duration);
		display.setTransformationInterpolationDuration(duration);
	}

	private static void applyTransform(Display.BlockDisplay display, TornadoDebrisPellet pellet, float fade) {
		float scale = pellet.displayScale(fade);
		// The pellet's orientation is built as yaw, then pitch, then roll.
		Quaternionf rotation = new Quaternionf()
				.rotateY(pellet.rotYaw())
				.rotateX(pellet.rotPitch())
				.rotateZ(pellet.rotRoll());
		// The translation shifts the block back by half its edge on each axis, so an unrotated
		// block is centered on the display position; at scale 0.4 the shift is -0.2.
		Transformation transformation = new Transformation(
				new Vector3f(-scale * 0.5f, -scale * 0.5f, -scale * 0.5f),
				rotation,
				new Vector3f(scale, scale, scale),
				new Quaternionf());
		display.setTransformation(transformation);
	}
}
