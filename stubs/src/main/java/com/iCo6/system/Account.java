package com.iCo6.system;

/**
 * Stand-in for an iConomy account.
 */
public class Account {

	private final Holdings holdings = new Holdings();

	public Holdings getHoldings(){
		return holdings;
	}
}
