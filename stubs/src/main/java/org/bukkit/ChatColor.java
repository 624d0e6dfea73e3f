package org.bukkit;

/**
 * Stand-in for Bukkit's chat colours: each one is the colour code put before the text it colours.
 */
public enum ChatColor {
	RED( 'c' ), GREEN( 'a' ), BLUE( '9' );

	private final char code;

	ChatColor( char code ){
		this.code = code;
	}

	@Override
	public String toString(){
		return "\u00a7" + code;
	}
}
