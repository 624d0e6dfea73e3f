package org.bukkit.event;

/**
 * Stand-in for an event a handler may cancel, so that the server does not carry it out.
 */
public class Cancellable {

	private boolean cancelled = false;

	public boolean isCancelled(){
		return cancelled;
	}

	public void setCancelled( boolean cancel ){
		cancelled = cancel;
	}
}
