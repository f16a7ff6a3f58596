/*
 * Load event carrying the teaching case, its series list and a teaching file flag; the flag
 * decides which session predicate source getSession returns.
 */
package MelvaVo;

import Viewer.Event.LoadEvent;
import Viewer.Session.SessionPredicateSource;
import Viewer.TeachingFile.TeachingCaseFilter;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.Window;
import java.util.List;

/**
 * A load event implementation used when a teaching case is being loaded.
 * 
 */
public class TeachingCaseLoadEvent extends LoadEvent {
	private final TeachingCase teachingCase;
	private final List seriesList;
	private final boolean teachingFile;

	public TeachingCaseLoadEvent(Window component, TeachingCase teachingCase, List seriesList, LoadRequestType requestType, boolean isTeachingFile) {
		super(component, requestType);
		this.teachingCase = teachingCase;
		this.seriesList = seriesList;
		this.teachingFile = isTeachingFile;
	}

	public TeachingCase getTeachingCase() {
		return teachingCase;
	}

	public boolean isTeachingFile() {
		return teachingFile;
	}
	
	@Override
	public SessionPredicateSource getSession() {
		// Non teaching file loads get the shared default source. Teaching file loads get a new
		// TeachingCaseFilter built from the case and series list on every call.
		SessionPredicateSource filter = SessionPredicateSource.DEFAULT;
		if (teachingFile) {
			filter = new TeachingCaseFilter(teachingCase, seriesList);
		}
		return filter;
	}
}
