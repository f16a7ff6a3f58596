/*
 * Close command for the case editor: cancel does nothing, discard calls the controller's saveCase
 * with false, and save calls its saveKeyImages with true.
 */
package Viewer.TeachingFile;

import com.syrobex.lib.desktoputilities.workflow.CloseCommand;

class CloseCaseCommand implements CloseCommand
	{
		final CaseEditorFrame teachingFile;
		final TeachingCaseController manager;
		
		CloseCaseCommand(CaseEditorFrame teachingFile, TeachingCaseController manager)
		{
			this.teachingFile = teachingFile;
			this.manager = manager;
		}
		
		@Override
		public void cancel()
		{
		}
		
		@Override
		public void discard()
		{
			manager.saveCase(false);
		}
		
		@Override
		public void save()
		{
			manager.saveKeyImages(true);
		}
	}
