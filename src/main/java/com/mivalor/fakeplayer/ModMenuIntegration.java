/*
 * Gives the mod list a factory that opens FakePlayerSettingsScreen with the list as its parent,
 * which is restored on close.
 */
package com.mivalor.fakeplayer;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return FakePlayerSettingsScreen::new;
    }
}
