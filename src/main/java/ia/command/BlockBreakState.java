package ia.command;

import com.comphenix.protocol.wrappers.BlockPosition;

import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Dig state for one player. Only the constructor and resetTimer move lastTime; shouldProcessHit
 * reads it without changing it.
 */
class BlockBreakState {
   private final World world;
   public Long lastTime;
   public Block block;
   private boolean firstHit;

   BlockBreakState(BlockPosition position, World world) {
      this.world = world;
      this.lastTime = System.currentTimeMillis();
      this.block = position.toLocation(world).getBlock();
      this.firstHit = true;
   }

   // True on the first hit, or once more than 150 ms have passed since the timer was last reset.
   public boolean shouldProcessHit() {
      boolean process = System.currentTimeMillis() - this.lastTime > 150L || this.firstHit;
      // Cleared on every call, so only the first call is let through without the timer. With
      // lastTime 1000, a call at 1151 returns true and one at 1150 returns false.
      this.firstHit = false;
      return process;
   }

   public void resetTimer() {
      this.lastTime = System.currentTimeMillis();
   }

   public void updateBlock(BlockPosition position) {
      this.block = position.toLocation(this.world).getBlock();
   }
}
