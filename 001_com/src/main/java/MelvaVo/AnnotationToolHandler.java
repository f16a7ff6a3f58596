/*
 * Dispatches annotation menu commands for a frame. The clear command empties the measurement tools
 * of the selected view. Any other command clears the stacking selection and activates the tool
 * registered under that command name. Both paths end by showing a smart tooltip for the event. The
 * tool objects are built as fields and registered in the constructor; spine labeling is added only
 * when the frame is a ViewingFrame.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Handler.MarkupHandler;
import Viewer.Imaging.Annotation.SpineLabeling.SpineMarkupProvider;
import Viewer.Util.Log;

import java.awt.event.ActionEvent;

public class AnnotationToolHandler extends MarkupHandler
{
    /**
     * Icon file name, shared with SeriesTextAnnotationTool.
     */
    public static final String seriesIconName = "series-simple-annotation.png";

    /**
     * Field initializers run after the superclass constructor returns and before the constructor
     * body, so these tools already exist when registerTool is called. The second argument is the
     * command name that activateTool matches.
     */
    private final AbstractMouseTool textTool = new TextAnnotationTool(this, "TEXT-ANNOTATION");
    private final AbstractMouseTool arrowTool = new ArrowAnnotationTool(this, "ARROW-ANNOTATION");
    private final AbstractMouseTool ellipseTool = new EllipseAnnotationTool(this, "ELLIPSE-ANNOTATION");
    private final AbstractMouseTool seriesTextTool = new SeriesTextAnnotationTool(this, "SERIES-TEXT-ANNOTATION");
    private final AbstractMouseTool spineLabelingTool = new SpineLabelingAnnotationTool(this, "SPINE-LABELING-ANNOTATION");

    @Override
    public void executeAction(ActionEvent actionEvent)
    {
        if (actionEvent.getActionCommand().equals("CLEAR-ANNOTATION"))
        {
            this.clearAnnotations();
        }
        else
        {
            this.getFrame().getStackingSession().getInteractionState().clearSelection();
            this.activateTool(actionEvent.getActionCommand());
        }
        this.showSmartTooltip(actionEvent);
    }

    private void clearAnnotations()
    {
        // Only the selected view of the selected series view is cleared; other views keep their
        // annotations. The repaint makes the removal visible.
        ImageView activeView = this.getFrame().getViewingArea().getSelectedSeriesView().getSelectedView();
        Log.trace("Clear annotation tools on " + activeView);
        activeView.getMeasurementTool().clearAll();
        activeView.repaint();
    }

    public AnnotationToolHandler(AnnotationToolsMenu owner)
    {
        super(owner);
        this.registerTool(this.textTool);
        this.registerTool(this.arrowTool);
        this.registerTool(this.ellipseTool);
        this.registerTool(this.seriesTextTool);
        // Spine labeling is registered only for ViewingFrame frames, together with its markup
        // provider, which is keyed by the tool name.
        if (this.getFrame() instanceof ViewingFrame)
        {
            this.registerTool(this.spineLabelingTool);
            this.getFrame().getStackingSession().addMarkupEntry(this.spineLabelingTool.getName(), new SpineMarkupProvider());
        }
    }

};
