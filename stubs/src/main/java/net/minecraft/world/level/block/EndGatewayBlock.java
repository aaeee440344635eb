/* Stand-in for Minecraft's EndGatewayBlock: an end gateway (no collision, unbreakable; travel is left out). */
package net.minecraft.world.level.block;

public class EndGatewayBlock extends Block {
    public EndGatewayBlock(Properties properties) { super(properties); }
}
