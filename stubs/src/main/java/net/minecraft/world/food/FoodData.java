/* Stand-in for Minecraft's FoodData: hunger, saturation and exhaustion, with regeneration and starving. */
package net.minecraft.world.food;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0f;
    private float exhaustionLevel;
    private int tickTimer;

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int v) { foodLevel = Math.max(0, Math.min(20, v)); }
    public boolean needsFood() { return foodLevel < 20; }
    public void addExhaustion(float v) { exhaustionLevel = Math.min(exhaustionLevel + v, 40.0f); }

    public void eat(int nutrition, float saturation) {
        foodLevel = Math.min(foodLevel + nutrition, 20);
        saturationLevel = Math.min(saturationLevel + saturation, foodLevel);
    }

    public void eat(FoodProperties food) { eat(food.nutrition(), food.saturation()); }

    public void tick(ServerLevel level, Player player) {
        if (exhaustionLevel > 4.0f) {
            exhaustionLevel -= 4.0f;
            if (saturationLevel > 0) saturationLevel = Math.max(saturationLevel - 1.0f, 0);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        // Minecraft also heals faster at full food with saturation and checks natural
        // regeneration; not here.
        if (foodLevel >= 18 && player.getHealth() < player.getMaxHealth()) {
            if (++tickTimer >= 80) { player.heal(1.0f); addExhaustion(6.0f); tickTimer = 0; }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) {
                // Easy-difficulty limit always; harder difficulties starve further in Minecraft.
                if (player.getHealth() > 10.0f) player.hurtServer(level, player.damageSources().starve(), 1.0f);
                tickTimer = 0;
            }
        } else tickTimer = 0;
    }
}
