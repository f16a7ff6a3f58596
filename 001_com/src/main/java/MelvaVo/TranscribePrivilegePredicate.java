/*
 * Privilege filter that keeps every privilege but TRANSCRIBE_REPORT; it keeps that one only when
 * the launcher is not in multi-user mode.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.MultiInstanceLauncher;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;

import org.apache.commons.collections.Predicate;

class TranscribePrivilegePredicate implements Predicate
{
	final TranscriptionistWorklistFrameExtender owner;

	TranscribePrivilegePredicate( final TranscriptionistWorklistFrameExtender owner )
	{
		this.owner = owner;
	}

	@Override
	public boolean evaluate( final Object o )
	{
		// Each element must be a Privilege, or the cast throws.
		if (((Privilege) o).equals(PrivilegeSet.TRANSCRIBE_REPORT))
		{
			return !MultiInstanceLauncher.isMultiUserMode();
		}
		return true;
	}
}
