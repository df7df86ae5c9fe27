/*
 * Keeps LiquidControl.stoppedFluid in step with bucket use. Emptying a bucket decides whether the
 * placed fluid is recorded as stopped, with the player's inUse height or height 0, or left free to
 * flow; a delayed task then makes the fluid stationary and applies the stored height as block
 * data. Filling a bucket from a recorded block drops its entry, and quitting clears the player's
 * inUse entry.
 */
package plugin.arcwolf.liquidcontrol;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class LiquidControlPlayerListener implements Listener {

	/**
	 * These fields refer to the same map objects as LiquidControl's static fields, so entries
	 * added here are the ones the data store saves.
	 */
	private Map<Block, StoppedFluid> stoppedFluid = LiquidControl.stoppedFluid;
	private Map<String, Integer> inUse = LiquidControl.inUse;

	@EventHandler
	public void onPlayerBucketEmpty(PlayerBucketEmptyEvent event) {

		if (event.isCancelled()) {
			return;
		}

		String player = event.getPlayer().getName();
		BlockFace face = event.getBlockFace();

		Location location = event.getBlockClicked().getLocation();
		int x = location.getBlockX();
		int y = location.getBlockY();
		int z = location.getBlockZ();
		World world = location.getWorld();
		Block block = null;

		// The fluid goes into the neighbour on the clicked face; a face other than these six
		// leaves block null and the event is ignored.
		if (face == BlockFace.DOWN) {
			block = world.getBlockAt(x, y - 1, z);
		} else

		if (face == BlockFace.UP) {
			block = world.getBlockAt(x, y + 1, z);
		} else

		if (face == BlockFace.NORTH) {
			block = world.getBlockAt(x, y, z - 1);
		} else

		if (face == BlockFace.SOUTH) {
			block = world.getBlockAt(x, y, z + 1);
		} else

		if (face == BlockFace.WEST) {
			block = world.getBlockAt(x - 1, y, z);
		} else

		if (face == BlockFace.EAST) {
			block = world.getBlockAt(x + 1, y, z);
		}

		if (block != null) {
			// A player with an inUse entry places fluid held at that stored height, whatever the
			// world or permission.
			if (inUse.containsKey(player)) {
				StoppedFluid sf = new StoppedFluid(block.getLocation());
				sf.setHeight(inUse.get(player));
				stoppedFluid.put(block, sf);
				LiquidControl.plugin.getServer().getScheduler().scheduleSyncDelayedTask(LiquidControl.plugin, new SetWaterDataThread(block));
			} else

			if (!LiquidControl.globalFlowOff && !LiquidControl.worldList.contains(event.getPlayer().getWorld().getName()) || LiquidControl.plugin.playerHasPermission(event.getPlayer(), "liquidcontrol.use")) {
				stoppedFluid.remove(block);
			} else {
				// Otherwise the fluid is recorded as stopped at height 0.
				StoppedFluid sf = new StoppedFluid(block.getLocation());
				sf.setHeight(0);
				stoppedFluid.put(block, sf);
				LiquidControl.plugin.getServer().getScheduler().scheduleSyncDelayedTask(LiquidControl.plugin, new SetWaterDataThread(block));
			}
		}
	}

	@EventHandler
	public void onPlayerBucketFill(PlayerBucketFillEvent event) {

		if (event.isCancelled()) {
			return;
		}

		Block block = event.getBlockClicked();

		if (stoppedFluid.containsKey(block)) {
			stoppedFluid.remove(block);
		}
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {

		String player = event.getPlayer().getName();
		inUse.remove(player);
	}

	private class SetWaterDataThread implements Runnable {

		private Block block;

		public SetWaterDataThread(Block block) {

			this.block = block;
		}

		@Override
		public void run() {

			if (block.getType() == Material.LAVA) {
				block.setType(Material.STATIONARY_LAVA);
			}

			if (block.getType() == Material.WATER) {
				block.setType(Material.STATIONARY_WATER);
			}

			StoppedFluid fluid = stoppedFluid.get(block);

			if (fluid != null) {
				block.setData(fluid.getHeight());
			}
		}
	}
}
