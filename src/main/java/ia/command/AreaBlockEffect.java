/*
 * Scans blocks around the player for one material. For each match it calls EntityHelper to spawn a
 * shulker centred on that block and keeps the returned entity id. After delayTicks, a scheduled
 * task sends a destroy for every stored id to each player that BlockPermissions.getNearbyPlayers
 * reports near the original location. The outcome is success only when at least one match was
 * found.
 */
package ia.command;

import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class AreaBlockEffect extends ItemAction {
   public final Vector radius;
   public final Material material;
   public final int delayTicks;

   public AreaBlockEffect(Material material, int radiusX, int radiusY, int radiusZ, int delayTicks) {
      this.material = material;
      this.delayTicks = delayTicks;
      this.radius = new Vector((double)radiusX, (double)radiusY, (double)radiusZ);
   }

   @Override
   public ActionOutcome execute(Event event, CustomItem customItem, ItemStack stack, Player player) {
      Location location = player.getLocation();
      int blockX = location.getBlockX();
      int blockY = location.getBlockY();
      int blockZ = location.getBlockZ();
      ArrayList entityIds = new ArrayList();

      // Marks matching blocks within the sphere, stopping once more than 100 were found.
      outer:
      for(double x = (double)blockX - this.radius.getX(); x <= (double)blockX + this.radius.getX(); ++x) {
         for(double z = (double)blockZ - this.radius.getZ(); z <= (double)blockZ + this.radius.getZ(); ++z) {
            for(double y = (double)blockY - this.radius.getY(); y < (double)blockY + this.radius.getY(); ++y) {
               // Only radius.getX() sets the sphere size, and y stops below blockY +
               // radius.getY(). With radius 2 at block y 64, y takes 62 to 65 and a cell counts
               // when dx²+dy²+dz² < 4, so (1,1,1) at 3 passes while (2,0,0) at 4 does not.
               if ((double)((blockX - x) * (blockX - x)) + (double)((blockZ - z) * (blockZ - z)) + (double)((blockY - y) * (blockY - y)) < this.radius.getX() * this.radius.getX()) {
                  // Each tested cell is read two blocks above the loop's y, so the example above
                  // examines blocks 64 to 67.
                  Location blockLocation = new Location(location.getWorld(), x, y + 2.0, z);
                  if (blockLocation.getBlock().getType() == this.material) {
                     Location center = blockLocation.clone();
                     center.setX(center.getX() + 0.5);
                     center.setZ(center.getZ() + 0.5);
                     if (entityIds.size() > 100) {
                        break outer;
                     }

                     entityIds.add(EntityHelper.getAccess().spawnShulker(center));
                  }
               }
            }
         }
      }

      if (entityIds.size() > 0) {
         // Viewers are looked up when the task runs, around the location captured when the effect
         // executed.
         Scheduler.runLater(() -> {
            Iterator idIterator = entityIds.iterator();

            while(idIterator.hasNext()) {
               Integer entityId = (Integer)idIterator.next();
               Iterator viewerIterator = BlockPermissions.getNearbyPlayers(location).iterator();

               while(viewerIterator.hasNext()) {
                  Player viewer = (Player)viewerIterator.next();
                  EntityHelper.getAccess().sendEntityDestroy(viewer, entityId);
               }
            }

         }, this.delayTicks);
         return ActionOutcome.success();
      } else {
         return ActionOutcome.fail();
      }
   }
}
