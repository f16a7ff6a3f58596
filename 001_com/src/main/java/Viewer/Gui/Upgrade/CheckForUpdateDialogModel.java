/*
 * Data model behind the track dialog that stores the two dialog properties and saves the track to
 * preferences each time the current track is set.
 */
package Viewer.Gui.Upgrade;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class CheckForUpdateDialogModel extends MapDataModel
{
	private final List PROPERTIES = Arrays.asList(new Object[] { CheckForUpdateDialog.currentTrackProperty,
			CheckForUpdateDialog.availableTracksProperty });
	final CheckForUpdateDialog dialog;
	
	CheckForUpdateDialogModel(CheckForUpdateDialog dialog, String currentTrack, List availableTracks)
	{
		super();
		this.dialog = dialog;
		setProperty(CheckForUpdateDialog.availableTracksProperty, availableTracks);
		// Bypasses the override so construction does not call saveTrack while the dialog's model
		// field is still unassigned.
		super.setProperty(CheckForUpdateDialog.currentTrackProperty, currentTrack);
	}
	
	public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException
	{
		super.setProperty(property, value);
		if (property == CheckForUpdateDialog.currentTrackProperty)
		{
			dialog.saveTrack();
		}
	}
	
	/**
	 * Callers get a read-only view.
	 */
	public Collection getProperties()
	{
		return Collections.unmodifiableList(PROPERTIES);
	}
}
