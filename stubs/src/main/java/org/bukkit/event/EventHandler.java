package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for Bukkit's mark of an event handler method; the server calls handlers of higher
 * priority later.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.METHOD )
public @interface EventHandler {

	/**
	 * Bukkit also has ignoreCancelled; here every handler gets cancelled events.
	 */
	EventPriority priority() default EventPriority.NORMAL;
}
