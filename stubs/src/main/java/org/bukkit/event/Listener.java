package org.bukkit.event;

/**
 * Stand-in for Bukkit's marker of a class whose @EventHandler methods receive events.
 */
public interface Listener {
}
