package com.iCo6.system;

import java.util.HashMap;

/**
 * Stand-in for iConomy's accounts: one per player name, kept while the server runs.
 */
public class Accounts {

	private static final HashMap< String, Account > accounts = new HashMap< String, Account >();

	public static void clear(){
		accounts.clear();
	}

	public static void create( String name ){
		accounts.putIfAbsent( name, new Account() );
	}

	public boolean exists( String name ){
		return accounts.containsKey( name );
	}

	public Account get( String name ){
		return accounts.get( name );
	}
}
