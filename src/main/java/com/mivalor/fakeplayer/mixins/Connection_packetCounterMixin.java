/*
 * Mixin into the network Connection that implements ClientConnectionInterface with a generated
 * accessor. Code can then cast a Connection and assign its private Netty channel.
 */
package com.mivalor.fakeplayer.mixins;

import com.mivalor.fakeplayer.fakes.ClientConnectionInterface;

import io.netty.channel.Channel;

import net.minecraft.network.Connection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin({Connection.class})
public abstract class Connection_packetCounterMixin implements ClientConnectionInterface
{
    @Override
    @Accessor
    public abstract void setChannel(final Channel channel);
}
