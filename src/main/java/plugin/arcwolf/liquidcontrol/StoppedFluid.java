/*
 * Holds one stopped fluid block as a world name, block coordinates and a height, and renders it as
 * the text the data store saves and parses back.
 */
package plugin.arcwolf.liquidcontrol;

import org.bukkit.Location;

public class StoppedFluid {

	private String world = null;
	private int x;
	private int y;
	private int z;
	private int height = 0;

	public StoppedFluid(String in_world, int x, int y, int z) {

		world = in_world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public StoppedFluid(Location location) {

		world = location.getWorld().getName();
		x = location.getBlockX();
		y = location.getBlockY();
		z = location.getBlockZ();
	}

	public void setHeight(int height) {

		this.height = height;
	}

	/**
	 * Height is stored as an int but returned as a byte for block data, so values above 127 wrap,
	 * e.g. 200 becomes -56.
	 */
	public byte getHeight() {

		return (byte) height;
	}

	public String getWorld() {

		return world;
	}

	public int getX() {

		return x;
	}

	public int getY() {

		return y;
	}

	public int getZ() {

		return z;
	}

	/**
	 * Produces world, x, y, z and height joined by SEPERATOR and ending with LOCATIONDIVIDER, the
	 * five-field layout readNewData expects.
	 */
	@Override
	public String toString() {

		StringBuffer data = new StringBuffer();
		data.append(world);
		data.append(LiquidControl.SEPERATOR);
		data.append(x);
		data.append(LiquidControl.SEPERATOR);
		data.append(y);
		data.append(LiquidControl.SEPERATOR);
		data.append(z);
		data.append(LiquidControl.SEPERATOR);
		data.append(height);
		data.append(LiquidControl.LOCATIONDIVIDER);
		return data.toString();
	}
}
