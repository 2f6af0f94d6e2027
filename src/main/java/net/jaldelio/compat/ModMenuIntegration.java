/*
 * Lets Mod Menu open the mod's settings screen by handing it a factory that builds the config
 * screen from the parent screen.
 */
package net.jaldelio.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.jaldelio.client.config.JaldeLioConfigScreen;

/** Mod Menu entrypoint. */
public class ModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return JaldeLioConfigScreen::new;
	}
}
