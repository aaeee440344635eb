package com.mivalor.fakeplayer.fakes;

import java.util.stream.Stream;

import net.minecraft.world.entity.Entity;

/**
 * Mixin 辅助接口 — 暴露 Entity 的间接乘客遍历方法。
 */
public interface EntityInterface
{
    /**
     * 获取实体的所有间接乘客（递归）。
     * <p>
     * 与 Entity.getPassengers() 不同，本方法递归遍历整个乘客链，
     * 可穿透多层载具乘客关系（如矿车 → 猪 → 玩家）。
     *
     * @return 所有间接乘客的流
     */
    Stream<Entity> getIndirectPassengersStream();
}
