package plugin.arcwolf.liquidcontrol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class. Holds the settings and maps shared by the listeners and the data
 * store, loads them at start, saves the stopped fluids at shutdown and takes the height command.
 */
public class LiquidControl extends JavaPlugin {

	public static LiquidControl plugin;
	public static final Character SEPERATOR = ',';
	public static final Character LOCATIONDIVIDER = ';';
	public static boolean globalFlowOff = false;
	public static List<String> worldList = new ArrayList<String>();
	public static int flowBlock = 22;
	public static int debug = 0;
	/**
	 * Looked up by the block of each flow event, so a key must equal the Block the server hands
	 * out for that position.
	 */
	public static final Map<Block, StoppedFluid> stoppedFluid = new HashMap<Block, StoppedFluid>();
	/**
	 * Player name to the height chosen by the command; one entry per name.
	 */
	public static final Map<String, Integer> inUse = new HashMap<String, Integer>();

	private LiquidControlDataStore dataStore;

	@Override
	public void onEnable() {

		plugin = this;
		dataStore = new LiquidControlDataStore(this);
		dataStore.setupConfig();
		dataStore.readData();
		getServer().getPluginManager().registerEvents(new LiquidControlPlayerListener(), this);
		getServer().getPluginManager().registerEvents(new LiquidControlBlockListener(), this);
	}

	@Override
	public void onDisable() {

		// The stopped fluids survive a restart only through this write.
		dataStore.writeData();
	}

	/**
	 * /liquidcontrol &lt;height&gt; freezes the player's pours at that height; with no height the
	 * choice is dropped. Returns false for a height that is not a whole number, so the usage shows.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// The console gets this message and true as well, so it never sees the usage and never
		// stores a height.
		if (!(sender instanceof Player) || !playerHasPermission((Player) sender, "liquidcontrol.use")) {
			sender.sendMessage("Only players with liquidcontrol.use can choose a height.");
			return true;
		}

		if (args.length == 0) {
			inUse.remove(sender.getName());
			sender.sendMessage("Your pours follow the usual rule again.");
			return true;
		}

		try {
			// A later height replaces the earlier one. A failed parse stores nothing, so the
			// earlier choice stays.
			inUse.put(sender.getName(), Integer.parseInt(args[0]));
		}
			catch (NumberFormatException e) {
				return false;
			}

		sender.sendMessage("Your pours are frozen at height " + args[0] + ".");
		return true;
	}

	/**
	 * The player's own permission check. With debug 1 each check is logged.
	 */
	public boolean playerHasPermission(Player player, String node) {

		boolean result = player.hasPermission(node);

		if (debug == 1) {
			Logger.getLogger("Minecraft.LiquidControl").info("Permission check: " + player.getName() + " " + node + " " + result);
		}
		return result;
	}
}
