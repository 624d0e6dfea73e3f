package org.bukkit.inventory;

import java.util.Arrays;

/**
 * Stand-in for a player's inventory: 36 slots, null where empty.
 */
public class PlayerInventory {

	private final ItemStack[] slots = new ItemStack[36];

	public ItemStack[] getContents(){
		return slots.clone();
	}

	public void clear(){
		Arrays.fill( slots, null );
	}

	/** Each stack takes the first empty slot; air takes none, and a stack with no room is lost. */
	public void addItem( ItemStack... items ){
		// Bukkit first tops up like stacks and returns what found no room.
		for( ItemStack is : items ){
			if( is.getTypeId() == 0 ){
				continue;
			}
			for( int i = 0; i < slots.length; i++ ){
				if( slots[i] == null ){
					slots[i] = is;
					break;
				}
			}
		}
	}
}
