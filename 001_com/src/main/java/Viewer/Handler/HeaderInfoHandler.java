/*
 * Handles the HEADER-INFO command by opening the DICOM header dialog for the selected image view.
 * It first checks that the view's viewport holds a loaded image and, if not, shows a localized
 * warning instead.
 */
package Viewer.Handler;

import MelvaVo.DicomHeaderDialog;
import MelvaVo.ViewerLocalization;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import java.awt.event.ActionEvent;

/**
 * Header info action handler.
 */ 
public class HeaderInfoHandler extends AbstractActionHandler
{
	//~--- fields -----------------------------------------------------------

	private final BaseViewerFrame frame;

	//~--- constructors -----------------------------------------------------

	/**
	 * Constructor.
	 */
	public HeaderInfoHandler(BaseViewerFrame frame)
	{
		this.frame = frame;
	}

	//~--- methods ----------------------------------------------------------

	@Override
	public void executeAction(ActionEvent actionEvent)
	{
		// Any other command is ignored.
		if(actionEvent.getActionCommand().equals("HEADER-INFO"))
		{
			showHeaderInfo();
		}
	}
	
	private void showHeaderInfo()
	{
        	// Stops before building the dialog when the viewport has nothing to show, because the
        	// user has already been warned.
        	if (warnIfViewportEmpty(frame)) return;  // no image loaded

	        DicomHeaderDialog dialog = new DicomHeaderDialog(frame);
        	dialog.show();
    	}

    	private boolean warnIfViewportEmpty(BaseViewerFrame frame)
    	{
		ImageView selectedView = frame.getViewingArea().getSelectedSeriesView().getSelectedView();
		SliceViewport currentViewport = selectedView.getSliceDisplay();
        	// All three conditions must hold: non-empty content, a valid image and a current
        	// image. If any one fails, control falls through to the warning.
        	if (!currentViewport.getContent().isEmpty() &&
            		currentViewport.hasValidImage() &&
            		currentViewport.getCurrentImage() != null)
        	{
            		return false;                                       // fine, an image is loaded
        	}
		frame.showConfirmDialog(
			ViewerLocalization.getLocalizedString(
				"HeaderInfoDialogHandler.EmptyViewport.Dialog.Message"),
			ViewerLocalization.getLocalizedString(
				"HeaderInfoDialogHandler.EmptyViewport.Dialog.Title"));
		// True tells the caller that the user was warned and the dialog must not open.
		return true;
	}
}
