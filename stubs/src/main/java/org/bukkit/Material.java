package org.bukkit;

/** Stand-in for Bukkit's Material, with the legacy type ids. */
public enum Material {
	AIR(0), STONE(1), WATER(8), STATIONARY_WATER(9), LAVA(10), STATIONARY_LAVA(11), LAPIS_BLOCK(22);

	private final int id;

	Material(int id) { this.id = id; }
	public int getId() { return id; }
}
