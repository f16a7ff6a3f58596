/*
 * Receiver of protocol preview events: step view and protocol changes, refresh, initialization for
 * a chronology tag and study, clearing, disposal and visibility.
 */
package com.syrobex.viewer.layout.protocol.ui;

import MelvaVo.ChronologyTag;
import MelvaVo.Study2;

import Viewer.Layout.LayoutItem;

public interface ProtocolPreviewListener 
{
	public void setStepView (StepView stepView);
	
	public void setProtocol (LayoutItem protocol);
	
	public void refresh ();

	public void initialize (ChronologyTag tag, Study2 study);

	public void clear ();

	public void dispose (); 
	
	public void setVisible (boolean show);
}
