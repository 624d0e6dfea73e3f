package com.iCo6.system;

/**
 * Stand-in for the money held in an iConomy account.
 */
public class Holdings {

	private double balance = 0;

	public void add( double amount ){
		balance += amount;
	}

	public double getBalance(){
		return balance;
	}
}
