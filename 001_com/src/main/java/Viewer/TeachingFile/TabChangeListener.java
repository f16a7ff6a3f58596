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
			// The case feature follows editability alone, whichever tab is selected; its send (save)
			// actions are then offered only while the details tab is showing and the case model is
			// editable.
			teachingFile.getCaseFeature().setEnabled(teachingFile.getCaseModel().isEditable());
			teachingFile.getCaseFeature().setButtonsEnabled(tabs.getSelectedComponent() == teachingFile.detailsPanel && teachingFile.getCaseModel().isEditable());
		}
	}
