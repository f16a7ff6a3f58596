/*
 * Base for a page shown by a PanelHost: it carries an identifier, the component to display and the
 * owning host. It also has no-op lifecycle hooks and null extra and summary values for subclasses
 * to override.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JPanel;

public class ViewPanel
{
	private static final String defaultIdentifier = "defaultPanelIdentifier";
	public static final PanelConstants constants = new PanelConstants();
	/**
	 * The identifier a panel gives as its next one when the host is to finish.
	 */
	public static final String FINISH_DESCRIPTOR = PanelConstants.FINISH_ACTION;
	private PanelHost owner;
	private Component component;
	private Object identifier;
	
	/**
	 * Defaults to a shared placeholder identifier and an empty JPanel.
	 */
	public ViewPanel() {
		this.identifier = ViewPanel.defaultIdentifier;
		this.component = new JPanel();
	}
	
	public ViewPanel(final Object identifier, final Component component) {
		this.identifier = identifier;
		this.component = component;
	}
	
	public final Component getComponent() {
		return this.component;
	}
	
	public final void setComponent(final Component component) {
		this.component = component;
	}
	
	public final Object getIdentifier() {
		return this.identifier;
	}
	
	public final void setIdentifier(final Object identifier) {
		this.identifier = identifier;
	}
	
	/**
	 * Package-private, so only code in this package can attach the host; getOwnerState throws a
	 * NullPointerException until it is set.
	 */
	final void setOwner(final PanelHost owner) {
		this.owner = owner;
	}
	
	public final PanelHost getOwner() {
		return this.owner;
	}
	
	public PanelHostState getOwnerState() {
		return this.owner.getState();
	}
	
	public Object getExtra() {
		return null;
	}
	
	public Object getSummary() {
		return null;
	}
	
	public void onActivate() {
	}
	
	public void onDeactivate() {
	}
	
	public void onDispose() {
	}
}
