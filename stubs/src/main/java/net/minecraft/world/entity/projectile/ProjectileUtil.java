/* Stand-in for Minecraft's ProjectileUtil: the nearest entity a segment passes through. */
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    /** Among the entities in the area that pass the filter, the one whose (pick-radius grown) box the segment meets first within maxDistSq. */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistSq) {
        double best = maxDistSq;
        Entity hitEntity = null;
        Vec3 hitPos = null;
        // Unlike Minecraft, this stub makes no special case for the shooter's own vehicle.
        for (Entity e : shooter.level().getEntities(shooter, area, filter)) {
            AABB box = e.getBoundingBox().inflate(e.getPickRadius());
            if (box.contains(from)) {
                if (best >= 0) { hitEntity = e; hitPos = from; best = 0; }
                continue;
            }
            var hit = box.clip(from, to);
            if (hit.isPresent()) {
                double d = from.distanceToSqr(hit.get());
                if (d < best || best == 0 && hitEntity == null) { best = d; hitEntity = e; hitPos = hit.get(); }
            }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitPos);
    }
}
