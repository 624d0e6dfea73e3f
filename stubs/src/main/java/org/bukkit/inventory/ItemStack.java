package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in for a stack of items: a type id, a data value (durability) and an amount.
 */
public class ItemStack {

	private final int typeId;
	private final short durability;
	private final int amount;

	public ItemStack( Material type ){
		this( type.getId(), 1 );
	}

	public ItemStack( int typeId, int amount ){
		this( typeId, amount, (short)0 );
	}

	public ItemStack( int typeId, int amount, short durability ){
		this.typeId = typeId;
		this.amount = amount;
		this.durability = durability;
	}

	public int getTypeId(){
		return typeId;
	}

	public short getDurability(){
		return durability;
	}

	public int getAmount(){
		return amount;
	}

	public Material getType(){
		return Material.getMaterial( typeId );
	}

	@Override
	public String toString(){
		return typeId + ":" + durability + "x" + amount;
	}
}
