package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/** Stand-in for Bukkit's JavaPlugin: the server, data folder and config a plug-in is given. */
public class JavaPlugin {

	private Server server;
	private String name;
	private FileConfiguration config;

	/** Called by the server once it has created the plug-in from plugin.yml. */
	public void initialize(Server server, String name) {

		this.server = server;
		this.name = name;
	}

	public Server getServer() { return server; }
	public File getDataFolder() { return new File("plugins", name); }

	public FileConfiguration getConfig() {

		// No defaults from the jar's config.yml, unlike Bukkit.
		if (config == null) config = new FileConfiguration(new File(getDataFolder(), "config.yml"));
		return config;
	}

	public void onEnable() {}
	public void onDisable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
