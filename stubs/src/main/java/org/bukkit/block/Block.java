package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

/** Stand-in for Bukkit's Block: a type, a data byte and whether redstone powers it. */
public class Block {

	private final Location location;
	private Material type = Material.AIR;
	private byte data;
	private boolean powered;

	public Block(Location location) { this.location = location; }
	public Location getLocation() { return location; }
	public Material getType() { return type; }
	public void setType(Material type) { this.type = type; }
	public int getTypeId() { return type.getId(); }
	public byte getData() { return data; }
	public void setData(byte data) { this.data = data; }
	public boolean isBlockPowered() { return powered; }
	/**
	 * Bukkit's Block is an interface without setPowered; there, power comes from the redstone
	 * around the block.
	 */
	public void setPowered(boolean powered) { this.powered = powered; }

	public Block getRelative(BlockFace face) {

		return location.getWorld().getBlockAt(location.getBlockX() + face.x, location.getBlockY() + face.y, location.getBlockZ() + face.z);
	}
}
