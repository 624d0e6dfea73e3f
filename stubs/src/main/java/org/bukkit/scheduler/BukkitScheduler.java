package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the scheduler: tasks fall due at a tick, 20 ticks a second, and run on the server's
 * thread when time is moved on.
 */
public class BukkitScheduler {

	private long now = 0;
	private int lastId = 0;
	/** Each task: { id, Runnable, next tick, period in ticks or -1 }. */
	private final ArrayList< Object[] > tasks = new ArrayList< Object[] >();

	public int scheduleSyncDelayedTask( Plugin plugin, Runnable task, long delay ){
		return scheduleSyncRepeatingTask( plugin, task, delay, -1 );
	}

	public int scheduleSyncRepeatingTask( Plugin plugin, Runnable task, long delay, long period ){
		tasks.add( new Object[]{ ++lastId, task, now + Math.max( delay, 1 ), period } );
		return lastId;
	}

	/** Moves time on by this many ticks, running each task that falls due, earliest first. */
	public void advance( long ticks ){
		long end = now + ticks;
		while( true ){
			Object[] next = null;
			for( Object[] t : tasks ){
				if( (long)t[2] <= end && (next == null || (long)t[2] < (long)next[2]) ){
					next = t;
				}
			}
			if( next == null ){
				break;
			}
			now = (long)next[2];
			// A period of 0 runs once; Bukkit repeats such a task every tick.
			if( (long)next[3] > 0 ){
				next[2] = now + (long)next[3];
			}else{
				tasks.remove( next );
			}
			try{
				((Runnable)next[1]).run();
			}catch( RuntimeException e ){
				Logger.getLogger("Minecraft").log( Level.WARNING, "Task #" + next[0] + " threw an exception", e );
			}
		}
		now = end;
	}
}
