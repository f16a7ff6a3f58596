package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

/**
 * Class containing decision making information when importing a Protocol
 * 
 */
class ImportDecision {
	private final String newName;
	private final boolean discarded;
	
	/**
	 * discarded true always pairs with a null newName; false with null means overwrite, false with
	 * a name means rename.
	 */
	ImportDecision( boolean discarded, String newName ) {
		this.discarded = discarded;
		this.newName = newName;
	}
	
	/**
	 * Returns the new name of the protocol being imported or null if protocol is existing (overwritten),
	 * or discarded.
	 * 
	 * @return The new name of the protocol being imported.
	 */
	public String getNewName() {
		return newName;
	}
	
	/**
	 * Returns true if the new protocol is discarded (canceled).
	 * 
	 * @return True if the new protocol is discarded (canceled).
	 */
	public boolean isDiscarded() {
		return discarded;
	}
	
}
