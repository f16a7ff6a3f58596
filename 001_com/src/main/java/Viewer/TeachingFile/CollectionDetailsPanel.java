/*
 * Builds a form of label rows for a teaching collection: read-only ID, creator and optional
 * last-modified date, an editable description, and an access-level selector driven by the supplied
 * policy. The two public constructors differ in where the values come from and in how the access
 * selector is first set.
 */
package Viewer.TeachingFile;

import GuiUtilities.Layouts.ParagraphLayout;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.TeachingCollection;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CollectionDetailsPanel extends JPanel {
	
	private String title;
	private String collectionId;

	private String creator;
	private Date lastModified;

	private JTextField descriptionField;
	private AccessLevelPanel accessLevelPanel;

	/**
	 * Uses SimpleDateFormat's default pattern and locale, and one instance is shared by every
	 * panel.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat();

	/**
	 * For a collection not yet saved: there is no last-modified row, the description is empty, and
	 * the access selection comes from the policy rather than from a record.
	 */
	public CollectionDetailsPanel(String title, String collectionId, String creator, AccessLevelEditor accessPolicy) {
		this(title, collectionId, creator, null, "", accessPolicy);
		this.accessLevelPanel.refreshSelection();
	}
	
	/**
	 * For an existing collection: every shown value comes from the record, and the access selector
	 * is set from the record and the given user name.
	 */
	public CollectionDetailsPanel(String title, TeachingCollection collection, String userName, AccessLevelEditor accessPolicy) {
		this(title, collection.getCollectionId(), collection.getCreatedBy(), collection.getLastModifiedOn(), collection.getDescription(), accessPolicy);
		this.accessLevelPanel.updateFromRecord(collection, userName);
	}
	
	private CollectionDetailsPanel(String title, String collectionId, String creator, Date lastModified, String description, AccessLevelEditor accessPolicy) {
		super(new ParagraphLayout());
		this.title = title;
		this.collectionId = collectionId;
		this.creator = creator;
		this.lastModified = lastModified;
		buildLayout(description, accessPolicy);
	}

	private void buildLayout(String description, AccessLevelEditor accessPolicy) {
		setBorder(GuiUtilities.getTitledBorder(title, 5));
		add(new JLabel("Collection ID"));
		add(new JLabel(collectionId));
		add(new JLabel("Creator/Owner"), ParagraphLayout.NEW_PARAGRAPH);
		add(new JLabel(creator));

		// A null date, as for a new collection, leaves out the whole row.
		if (lastModified != null) {
			add(new JLabel("Last modified on"), ParagraphLayout.NEW_PARAGRAPH);
			add(new JLabel(DATE_FORMAT.format(lastModified)));
		}
		
		add(new JLabel("Description"), ParagraphLayout.NEW_PARAGRAPH);
		descriptionField = new JTextField(30);
		descriptionField.setText(description);
		add(descriptionField);

	    accessLevelPanel = new AccessLevelPanel(accessPolicy);
	    add(accessLevelPanel.getAccessLabel(), ParagraphLayout.NEW_PARAGRAPH);
	    add(accessLevelPanel.getAccessPanel());
	}
	
	public String getCollectionId() {
		return collectionId;
	}
		
	public String getDescription() {
		return descriptionField.getText();
	}
	
	public AccessLevel getAccessLevel() {
		return accessLevelPanel.getSelectedLevel();
	}
	
	/**
	 * A PRIVATE selection allows every level, while any other selection allows only READONLY and
	 * PUBLIC.
	 */
	public Set getAvailableAccessLevels() {
		if (getAccessLevel() == AccessLevel.PRIVATE) {
			return AccessLevel.getAllAccessLevels();
		} else {
			Set levels = new HashSet();
			levels.add(AccessLevel.READONLY);
			levels.add(AccessLevel.PUBLIC);
			return levels;
		}
	}
}
