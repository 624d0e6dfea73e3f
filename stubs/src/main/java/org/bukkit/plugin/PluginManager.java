package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Stand-in for the plugin manager: the plugins by name, and the event handlers they registered.
 */
public class PluginManager {

	private final LinkedHashMap< String, Plugin > plugins = new LinkedHashMap< String, Plugin >();
	private final ArrayList< Object[] > handlers = new ArrayList< Object[] >();

	public void addPlugin( Plugin p ){
		plugins.put( p.getDescription().getName(), p );
	}

	public Plugin getPlugin( String name ){
		return plugins.get( name );
	}

	/** Every method marked @EventHandler with one parameter gets the events of that type. */
	public void registerEvents( Listener listener, Plugin plugin ){
		for( Method m : listener.getClass().getMethods() ){
			// Only public methods are found, as getMethods gives; Bukkit also registers a
			// listener's own non-public handler methods.
			if( m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1 ){
				handlers.add( new Object[]{ listener, m } );
			}
		}
		handlers.sort( Comparator.comparing( h -> ((Method)h[1]).getAnnotation(EventHandler.class).priority() ) );
	}

	public void callEvent( Object event ){
		for( Object[] h : handlers ){
			Method m = (Method)h[1];
			if( m.getParameterTypes()[0].isInstance(event) ){
				try{
					m.invoke( h[0], event );
				}catch( InvocationTargetException e ){
					Logger.getLogger("Minecraft").log( Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + m.getDeclaringClass().getName(), e.getCause() );
				}catch( IllegalAccessException e ){
					throw new IllegalStateException( e );
				}
			}
		}
	}
}
