package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's FileConfiguration: a YAML file's top-level values, read with SnakeYAML. */
public class FileConfiguration {

	private Map<String, Object> values = new HashMap<>();

	public FileConfiguration(File file) {

		try (Reader in = new FileReader(file)) {
			Map<String, Object> read = new Yaml().load(in);
			if (read != null) values = read;
		}
			catch (IOException e) {
				// A missing file leaves every value at the caller's default, as in Bukkit.
			}
	}

	public String getString(String path) {

		// Only top-level keys; Bukkit also reads dotted paths into sections.
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path, boolean def) {

		Object value = values.get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public int getInt(String path, int def) {

		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}
}
