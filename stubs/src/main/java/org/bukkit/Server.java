/*
 * Unlike Bukkit, where Server is an interface that the running game supplies, this class is built
 * directly from world names. It loads the plug-in from plugin.yml and drives it with text lines,
 * firing the events that the game would fire. The tests and main use it.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Minecraft server: loads the plug-in in plugin.yml and reads console lines (see README). */
public class Server {

	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = new CommandSender("CONSOLE");
	private Map<String, Map<String, Object>> commands;
	private JavaPlugin plugin;

	/** Loads the worlds named; getWorld gives null for any other. */
	public Server(String... worldNames) {

		for (String name : worldNames)
			worlds.put(name, new World(name));
	}

	public World getWorld(String name) { return worlds.get(name); }
	public PluginManager getPluginManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }

	/** Reads plugin.yml from the class path, creates its main class and enables it. */
	@SuppressWarnings("unchecked")
	public void start() throws ReflectiveOperationException {

		new File("plugins").mkdir();
		Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, Object>>) yml.get("commands");
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.initialize(this, (String) yml.get("name"));
		plugin.onEnable();
	}

	/** "stop" disables the plug-in and returns false. */
	public boolean console(String line) {

		String[] a = line.trim().split("\\s+");
		switch (a[0]) {
		case "":
			break;
		case "stop":
			plugin.onDisable();
			return false;
		case "join":
			players.put(a[1], new Player(a[1], getWorld(a[2]), Arrays.asList(a).subList(3, a.length)));
			break;
		case "cmd":
			command(players.get(a[1]), a[2], Arrays.copyOfRange(a, 3, a.length));
			break;
		case "empty":
			Block clicked = block(a, 3);
			BlockFace face = BlockFace.valueOf(a[7]);
			if (!pluginManager.callEvent(new PlayerBucketEmptyEvent(players.get(a[1]), clicked, face)).isCancelled())
				clicked.getRelative(face).setType(Material.valueOf(a[2]));
			break;
		case "fill":
			Block filled = block(a, 2);
			if (!pluginManager.callEvent(new PlayerBucketFillEvent(players.get(a[1]), filled)).isCancelled())
				filled.setType(Material.AIR);
			break;
		case "quit":
			pluginManager.callEvent(new PlayerQuitEvent(players.remove(a[1])));
			break;
		case "set":
			Block set = block(a, 1);
			set.setType(Material.valueOf(a[5]));
			set.setPowered(a.length > 6 && a[6].equals("powered"));
			break;
		case "flow":
			Block from = block(a, 1);
			// A flow that is not cancelled copies the source type unchanged, with data left alone,
			// unlike the game's falling flow levels.
			BlockFromToEvent flow = pluginManager.callEvent(new BlockFromToEvent(from, from.getRelative(BlockFace.valueOf(a[5]))));
			if (!flow.isCancelled())
				flow.getToBlock().setType(from.getType());
			System.out.println(flow.isCancelled() ? "flow stopped" : "flowed");
			break;
		case "block":
			Block shown = block(a, 1);
			System.out.println(shown.getType() + " " + shown.getData());
			break;
		case "tick":
			scheduler.tick();
			break;
		default:
			command(console, a[0], Arrays.copyOfRange(a, 1, a.length));
		}
		return true;
	}

	private Block block(String[] a, int i) {

		return getWorld(a[i]).getBlockAt(Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]), Integer.parseInt(a[i + 3]));
	}

	private void command(CommandSender sender, String label, String[] args) {

		Map<String, Object> declared = commands.get(label);
		if (declared == null)
			System.out.println("Unknown command: " + label);
		else if (!plugin.onCommand(sender, new Command(), label, args))
			sender.sendMessage(String.valueOf(declared.get("usage")).replace("<command>", label));
	}

	public static void main(String[] args) throws Exception {

		Server server = new Server(args.length > 0 ? args : new String[] { "world" });
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			try {
				if (!server.console(line)) return;
			}
				catch (RuntimeException e) {
					System.out.println("Bad line: " + e);
				}
		}
		server.plugin.onDisable();
	}
}
