package org.bukkit;

/**
 * Stand-in for Bukkit's Material: item types by their numeric id. Only a part of the game's
 * types is listed; an unknown id has no Material.
 */
public enum Material {
	AIR( 0 ), STONE( 1 ), GRASS( 2 ), DIRT( 3 ), COBBLESTONE( 4 ), WOOD( 5 ), SAPLING( 6 ),
	SAND( 12 ), GRAVEL( 13 ), GOLD_ORE( 14 ), IRON_ORE( 15 ), COAL_ORE( 16 ), LOG( 17 ),
	LEAVES( 18 ), GLASS( 20 ), WOOL( 35 ), TORCH( 50 ), DIAMOND_ORE( 56 ), WORKBENCH( 58 ),
	IRON_SPADE( 256 ), IRON_PICKAXE( 257 ), IRON_AXE( 258 ), COAL( 263 ), DIAMOND( 264 ),
	IRON_INGOT( 265 ), GOLD_INGOT( 266 ), WOOD_PICKAXE( 270 ), STONE_PICKAXE( 274 ),
	DIAMOND_PICKAXE( 278 ), BREAD( 297 ), APPLE( 260 ), SEEDS( 295 ), WHEAT( 296 );

	private final int id;

	Material( int id ){
		this.id = id;
	}

	public int getId(){
		return id;
	}

	public static Material getMaterial( int id ){
		for( Material m : values() ){
			if( m.id == id ){
				return m;
			}
		}
		return null;
	}
}
