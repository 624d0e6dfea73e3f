package com.iCo6;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for iConomy's settings: the currency's names, singular then plural.
 */
public class Constants {

	public enum Nodes {
		Major( "Dollar", "Dollars" );

		private final List< String > values;

		Nodes( String... values ){
			this.values = Arrays.asList( values );
		}

		public List< String > getStringList(){
			return values;
		}
	}
}
