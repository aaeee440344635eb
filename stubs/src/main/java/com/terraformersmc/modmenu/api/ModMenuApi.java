/* Stand-in for Mod Menu's ModMenuApi: the `modmenu` entrypoint a mod gives to offer its config screen. */
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() { return parent -> null; }
}
