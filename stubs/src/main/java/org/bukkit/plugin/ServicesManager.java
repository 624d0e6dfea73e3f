package org.bukkit.plugin;

import java.util.HashMap;

/**
 * Stand-in for the services manager: one provider per service type, as the last plugin to register
 * it left it.
 */
public class ServicesManager {

	private final HashMap< Class< ? >, RegisteredServiceProvider< ? > > services = new HashMap< Class< ? >, RegisteredServiceProvider< ? > >();

	public < T > void register( Class< T > service, T provider ){
		// Replaces any earlier provider; Bukkit keeps all and picks by priority.
		services.put( service, new RegisteredServiceProvider< T >( provider ) );
	}

	@SuppressWarnings( "unchecked" )
	public < T > RegisteredServiceProvider< T > getRegistration( Class< T > service ){
		return (RegisteredServiceProvider< T >)services.get( service );
	}
}
