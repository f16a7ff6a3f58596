/*
 * Holds one library entry: an arbitrary value, a display label, and fixed editable, deletable and
 * exportable flags. It also has two mutable flags, active and public. Only a change of the active
 * flag notifies the single registered Refreshable; setting the public flag notifies nobody.
 */
package com.syrobex.viewer.layout.protocol.manager;

public class ProtocolEntry {
	private final Object value;
	private final String label;
	private boolean active;
	private final boolean editable;
	private final boolean deletable;
	private final boolean exportable;
	private boolean publicProtocol;
	private Refreshable listener;

	protected ProtocolEntry(final Object value, final String label, boolean publicProtocol, boolean editable,
	        boolean deletable, boolean exportable) {
		this.active = false;
		this.listener = null;
		// This default is replaced a few lines later by the publicProtocol argument.
		this.publicProtocol = false;
        this.value = value;
		this.label = label;
		this.editable = editable;
		this.publicProtocol = publicProtocol;
		this.deletable = deletable;
		this.exportable = exportable;
    }

	public boolean isEditable() {
		return editable;
	}

	public boolean isDeletable() {
		return deletable;
	}

	public boolean isExportable() {
		return exportable;
	}

	public Object getValue() {
		return value;
    }
	
	public String getLabel() {
		return label;
	}

	public void setPublicProtocol(boolean value) {
		this.publicProtocol = value;
	}

	public boolean isPublicProtocol() {
		return publicProtocol;
	}

	public void setActive(boolean value) {
		// Setting the same value again returns early, so refresh() runs only on a real change,
		// such as false to true.
		if (value == active) {
			return;
		}
		active = value;
		fireChanged();
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Only one listener is kept. A new call replaces the old one, and null stops notifications.
	 */
	public void setListener(Refreshable listener) {
		this.listener = listener;
	}

	private void fireChanged() {
		if (listener != null) {
			listener.refresh();
		}
	}

	/**
	 * This overload uses an empty label.
	 */
	public static ProtocolEntry create(final Object value, boolean publicProtocol, boolean editable, boolean deletable, boolean exportable) {
		return create(value, "", publicProtocol, editable, deletable, exportable);
	}
    public static ProtocolEntry create(final Object value, final String label, boolean publicProtocol, boolean editable, boolean deletable, boolean exportable) {
	    return new ProtocolEntry(value, label, publicProtocol, editable, deletable, exportable);
    }
}
