/*
 * Turns a numeric pedal code into a FootPedalAction: the constructor maps 0, 1, 2 and 4 to STOP,
 * FORWARD, PLAY and REWIND, and every other code, 3 included, falls back to STOP.
 */
package com.syrobex.lib.desktoputilities.audio.ui;

public class FootPedalEvent {

	public enum FootPedalAction {
		STOP,
		FORWARD,
		PLAY,
		REWIND
	}
	
	private FootPedalAction mFootPedalAction;
	
	public FootPedalEvent(int aFootPedalAction) {
		switch (aFootPedalAction) {
		case 0:
			mFootPedalAction = FootPedalAction.STOP;
			break;
			
		case 1:
			mFootPedalAction = FootPedalAction.FORWARD;
			break;
			
		case 2:
			mFootPedalAction = FootPedalAction.PLAY;
			break;
			
		case 4:
			mFootPedalAction = FootPedalAction.REWIND;
			break;
			
		default:
			mFootPedalAction = FootPedalAction.STOP;
		}
	}
	
	public FootPedalAction getFootPedalAction() {
		return mFootPedalAction;
	}
	
	@Override
	public String toString() {
		return "FootPedalEvent [mFootPedalAction=" + mFootPedalAction + "]";
	}
}
