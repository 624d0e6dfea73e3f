package org.bukkit.plugin;

/**
 * Stand-in for a plugin as the server and other plugins see it.
 */
public interface Plugin {

	boolean isEnabled();

	PluginDescriptionFile getDescription();
}
