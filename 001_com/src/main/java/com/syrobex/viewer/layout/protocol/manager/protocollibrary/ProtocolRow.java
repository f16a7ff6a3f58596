/*
 * Wraps a ProtocolDefinition as a ProtocolEntry table row and adds a mutable checked flag;
 * equality and hashing combine that flag, the public flag and the wrapped definition.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;

public class ProtocolRow extends ProtocolEntry {
	private boolean checked;

	public ProtocolRow( ProtocolDefinition protocol, boolean isPublicProtocol ) {
		// The flag passed as isPublicProtocol is independent of protocol.isBuiltIn(), which feeds
		// the following constructor argument negated.
		super( protocol, protocol.getName(), isPublicProtocol, !protocol.isBuiltIn(), protocol.hasSupportedSteps(), true );
	}

	/**
	 * Return the Protocol definition.
	 */
	public ProtocolDefinition getProtocol()    {
	    // The value given to ProtocolEntry is the definition itself, so this cast holds for every
	    // row built by this constructor.
	    return (ProtocolDefinition)getValue();
	}

	/**
	 * @param checked The checked to set.
	 */
	public void setChecked( boolean checked ) {
		this.checked = checked;
	}

	/**
	 * @return Returns the checked.
	 */
	public boolean isChecked() {
		return checked;
	}

	public String getProtocolLabel() {
		return getProtocol().getName();
	}

	@Override
    public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false. Because checked
		// is mutable, setChecked changes both hashCode and equals, so a row should not be changed
		// while stored in a hash-based collection.
		result = prime * result + ( checked ? 1231 : 1237 );
		result = prime * result + ( isPublicProtocol() ? 1231 : 1237 );
		result = prime * result + ( ( getValue() == null ) ? 0 : getValue().hashCode() );
		return result;
	}

	@Override
    public boolean equals( final Object obj ) {
		if( this == obj )
			return true;
		if( obj == null )
			return false;
		if( getClass() != obj.getClass() )
			return false;
		final ProtocolRow other = (ProtocolRow) obj;
		// Two rows wrapping the same definition differ when only one is checked; List.remove and
		// contains in ProtocolRowModel depend on this.
		if( checked != other.checked )
			return false;
		if( isPublicProtocol() != other.isPublicProtocol() )
			return false;
		if( getValue() == null ) {
			if( other.getValue() != null )
				return false;
		} else if( !getValue().equals( other.getValue() ) )
			return false;
		return true;
	}

}
