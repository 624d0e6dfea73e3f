package org.bukkit.event;

/**
 * Stand-in for Bukkit's handler priorities, in the order the handlers are called.
 */
public enum EventPriority {
	/**
	 * Bukkit also has LOWEST, LOW, HIGH and MONITOR.
	 */
	NORMAL, HIGHEST
}
