package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

/** Stand-in for Bukkit's PlayerBucketEvent: the block clicked and its face. */
public class PlayerBucketEvent extends PlayerEvent {

	private final Block blockClicked;
	private final BlockFace blockFace;

	/**
	 * Bukkit's constructor also takes the bucket and the item in hand.
	 */
	public PlayerBucketEvent(Player player, Block blockClicked, BlockFace blockFace) {

		super(player);
		this.blockClicked = blockClicked;
		this.blockFace = blockFace;
	}

	public Block getBlockClicked() { return blockClicked; }
	public BlockFace getBlockFace() { return blockFace; }
}
