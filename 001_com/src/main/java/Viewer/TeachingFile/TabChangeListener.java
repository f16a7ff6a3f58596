package Viewer.TeachingFile;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener
	{
		final CaseEditorFrame teachingFile;
		final JTabbedPane tabs;
		
		TabChangeListener(CaseEditorFrame teachingFile, JTabbedPane tabs)
		{
			this.teachingFile = teachingFile;
			this.tabs = tabs;
		}
		
		@Override
		public void stateChanged(ChangeEvent e)
		{
			// Saving is offered only while the details tab is showing and the case model is
			// editable; the case feature follows editability alone, whichever tab is selected.
			teachingFile.setSaveEnabled(tabs.getSelectedComponent() == teachingFile.detailsPanel && teachingFile.getCaseModel().isEditable());
			teachingFile.getCaseFeature().setEnabled(teachingFile.getCaseModel().isEditable());
		}
	}
