/*
 * Loads plugin settings from config.yml and keeps the stopped-fluid table in database.bin as a
 * Java-serialized list of strings. setupConfig creates the data folder, writes a default config
 * when none exists, copies its values into LiquidControl's static fields and creates an empty
 * database file. writeData and readData then depend on that folder and file existing. writeData
 * saves each entry of LiquidControl.stoppedFluid as its StoppedFluid.toString text, and readData
 * parses that text back into the same map, converting an older Hashtable file to the list format
 * on the way.
 */
package plugin.arcwolf.liquidcontrol;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;

public class LiquidControlDataStore {

	private LiquidControl plugin;

	public LiquidControlDataStore(LiquidControl plugin) {

		this.plugin = plugin;
	}

	public void setupConfig() {

		File configFile = new File(plugin.getDataFolder() + "/config.yml");
		Logger log = Logger.getLogger("Minecraft.LiquidControl");

		if (!plugin.getDataFolder().exists()) {
			log.info("LiquidControl Data Directory does not exist - creating it...");
			plugin.getDataFolder().mkdir();
		}

		// The default file is written only when config.yml is missing; an existing file is left as
		// it is.
		if (!configFile.exists()) {
			log.info("LiquidControl Data File does not exist - creating it... ");

			try (BufferedWriter writer = new BufferedWriter(new FileWriter(configFile))) {
				writer.write("#Controls the flow of water for the entire server. Overrides World settings.\r\n");
				writer.write("globalFlowOff: false\r\n");
				writer.write("#Controls the flow of water for a selected set of worlds.\r\n");
				// With this default empty value, the split below yields one empty string, so
				// worldList receives a single "" entry.
				writer.write("Worlds: ''\r\n");
				writer.write("#Sets the block type that needs to be powered under the fluid to control its flow with redstone.\r\n");
				writer.write("flowBlock: 22\r\n");
				writer.write("#debug: 0 (default) debug: 1 (permissions error traps).\r\n");
				writer.write("debug: 0\r\n");

				writer.flush();

				log.info("LiquidControl successfully created a New Data File.");
			}
				catch (FileNotFoundException e) {
					log.log(Level.SEVERE, "Exception while creating " + configFile.getAbsolutePath() + "\n", e);
				}
				catch (IOException e) {
					log.log(Level.SEVERE, "Exception while creating " + configFile.getAbsolutePath() + "\n", e);
			}
		}

		FileConfiguration config = plugin.getConfig();
		LiquidControl.globalFlowOff = config.getBoolean("globalFlowOff", false);
		// Worlds is a comma-separated list and each name is trimmed, e.g. "world, nether" gives
		// "world" and "nether".
		String[] worldStringArray = config.getString("Worlds").split(",");
		LiquidControl.flowBlock = config.getInt("flowBlock", 22);
		LiquidControl.debug = config.getInt("debug", 0);

		// Names are appended to the existing worldList, so a second call adds them again.
		for (String wsa : worldStringArray) {
			LiquidControl.worldList.add(wsa.trim());
		}

		File database = new File(plugin.getDataFolder() + "/database.bin");

		// The database is created empty here; writeData needs this file to exist before it will
		// save, and readData hits end-of-stream on an empty file, logs it and leaves the map
		// untouched.
		if (!database.exists()) {
			try {
				database.createNewFile();
			}
				catch (IOException e) {
					log.log(Level.SEVERE, "Exception while creating " + database.getAbsolutePath() + "\n", e);
				}
		}
	}

	/**
	 * Returns false without writing if the data folder or database file is missing, or if
	 * serialization fails, and true once the list is written. Only the map values are saved, since
	 * each StoppedFluid carries its own world and coordinates, so the Block keys are rebuilt on
	 * load.
	 */
	public boolean writeData() {

		File database = new File(plugin.getDataFolder() + "/database.bin");
		Logger log = Logger.getLogger("Minecraft.LiquidControl");

		if (!plugin.getDataFolder().exists()) {
			log.info("LiquidControl Data Directory does not exist");
			return false;
		}

		if (!database.exists()) {
			log.log(Level.SEVERE, "Exception while creating " + database.getAbsolutePath());
			return false;
		}

		List<String> newSave = new ArrayList<String>();

		for (Map.Entry<Block, StoppedFluid> ps : LiquidControl.stoppedFluid.entrySet()) {
			newSave.add(ps.getValue().toString());
		}

		// Opening the FileOutputStream truncates the file, so the whole table is replaced on each
		// call.
		try (FileOutputStream fileStream = new FileOutputStream(database); ObjectOutputStream outputStream = new ObjectOutputStream(fileStream)) {
			outputStream.writeObject(newSave);
		}
			catch (IOException e) {
				log.log(Level.SEVERE, "Exception while writing to " + database.getAbsolutePath() + "\n", e);
				return false;
			}

		return true;
	}

	/**
	 * Expects a List of strings in the StoppedFluid.toString format. Any piece that does not split
	 * into exactly five fields, or names a world that is not loaded, is skipped.
	 */
	@SuppressWarnings("unchecked")
	public void readNewData(Object obj) {

		Logger log = Logger.getLogger("Minecraft.LiquidControl");
		log.info("LiquidControl is loading database");
		List<String> data = (List<String>) obj;

		for (String fluidData : data) {
			// split treats the divider as a regular expression. Each saved string ends with one
			// divider, which split drops as a trailing empty piece, so a saved entry yields one
			// location, e.g. world, 10, 64, -5, 3 joined by separators gives five values.
			String[] locations = fluidData.split(LiquidControl.LOCATIONDIVIDER.toString());

			// An empty string, or one starting with the divider, is skipped whole.
			if (locations[0].isEmpty()) {
				continue;
			}

			for (String loc : locations) {
				String[] values = loc.split(LiquidControl.SEPERATOR.toString());
				if (values.length == 5) {
					World world = plugin.getServer().getWorld(values[0]);
					if (world == null) {
						continue;
					}
					// A non-numeric field throws NumberFormatException out of this method,
					// stopping the load part-way with earlier entries already in the map.
					int x = Integer.parseInt(values[1]);
					int y = Integer.parseInt(values[2]);
					int z = Integer.parseInt(values[3]);
					int height = Integer.parseInt(values[4]);
					Location locat = new Location(world, x, y, z);
					StoppedFluid sf = new StoppedFluid(locat);
					sf.setHeight(height);
					// A repeated location replaces the earlier entry, since the key is the Block
					// at that location.
					LiquidControl.stoppedFluid.put(locat.getBlock(), sf);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void readData() {

		File database = new File(plugin.getDataFolder() + "/database.bin");
		Logger log = Logger.getLogger("Minecraft.LiquidControl");

		if (!plugin.getDataFolder().exists()) {
			log.info("LiquidControl Data Directory does not exist - error.");
			return;
		}

		// A missing file throws FileNotFoundException and an empty one EOFException when the
		// stream header is read; both are logged and return before writeData, so the file is not
		// rewritten.
		try (FileInputStream fileStream = new FileInputStream(database); ObjectInputStream inputStream = new ObjectInputStream(fileStream)) {
			Object obj = inputStream.readObject();

			if (obj instanceof List) {
				readNewData(obj);
				// Returning here skips the writeData at the end, which is needed only after
				// converting the old format.
				return;
			}

			// Old format: a table of location strings, saved again in the list format below
			log.info("LiquidControl is loading and converting old database");
			// Anything other than a List is cast to the old Hashtable; only its values are parsed
			// and its keys are ignored.
			Hashtable<String, String> data = (Hashtable<String, String>) obj;

			for (Map.Entry<String, String> playerData : data.entrySet()) {
				String[] locations = playerData.getValue().split(LiquidControl.LOCATIONDIVIDER.toString());

				if (locations[0].isEmpty()) {
					continue;
				}

				for (String loc : locations) {
					String[] values = loc.split(LiquidControl.SEPERATOR.toString());

					if (values.length == 5) {
						World world = plugin.getServer().getWorld(values[0]);
						if (world == null) {
							continue;
						}
						int x = Integer.parseInt(values[1]);
						int y = Integer.parseInt(values[2]);
						int z = Integer.parseInt(values[3]);
						int height = Integer.parseInt(values[4]);
						Location locat = new Location(world, x, y, z);
						StoppedFluid sf = new StoppedFluid(locat);
						sf.setHeight(height);
						LiquidControl.stoppedFluid.put(locat.getBlock(), sf);
					}
				}
			}
		}
			catch (EOFException e) {
				log.log(Level.SEVERE, "Exception while reading " + database.getAbsolutePath() + e + "\n");
				return;
			}
			catch (FileNotFoundException e) {
				log.log(Level.SEVERE, "Exception while reading " + database.getAbsolutePath() + e + "\n");
				return;
			}
			catch (IOException e) {
				log.log(Level.SEVERE, "Exception while reading " + database.getAbsolutePath() + e + "\n");
				return;
			}
			catch (ClassNotFoundException e) {
				log.log(Level.SEVERE, "Exception while reading " + database.getAbsolutePath() + e + "\n");
				return;
			}

		// Reached only after an old-format load, rewriting the file as a list so later loads take
		// the List path.
		writeData();
	}
}
