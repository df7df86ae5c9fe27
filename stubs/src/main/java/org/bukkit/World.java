package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/** Stand-in for Bukkit's World: one Block a position, made on first use and kept. */
public class World {

	private final String name;
	private final Map<String, Block> blocks = new HashMap<>();

	public World(String name) { this.name = name; }
	public String getName() { return name; }

	public Block getBlockAt(int x, int y, int z) {

		return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(new Location(this, x, y, z)));
	}
}
