/*
 * A Swing action that writes its fixed anatomical orientation into the owning page's orientation
 * field and flags that page as modified.
 */
package Viewer.Layout;

import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OrientationAction extends AbstractAction
{
	final AnatomicalOrientation orientation;
	final SequenceProtocolPage owner;

	OrientationAction(SequenceProtocolPage sequenceProtocolPage, String name, AnatomicalOrientation orient)
	{
		super(name);
		owner = sequenceProtocolPage;
		orientation = orient;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Writes the page's package-visible field directly; the page later reads it in
		// saveSettings.
		owner.orientation = orientation;
		owner.setModified(true);
	}
}
