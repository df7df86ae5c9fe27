package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's Player: a name, a world and the permissions held. */
public class Player extends CommandSender {

	private final World world;
	private final Collection<String> permissions;

	public Player(String name, World world, Collection<String> permissions) {

		super(name);
		this.world = world;
		this.permissions = permissions;
	}

	public World getWorld() { return world; }
	/**
	 * Only nodes given at join; Bukkit also counts op status and defaults.
	 */
	public boolean hasPermission(String node) { return permissions.contains(node); }
}
