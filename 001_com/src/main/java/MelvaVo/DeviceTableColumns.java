/*
 * Defines the four column identifiers of the monitor table as shared constants; the extractors,
 * the mutator and DeviceTableModel refer to these.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

public class DeviceTableColumns {
    public static final GenericTableColumn nameColumn = createColumn("NAME");
    public static final GenericTableColumn resolutionColumn = createColumn("RESOLUTION");
    public static final GenericTableColumn positionColumn = createColumn("POSITION");
    public static final GenericTableColumn pixelPitchColumn = createColumn("PIXEL_PITCH");

    /**
     * Every column is created with this class and differs only by its key string.
     */
    private static GenericTableColumn createColumn(String key) {
        return GenericTableColumn.create(DeviceTableColumns.class, key);
    }   
}
