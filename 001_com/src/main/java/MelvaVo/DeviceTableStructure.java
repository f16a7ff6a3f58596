/*
 * Gives the monitor table its own GenericTableStructure type; all behaviour is inherited.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;

final class DeviceTableStructure extends GenericTableStructure {
}
