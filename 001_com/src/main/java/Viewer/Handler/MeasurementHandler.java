/*
 * Handles measurement commands for the selected image view: clearing all measurements, calibrating
 * the image level from a selected linear measurement, and activating registered mouse tools by
 * command name. Every command ends with a smart tooltip and an attempt to activate a tool named by
 * the command; that attempt does nothing for names that are not registered. The other public
 * methods act on the current view's measurement tool and repaint after changes.
 */
package Viewer.Handler;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.AbstractMouseTool;
import MelvaVo.ViewerLocalization;

import Viewer.Event.ImageViewDescriptionEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.MeasurementTools.CalibrationDialog;
import Viewer.Imaging.MeasurementTools.LinearMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Markup.MeasurementToolHandler;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class MeasurementHandler extends MarkupHandler
{
    public MeasurementHandler(MeasurementToolHandler markup, ImmutableList tools)
    {
        super(markup);
        // Tools are keyed by their names, so a later tool with the same name replaces an earlier
        // one.
        registerTools(tools);
    }

	@Override
	public void executeAction(ActionEvent actionEvent)
	{
        if (actionEvent.getActionCommand().equals("CLEAR-MEASUREMENT"))
        {
            clearMeasurements();
        }
        else if (actionEvent.getActionCommand().equals("CALIBRATE-MEASUREMENT"))
        {
            calibrate();
        }
        else
		{
			// Any other command is treated as a tool name, and the current interaction selection
			// is cleared before that tool is activated below.
			getFrame().getStackingSession().getInteractionState().clearSelection();
		}

		showSmartTooltip(actionEvent);
        // Returns false without effect when no registered tool has this command's name, for
        // example CLEAR-MEASUREMENT unless a tool is registered under that name.
        activateTool(actionEvent.getActionCommand());
    }

    public void deleteSelectedTool()
    {
        ImageView imageView = getCurrentView();
        Log.trace("Delete selected tool on " + imageView);
		imageView.getMeasurementTool().deleteSelected();

		// Restore the default cursor from the cursor set.
		Cursor cursor = getFrame().getStackingSession().getHandler().getCursor();
		// Only a non-null cursor from the session's handler replaces the viewing-area cursor;
		// otherwise the current cursor stays.
		if (cursor != null)
		{
			imageView.getContext().getViewingArea().setCursor(cursor);
		}

        imageView.repaint();
    }

    private void clearMeasurements()
    {
        ImageView imageView = getCurrentView();
        Log.trace("Clear measurement tools on " + imageView);

		imageView.getMeasurementTool().clearAll();

        imageView.repaint();
    }

    public void calibrate()
	{
		ImageView view = getCurrentView();
		SliceViewport viewport = view.getSliceDisplay();
		MeasurementTool tool = viewport.getMeasurementModel().getSelectedTool();

		// Stops unless a linear tool is selected. For an already calibrated image the user must
		// also confirm recalibrating; an uncalibrated image passes without asking.
		if (!checkLinearMeasurement(tool) || !checkCalibrated(viewport))
		{
			return;
		}

		CalibrationDialog dialog = new CalibrationDialog(getFrame());
		dialog.show();

		// Cancelling the calibration dialog leaves the image level unchanged.
		if (!dialog.isConfirmed())
		{
			return;
		}

		// set the image level
		LinearMeasurementTool linearTool = (LinearMeasurementTool) tool;
		// The entered length is multiplied by 10 and divided by the measured length. For example,
		// entering 5 for a line of length 25 gives 5 * 10 / 25 = 2.0.
		double imageLevel    = dialog.getEnteredLength() * 10.0 / linearTool.getLength();
		viewport.setCurrentImageLevel(imageLevel);

		ImageViewDescriptionEvent event = new ImageViewDescriptionEvent(view);
		getFrame().fireEvent(event);
	}

    public void updateMeasurement()
    {
	    ImageView imageView = getCurrentView();
	    MeasurementTool tool = imageView.getSliceDisplay().getMeasurementModel().getSelectedTool();

	    // Repaints only while the selected tool is locked; with no selected tool nothing happens.
	    if ( (tool != null) && tool.isLocked())
	    {
		    imageView.repaint();
	    }
    }

    public void updateSelection()
    {
	    ImageView imageView = getCurrentView();
	    MeasurementTool tool = imageView.getSliceDisplay().getMeasurementModel().getSelectedTool();
	    if ((tool != null) && tool.isSelectionLocked())
	    {
		    imageView.repaint();
	    }
    }

	/**
	 * Checks that the given tool is a linear measurement, telling the user otherwise.
	 */
	private boolean checkLinearMeasurement(MeasurementTool tool)
	{
		// The instanceof test alone would reject null. A null or non-linear tool shows an error
		// and ends calibration.
		if (tool == null || !(tool instanceof LinearMeasurementTool))
		{
			MultiMonitorOptionDialog.showConfirmDialog(
				getFrame(),
				ViewerLocalization.getLocalizedString("MeasurementHandler.SelectOrDrawLinearMeasurement.Dialog.Message"),
				ViewerLocalization.getLocalizedString("MeasurementHandler.Calibration.Dialog.Title"),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	private boolean checkCalibrated(SliceViewport viewport)
	{
		if (!viewport.isCalibrated())
		{
			return true;
		}

		return MultiMonitorOptionDialog.showConfirmDialog(
				getFrame(),
				ViewerLocalization.getLocalizedString("MeasurementHandler.ImageAlreadyCalibrated.Dialog.Message"),
				ViewerLocalization.getLocalizedString("MeasurementHandler.Calibration.Dialog.Title"),
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION;
	}

    private void registerTools(ImmutableList tools)
    {
        for (Iterator i = tools.iterator(); i.hasNext();)
        {
            AbstractMouseTool tool = (AbstractMouseTool) i.next();
            registerTool(tool);
        }
    }

    private ImageView getCurrentView()
    {
        return getFrame().getViewingArea().getSelectedSeriesView().getSelectedView();
    }
}
