package com.mivalor.fakeplayer.fakes;

import io.netty.channel.Channel;

/**
 * Mixin 辅助接口 — 允许通过 @Accessor 设置 Connection 的私有 channel 字段。
 * <p>
 * 该方法的实际实现由 SpongePowered Mixin 通过 @Accessor 自动生成。
 *
 * @see com.mivalor.fakeplayer.mixins.Connection_packetCounterMixin
 */
public interface ClientConnectionInterface
{
    /**
     * The Mixin-generated accessor writes the Connection's private channel field directly.
     */
    void setChannel(Channel channel);
}
