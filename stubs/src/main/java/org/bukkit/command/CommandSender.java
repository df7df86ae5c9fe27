package org.bukkit.command;

/** Stand-in for Bukkit's CommandSender: its messages print to standard output with its name. */
public class CommandSender {

	private final String name;

	public CommandSender(String name) { this.name = name; }
	public String getName() { return name; }
	public void sendMessage(String message) { System.out.println(name + ": " + message); }
}
