package net.milkbowl.vault.economy;

import java.util.HashMap;

/**
 * Stand-in for Vault's economy service: a balance per player name, in dollars.
 */
public class Economy {

	private final HashMap< String, Double > balances = new HashMap< String, Double >();

	public String getName(){
		return "Stand-in economy";
	}

	public String currencyNamePlural(){
		return "Dollars";
	}

	public double getBalance( String player ){
		return balances.getOrDefault( player, 0.0 );
	}

	/**
	 * Vault's returns an EconomyResponse; this one returns nothing.
	 */
	public void depositPlayer( String player, double amount ){
		balances.put( player, getBalance(player) + amount );
	}
}
