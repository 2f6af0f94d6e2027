/*
 * Sets up the client side of the mod: it loads settings, registers networking, game rules, entity
 * renderers and visual hooks once at start. It then adds one end-of-tick listener that drives sky
 * darkening and the tornado and hail sounds on every client tick.
 */
package net.jaldelio;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.jaldelio.client.CloudBlockBreakVisual;
import net.jaldelio.client.CloudBlockClientRendering;
import net.jaldelio.client.CloudPrecipitationClient;
import net.jaldelio.client.JaldeLioClientNetworking;
import net.jaldelio.client.GustedSpongeFurnaceVisual;
import net.jaldelio.client.HailClientSounds;
import net.jaldelio.client.PocketCloudDepartingVisual;
import net.jaldelio.client.PocketCloudEntityRenderer;
import net.jaldelio.client.TornadoClientSounds;
import net.jaldelio.client.TornadoEntityRenderer;
import net.jaldelio.client.TornadoParticleVisual;
import net.jaldelio.client.TornadoSkyDarkening;
import net.jaldelio.client.WindSpongeAmbientVisual;
import net.jaldelio.client.WindSpongeDrainVisual;
import net.jaldelio.config.JaldeLioSettings;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.gamerule.TornadoGameRules;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

public class JaldeLioClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		JaldeLioSettings.load();
		JaldeLioClientNetworking.register();
		TornadoGameRules.bootstrap();
		EntityRendererRegistry.register(ModEntities.TORNADO, TornadoEntityRenderer::new);
		EntityRendererRegistry.register(ModEntities.POCKET_CLOUD, PocketCloudEntityRenderer::new);
		// The thrown bottled cloud reuses the vanilla ThrownItemRenderer, which draws the entity
		// as its item sprite rather than with a custom model.
		EntityRendererRegistry.register(ModEntities.THROWN_BOTTLED_CLOUD, ThrownItemRenderer::new);
		PocketCloudDepartingVisual.register();
		CloudBlockClientRendering.register();
		CloudBlockBreakVisual.register();
		CloudPrecipitationClient.register();
		TornadoParticleVisual.register();
		WindSpongeDrainVisual.register();
		WindSpongeAmbientVisual.register();
		GustedSpongeFurnaceVisual.register();
		// client.level is null while no world is loaded, so sky darkening, which needs a level, is
		// skipped then. The two sound tickers take the client itself and run on every tick either
		// way.
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			ClientLevel level = client.level;
			if (level != null) {
				TornadoSkyDarkening.tick(level);
			}
			TornadoClientSounds.tick(client);
			HailClientSounds.tick(client);
		});
	}
}
