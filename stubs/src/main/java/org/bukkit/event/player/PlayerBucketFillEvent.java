package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** Stand-in for Bukkit's PlayerBucketFillEvent. */
public class PlayerBucketFillEvent extends PlayerBucketEvent {

	/**
	 * The clicked face is always null here.
	 */
	public PlayerBucketFillEvent(Player player, Block blockClicked) { super(player, blockClicked, null); }
}
