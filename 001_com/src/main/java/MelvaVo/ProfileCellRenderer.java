package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;

/**
 * Visually represents profiles in the profile list.
 * <p>
 * The icon shows whether a profile is in use; the font style shows whether it is in use and whether its name
 * matches its backing template.
 * </p>
 */
class ProfileCellRenderer extends javax.swing.JLabel {

	/**
	 * Both icons are scaled to 12 by 12 so rows keep the same height whether in use or not.
	 */
	static final ImageIcon OK_ICON = IconLoader.loadScaledIcon("ok.png", 12, 12);
	static final ImageIcon NULL_ICON = IconLoader.loadScaledIcon("null-16.png", 12, 12);

	private Font inUseFont;
	private Font plainFont;
	private Font unmatchedFont;
	private Font inUseUnmatchedFont;


	/** Basic constructors does all the font loading */
	public ProfileCellRenderer() {
		// Opaque is needed for the selection background set below to be painted.
		this.setOpaque(true);
		// All fonts derive from the label's default font once here, so rendering only switches
		// between prebuilt fonts.
		this.plainFont = getFont().deriveFont(Font.PLAIN);
		this.inUseFont = this.plainFont.deriveFont(Font.BOLD);
		this.unmatchedFont = this.plainFont.deriveFont(Font.ITALIC);
		this.inUseUnmatchedFont = this.plainFont.deriveFont(Font.BOLD|Font.ITALIC);
	}


	/**
	 * Configures our component to render the item with the given selection state.
	 *
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
	 *      java.lang.Object, int, boolean, boolean)
	 */
	public Component renderProfile(final javax.swing.JList list, final ProfileListItem value, final boolean isSelected,
									final boolean cellHasFocus)
   {
		setText(value.getProfileIdentifier().getProfileName());
		setToolTipText(tooltipFor(value));
		// Colours follow the list's own selection colours so the cell looks like a normal list
		// entry.
		setBackground( isSelected ? list.getSelectionBackground() : list.getBackground() );
		setForeground( isSelected ? list.getSelectionForeground() : list.getForeground() );
		setEnabled(list.isEnabled());
		setIcon(iconFor(value));
		setFont(fontFor(value));

		// The same label is returned for every cell and reconfigured each time.
		return this;
	}


	/** Provides an appropriate tooltip based on the state of the item */
	private String tooltipFor(final ProfileListItem value) {
		final RoamingTemplateIdentifier ti = value.getTemplateIdentifier();
		return ti != null ?
					 ( "This profile is backed by the \"" + ti.getTemplateName() + "\" template." ) :
					 ( "This profile is not backed by a template." );
	}


	/** Decides which icon to display based on the state of the item */
	private ImageIcon iconFor(final ProfileListItem value) {
		return value.isInUse() ? OK_ICON : NULL_ICON;
	}


	/**
	 * Picks the font to use based on the status of the item.
	 */
	private Font fontFor(final ProfileListItem item) {
		boolean inUse = false;
		boolean unmatch = false;

		if (item.isInUse()) {
         inUse = true;
      }
		// Profiles with no template count as unmatched and are drawn italic.
		if (!item.isMatchingTemplate()) {
         unmatch = true;
      }

		// In use gives bold and unmatched gives italic; both together give bold italic.
		if ( inUse && unmatch ) {
         return this.inUseUnmatchedFont;
      }
		if ( inUse ) {
         return this.inUseFont;
      }
		if ( unmatch ) {
         return this.unmatchedFont;
      }
		return this.plainFont;
	}


	/** Paints the label antialiased */
	@Override
   protected void paintComponent(final Graphics g) {
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The hint is set before the superclass paints so the text is drawn antialiased.
		super.paintComponent(g);
	}

}
