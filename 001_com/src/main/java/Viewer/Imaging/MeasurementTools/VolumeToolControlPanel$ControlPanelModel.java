package Viewer.Imaging.MeasurementTools;

import MelvaVo.VolumeOfInterestMeasurement;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

class VolumeToolControlPanel$ControlPanelModel extends MapDataModel
{
	private static final String MOVE = "Move";
	private static final String NEW_VOLUME = "New Volume";
	private static final String ADD = "Add";
	private static final String SUBTRACT = "Subtract";
	final ModelProperty AllVolumes = new ModelProperty(List.class, "volumes", "Volumes");
	final ModelProperty CurrentVolume = new ModelProperty(VolumeOfInterestMeasurement.class, "current volume", "current volume");
	final ModelProperty GuiCurrentVolume = new ModelProperty(VolumeOfInterestMeasurement.class, "GUI current volume", "GUI current volume");
	final ModelProperty Action = new ModelProperty(String.class, "action", "action");
	private final ModelProperty[] PROPERTIES = { this.AllVolumes, this.CurrentVolume, this.GuiCurrentVolume, this.Action };

	final VolumeToolControlPanel panel;

	VolumeToolControlPanel$ControlPanelModel(VolumeToolControlPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public Collection getProperties()
	{
		return Arrays.asList(this.PROPERTIES);
	}

	@Override
	public Object getProperty(ModelProperty key)
		throws IllegalArgumentException
	{
		Object value = super.getProperty(key);
		return value;
	}

	// keeps the current volume and the one shown in the GUI in step
	@Override
	public void setProperty(ModelProperty key, Object value)
	{
		// Syncing goes through super, so it never recurses into this method.
		super.setProperty(key, value);
		if (key == this.GuiCurrentVolume)
		{
			super.setProperty(this.CurrentVolume, value);
			// Only a choice made in the combo box refreshes the view. A programmatic change of
			// CurrentVolume only updates the GUI copy.
			this.panel.refreshView();
		}
		else if (key == this.CurrentVolume)
		{
			super.setProperty(this.GuiCurrentVolume, value);
		}
	}

	final boolean createNewVolume()
	{
		// Compared by reference, so the action must be set from these same string literals. An
		// equal string built at run time would not match.
		return "New Volume" == getProperty(this.Action);
	}
	final boolean isAddition() {
		return "Add" == getProperty(this.Action);
	}
	final boolean isSubstraction() {
		return "Subtract" == getProperty(this.Action);
	}
	final boolean isMove() {
		return "Move" == getProperty(this.Action); } 
}
