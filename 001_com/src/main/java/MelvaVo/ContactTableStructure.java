/*
 * Defines the contact table's columns. The constructor runs initColumns, which registers eight
 * columns in a fixed order. Each column gets a title, a value class, a sort-key extractor, a
 * renderer, a default visibility and a default sort order. Every column goes through the protected
 * addColumn, which wraps the extractor in a ComparableExtractorFactory, attaches a new
 * RosterEntryMutator and builds a ColumnDefault with a width of 50.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.viewer.im.model.RosterEntryMetadata;
import com.syrobex.viewer.im.model.RosterPresence;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ContactTableStructure extends GenericTableStructure {
	
	public ContactTableStructure() {
		initColumns();
	}
	
	public void initColumns() {
		// The counter rises once per column, from 0 for presence to 7 for email.
		int ii = 0;
		
		// Only presence and name get custom renderers. Presence starts unsorted, and name is the
		// one column marked FIRST_ASCENDING.
		addColumn( RosterColumns.PRESENCE_COLUMN, ii++,
		           PRESENCE_TITLE, RosterPresence.class, createPresenceAccessor(), new PresenceInfoRenderer(), DefaultColumnVisibility.VISIBLE,
		           TernarySortOrder.NOT_SORTED);

		addColumn( RosterColumns.NAME_COLUMN, ii++,
		           NAME_TITLE, String.class, createNameAccessor(), new RosterNameRenderer(), DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING);
		
		// The value class comes from the SPECIALTIES metadata key rather than a fixed class, so
		// the column type follows that key.
		addColumn( RosterColumns.SPECIALTY_COLUMN, ii++,
		           SPECIALTY_TITLE, RosterEntryMetadata.SPECIALTIES.getValueClass(), createSpecialtyAccessor(), DefaultColumnVisibility.VISIBLE);
		
		// The location, department, phone and email extractors each receive this structure
		// instance.
		addColumn( RosterColumns.LOCATION_COLUMN, ii++,
			       LOCATION_TITLE, String.class, (RosterEntryComparableExtractor) new LocationSortKeyExtractor( this), DefaultColumnVisibility.VISIBLE);

		// hidden
		addColumn( RosterColumns.DEPARTMENT_COLUMN, ii++,
				   DEPARTMENT_TITLE, String.class, (RosterEntryComparableExtractor) new DepartmentSortKeyExtractor( this), DefaultColumnVisibility.NOT_VISIBLE);

		addColumn( RosterColumns.PHONE_PERSONAL_COLUMN, ii++,
                   PERSONAL_PHONE_TITLE, String.class, (RosterEntryComparableExtractor) new PhoneSortKeyExtractor( this), DefaultColumnVisibility.VISIBLE);

		addColumn( RosterColumns.PHONE_LOCATION_COLUMN, ii++,
                   LOCATION_PHONE_TITLE, String.class, (RosterEntryComparableExtractor) new SessionPhoneSortKeyExtractor( this), DefaultColumnVisibility.VISIBLE);

		addColumn( RosterColumns.EMAIL_COLUMN, ii++,
                   EMAIL_TITLE, String.class, (RosterEntryComparableExtractor) new EmailSortKeyExtractor( this), DefaultColumnVisibility.VISIBLE);
	}

	/**
	 * Shorthand for columns that use a plain DefaultTableCellRenderer and start with no sort
	 * order.
	 */
	private void addColumn( GenericTableColumn columnId, int index,
			                String columnName,
			                Class<?> type,
			                RosterEntryComparableExtractor getter,
			                DefaultColumnVisibility visibility) {
		addColumn( columnId, index, columnName, type, getter, new DefaultTableCellRenderer(), visibility, TernarySortOrder.NOT_SORTED);
	}

	protected void addColumn(GenericTableColumn columnId,
			int index, String columnName, Class<?> type,
			RosterEntryComparableExtractor sorter, TableCellRenderer cellRenderer,
			DefaultColumnVisibility visibility,
			TernarySortOrder sortOrder
			) {
		// Each call builds fresh factory, mutator and default objects, so no two columns share
		// them.
		createColumn( columnId, columnName, type,
				new ComparableExtractorFactory( sorter),
				new RosterMutatorFactory( new RosterEntryMutator()),
				cellRenderer, null,
				createColumnDefault( visibility, sortOrder),
				null);
	}
	
	private static final int DEFAULT_WIDTH = 50;
	/**
	 * Visibility and sort order vary per column, but the width is 50 for every column.
	 */
	private static ColumnDefault createColumnDefault( DefaultColumnVisibility visibility,
			                                          TernarySortOrder sortOrder) {
		return new ColumnDefault( visibility, sortOrder, DEFAULT_WIDTH);
	}
	
	/**
	 * Each accessor factory returns a new extractor on every call.
	 */
	private static RosterEntryComparableExtractor createPresenceAccessor() {
		return new PresenceSortKeyExtractor();
	}

	private static RosterEntryComparableExtractor createNameAccessor() {
		return new InfoSortKeyExtractor();
	}
	
	private static RosterEntryComparableExtractor createBareAddressAccessor() {
		return new BareAddressSortKeyExtractor();
	}

	public static RosterEntryComparableExtractor createSpecialtyAccessor() {
		return new SpecialtySortKeyExtractor();
	}
	
    private static final String PRESENCE_TITLE = "Presence";
    private static final String NAME_TITLE = "Name";
    private static final String BARE_ADDRESS_TITLE = "Bare Address";
    private static final String SPECIALTY_TITLE = "Specialty";
    private static final String LOCATION_TITLE = "Location";
    private static final String DEPARTMENT_TITLE = "Department";
    private static final String PERSONAL_PHONE_TITLE = "Phone (Personal)";
    private static final String LOCATION_PHONE_TITLE = "Phone (Location)";
    private static final String EMAIL_TITLE = "Email";
}
