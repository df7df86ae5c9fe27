package plugin.arcwolf.liquidcontrol;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFromToEvent;

/**
 * Stops the flow of the fluids in stoppedFluid, unless the block under them is a powered
 * flowBlock.
 */
public class LiquidControlBlockListener implements Listener {

	@EventHandler
	public void onBlockFromTo(BlockFromToEvent event) {

		Block block = event.getBlock();

		if (LiquidControl.stoppedFluid.containsKey(block)) {
			Block under = block.getRelative(BlockFace.DOWN);

			// Both are needed: a powered block of another type, or an unpowered flowBlock, still
			// stops the flow.
			if (under.getTypeId() != LiquidControl.flowBlock || !under.isBlockPowered()) {
				event.setCancelled(true);
			}
		}
	}
}
