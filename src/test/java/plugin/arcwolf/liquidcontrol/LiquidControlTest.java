package plugin.arcwolf.liquidcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Hashtable;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the plug-in in the stand-in server as its start loads it: plugin.yml, then onEnable, then
 * console lines.
 */
public class LiquidControlTest {

	/**
	 * This must be the folder that the stub's getDataFolder gives (plugins plus the plug-in name);
	 * otherwise the file checks would not see what the plug-in wrote.
	 */
	private static final File FOLDER = new File("plugins/LiquidControl");
	private Server server;

	@Before
	public void emptyFolder() {

		File[] files = FOLDER.listFiles();

		// listFiles gives null while the folder does not exist yet, so the loop then does nothing;
		// delete does not remove a folder that still holds files.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	/**
	 * A new start, as in a new JVM: the static maps and list begin empty. A config given is
	 * written first.
	 */
	private void start(String config, String... lines) throws Exception {

		// These are class statics, not fields of the plug-in instance, so without clearing them
		// one test's fluids, heights or worlds would carry into the next.
		LiquidControl.stoppedFluid.clear();
		LiquidControl.inUse.clear();
		LiquidControl.worldList.clear();

		if (config != null) {
			FOLDER.mkdirs();
			Files.write(new File(FOLDER, "config.yml").toPath(), config.getBytes());
		}
		// Two worlds, so a test can pour in a world the config lists and in one it does not.
		server = new Server("world", "other");
		server.start();

		for (String line : lines) {
			server.console(line);
		}
	}

	/**
	 * Runs one console line and returns what it printed.
	 */
	private String console(String line) {

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));

		try {
			server.console(line);
		}
			finally {
				// Restored in finally, so a line that throws does not leave later output trapped
				// in the buffer.
				System.setOut(out);
			}
		// trim drops the newline that println adds, so results compare as bare text such as
		// "flowed".
		return printed.toString().trim();
	}

	@Test
	public void startWritesDefaultsAndReadsConfig() throws Exception {

		start(null);
		assertTrue(new String(Files.readAllBytes(new File(FOLDER, "config.yml").toPath())).contains("flowBlock: 22"));
		// length is 0 both for an empty file and for no file, so this shows only that nothing was
		// stored.
		assertEquals(0, new File(FOLDER, "database.bin").length());

		// The second start reads this config; 'one , two' is split at the commas with its spaces
		// trimmed, giving [one, two].
		start("Worlds: 'one , two'\nglobalFlowOff: true\nflowBlock: 1\n");
		assertEquals("[one, two]", LiquidControl.worldList.toString());
		assertTrue(LiquidControl.globalFlowOff);
		assertEquals(1, LiquidControl.flowBlock);
	}

	@Test
	public void stoppedFluidSurvivesRestart() throws Exception {

		start(null, "join alex world liquidcontrol.use", "cmd alex liquidcontrol 4", "empty alex WATER world 0 64 0 UP", "empty alex WATER other 0 64 0 UP", "stop");
		// Cleared so the values below can come only from the database read at the next start.
		LiquidControl.stoppedFluid.clear();
		// The restart knows only world, so the water poured in other is expected to be missing
		// from the values.
		server = new Server("world");
		server.start();
		assertEquals("[world,0,65,0,4;]", LiquidControl.stoppedFluid.values().toString());
		// World keeps one Block per position, so this is the same instance the plug-in used as a
		// key; containsKey matches even though Block does not override equals.
		assertTrue(LiquidControl.stoppedFluid.containsKey(server.getWorld("world").getBlockAt(0, 65, 0)));
	}

	@Test
	public void oldDatabaseIsConvertedAndBadPiecesSkipped() throws Exception {

		FOLDER.mkdirs();
		Hashtable<String, String> old = new Hashtable<String, String>();
		// The second piece has no height field, and the assertion expects it to be dropped while
		// the first is kept.
		old.put("alex", "world,1,2,3,5;world,4,5,6;");

		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(FOLDER, "database.bin")))) {
			out.writeObject(old);
		}
		start(null);
		assertEquals("[world,1,2,3,5;]", LiquidControl.stoppedFluid.values().toString());

		// Once started, the file holds only the kept entry, so the old table is not read back as
		// it was.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(FOLDER, "database.bin")))) {
			assertEquals("[world,1,2,3,5;]", in.readObject().toString());
		}
	}

	@Test
	public void controlledPourFreezes() throws Exception {

		for (String config : new String[] { "Worlds: 'nether, world'\n", "globalFlowOff: true\nWorlds: ''\n" }) {
			// sam holds no permission; in both configs his pour is expected to freeze, and tick
			// lets any queued task run before the block is read.
			start(config, "join sam world", "empty sam LAVA world 0 64 0 UP", "tick");
			assertEquals("STATIONARY_LAVA 0", console("block world 0 65 0"));
			assertTrue(LiquidControl.stoppedFluid.containsKey(server.getWorld("world").getBlockAt(0, 65, 0)));
		}
	}

	@Test
	public void uncontrolledOrPermittedPourFlows() throws Exception {

		start("Worlds: world\n", "join sam world", "join alex world liquidcontrol.use", "join ann other");
		server.console("empty sam WATER world 0 64 0 UP");
		server.console("empty alex WATER world 0 64 0 UP");
		assertTrue(LiquidControl.stoppedFluid.isEmpty());

		server.console("empty ann WATER other 0 64 0 UP");
		server.console("tick");
		// The config does not list other, so ann's water is still flowing WATER after the tick and
		// nothing is recorded.
		assertEquals("WATER 0", console("block other 0 65 0"));
		assertTrue(LiquidControl.stoppedFluid.isEmpty());
	}

	@Test
	public void heightChoice() throws Exception {

		// sam lacks liquidcontrol.use and the console is not a Player, so only alex's height 3 is
		// kept; the frozen block then carries 3 as its data.
		start(null, "join alex world liquidcontrol.use", "join sam world", "cmd alex liquidcontrol 3", "cmd sam liquidcontrol 5", "liquidcontrol 6");
		assertEquals("{alex=3}", LiquidControl.inUse.toString());
		server.console("empty alex WATER world 0 64 0 UP");
		server.console("tick");
		assertEquals("STATIONARY_WATER 3", console("block world 0 65 0"));

		// parseInt fails on x, onCommand returns false, and the server prints the usage from
		// plugin.yml with <command> replaced; the earlier choice stays.
		assertEquals("alex: /liquidcontrol [height]", console("cmd alex liquidcontrol x"));
		assertEquals("{alex=3}", LiquidControl.inUse.toString());
		server.console("cmd alex liquidcontrol");
		assertTrue(LiquidControl.inUse.isEmpty());
	}

	@Test
	public void fillRemovesEntry() throws Exception {

		start("globalFlowOff: true\nWorlds: ''\n", "join sam world", "empty sam WATER world 0 64 0 UP", "tick", "fill sam world 0 65 0");
		assertTrue(LiquidControl.stoppedFluid.isEmpty());
	}

	@Test
	public void quitDropsHeightChoice() throws Exception {

		start(null, "join alex world liquidcontrol.use", "cmd alex liquidcontrol 3", "quit alex");
		assertTrue(LiquidControl.inUse.isEmpty());
	}

	@Test
	public void stoppedFluidFlowsOnlyOverPoweredFlowBlock() throws Exception {

		// The water sits at 0 65 0 over the clicked block 0 64 0; that block starts as AIR, so the
		// flow is stopped.
		start("globalFlowOff: true\nWorlds: ''\n", "join sam world", "empty sam WATER world 0 64 0 UP", "tick");
		assertEquals("flow stopped", console("flow world 0 65 0 EAST"));
		server.console("set world 0 64 0 LAPIS_BLOCK");
		assertEquals("flow stopped", console("flow world 0 65 0 EAST"));
		// Powered, but STONE's id 1 is not flowBlock 22, so the flow stays stopped.
		server.console("set world 0 64 0 STONE powered");
		assertEquals("flow stopped", console("flow world 0 65 0 EAST"));
		// LAPIS_BLOCK (22) that is also powered is the one case in which the listener lets the
		// fluid flow.
		server.console("set world 0 64 0 LAPIS_BLOCK powered");
		assertEquals("flowed", console("flow world 0 65 0 EAST"));
		// 5 65 0 is not in stoppedFluid, so the listener leaves its flow alone.
		assertEquals("flowed", console("flow world 5 65 0 EAST"));
	}
}
