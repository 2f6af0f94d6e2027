// Stand-in for Mod Menu's ModMenuApi: the "modmenu" entrypoint that hands out a mod's config screen factory.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
