/*
 * Decides whether a teaching case may move to a new access level, and checks the case's
 * collections when the change tightens the case to private. Most changes are allowed at once. A
 * move from a non-private level to private first gathers the collections whose level is looser
 * than private. If there are any, the user must confirm the change. On confirmation each such
 * collection is either tightened or removed, so no looser collection stays attached to the case.
 */
package Viewer.TeachingFile;

import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.TeachingCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class AccessLevelPolicy extends AccessLevelEditor
	{
		final CaseEditorFrame teachingFile;
		
		AccessLevelPolicy(CaseEditorFrame teachingFile)
		{
			this.teachingFile = teachingFile;
		}

		@Override
		public boolean isAllowedChange(AccessLevel oldLevel, AccessLevel newLevel)
		{
			// Example: PUBLIC to PRIVATE fails this test and goes on to the collection check,
			// while PRIVATE to anything, or any change to a non-private level, returns true here.
			if(oldLevel == AccessLevel.PRIVATE || newLevel != AccessLevel.PRIVATE)
				return true;
			List collections = teachingFile.collectionsPanel.getAllCollections();
			Collection looser = new ArrayList();
			Iterator iter = collections.iterator();
			while(iter.hasNext())
			{
				TeachingCollection col = (TeachingCollection) iter.next();
				// Only collections looser than private are gathered, so collections that are
				// already private are never touched below.
				if(col.getAccessLevel().isLooserThan(AccessLevel.PRIVATE))
					looser.add(col);
			}
			if(looser.isEmpty())
				return true;
			if(confirmAccessLevelChange(teachingFile, newLevel, "Teaching Case", "Teaching Collections", true))
			{
				// Assigned collections are tightened to PRIVATE. Any other looser collection is
				// removed from the case.
				for(Iterator iter1 = looser.iterator(); iter1.hasNext(); )
				{
					TeachingCollection collection = (TeachingCollection) iter1.next();
					if(teachingFile.collectionsPanel.getAssociatedModels().contains(collection))
						collection.setAccessLevel(AccessLevel.PRIVATE);
					else
						teachingFile.collectionsPanel.removeModel(collection);
				}

				return true;
			} else
			{
				// Declining the confirmation returns false and leaves every collection as it was.
				return false;
			}
		}

		@Override
		public Set getCompatibleLevels()
		{
			return teachingFile.detailsPanel.getAccessLevels();
		}

		@Override
		public Set getAssociatedLevels()
		{
			return AccessLevel.getAllAccessLevels();
		}

		@Override
		public boolean supportsChildren()
		{
			return teachingFile.application.getModel().isProtocol2Supported();
		}

		@Override
		public AccessLevel getAccessLevel()
		{
			return TeachingFileObjectType.TEACHING_CASE.getDefaultAccessLevel();
		}
	}
