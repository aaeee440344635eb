package com.mivalor.fakeplayer.mixins;

import net.minecraft.client.player.ClientInput;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mixin Accessor — 为 {@link ClientInput} 的 {@code moveVector} 字段提供访问器。
 */
@Mixin(ClientInput.class)
public interface ClientInputAccessor {

    /**
     * Generated setter that replaces ClientInput's private moveVector field.
     */
    @Accessor("moveVector")
    void setMoveVector(Vec2 moveVector);
}
