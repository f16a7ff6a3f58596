package com.syrobex.lib.guiutilities.table.generic;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Per-column drawing hooks; a null result leaves the table's default renderer or editor in place.
 */
public interface GenericTableDrawingStructure {
	/**
	 * @param identifier
	 *            GenericTableColumn whose renderer is requested
	 * @return A renderer for a specified column
	 */
	TableCellRenderer getRenderer(GenericTableColumn identifier);

	/**
	 * @param identifier
	 *            GenericTableColumn whose editor is requested
	 * @return A editor for a specified column
	 */
	TableCellEditor getEditor(GenericTableColumn identifier);
}
