/*
 * Passes teaching case load events from a frame's event bus on to the viewer's case handler and
 * ignores every other kind of event.
 */
package Viewer.TeachingFile;

import GuiUtilities.Event.EventListener;

import MelvaVo.TeachingCaseLoadEvent;

import java.util.EventObject;

class CaseEventListener implements EventListener {
	final TeachingFileViewer viewer;
	
	CaseEventListener(final TeachingFileViewer viewer) {
		this.viewer = viewer;
	}
	
	@Override
	public void eventReceived(EventObject event) {
    	if (!(event instanceof TeachingCaseLoadEvent)) {
    		return;
    	}
    	TeachingCaseLoadEvent caseEvent = (TeachingCaseLoadEvent) event;
    	viewer.handleCaseEvent(caseEvent);
	}
}
