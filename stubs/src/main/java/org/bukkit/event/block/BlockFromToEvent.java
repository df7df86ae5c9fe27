package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/** Stand-in for Bukkit's BlockFromToEvent: a fluid flowing from one block to the next. */
public class BlockFromToEvent extends Event {

	private final Block block;
	private final Block toBlock;

	public BlockFromToEvent(Block block, Block toBlock) {

		this.block = block;
		this.toBlock = toBlock;
	}

	public Block getBlock() { return block; }
	public Block getToBlock() { return toBlock; }
}
