/*
 * Puts New Region, Add and Subtract radio buttons on the overlay for freehand regions and tracks
 * which freehand tool the edits apply to. The chosen action lives in a one-property data model
 * that the buttons are bound to. That action is carried over from the previous panel when the
 * panel is rebuilt. Each accepted event rereads the view's active tool. FreehandToolFactory then
 * reads isCreatingNew, isAdding and getSelectedTool to decide what a completed drawing does.
 */
package Viewer.Imaging.MeasurementTools;

import GuiUtilities.DataModels.DataModelComponentFactory;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Markup.MarkupEventController;
import Viewer.Markup.MarkupHandler;
import Viewer.Markup.MarkupHandlerFactory;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Create overlay show on the view to control the behavior of the Polygonal Rois
 */
@SuppressWarnings("serial")
public class PolygonalToolControlPanel implements MarkupHandler
{
    private final JComponent component;
    private final ControlPanelModel model = new ControlPanelModel();

    /**
     * The last freehand tool that was active in the view, or null. It is kept while a
     * PolygonalCreationTool is active, so edits still know their target.
     */
    private FreehandMeasurementTool selectedTool = null;

    PolygonalToolControlPanel(ImageView view, PolygonalToolControlPanel previous)
    {
        // The action is set on the model before the buttons are bound to it, so a rebuilt panel
        // keeps the earlier choice.
        final String actionName = getActionName(previous);
        model.setProperty(ControlPanelModel.Action, actionName);
        component = createComponent(view);
        MarkupEventController.setUpComponent(this.component);
        // Picks up the view's current active tool right away instead of waiting for the first
        // event.
        updateSelection(view.getMeasurementTool().getActiveTool());
        ResolutionManager.manageFontSize(component);
    }

    private static String getActionName(PolygonalToolControlPanel toFind)
    {
        // With no previous panel, the action defaults to New Region.
        if (toFind == null)
            return ControlPanelModel.NEW;
        else
            return (String)toFind.model.getProperty(ControlPanelModel.Action);
    }

    public JComponent getComponent()
    {
        return this.component;
    }

    public void handleEvent(final EventObject e)
    {
        final ImageView view = MarkupEventController.getViewFromEvent(e);
        // Events that carry no image view leave the selection unchanged.
        if (view == null)
        {
            return;
        }
        updateSelection(view.getMeasurementTool().getActiveTool());
    }

    private void updateSelection(final MeasurementTool selectedTool)
    {
        // While a drawing is in progress the creation tool is active; returning here keeps the
        // previous target instead of clearing it.
        if (selectedTool instanceof PolygonalCreationTool)
        {
            return;
        }
        else if (!isPolygonTool(selectedTool))
        {
            this.selectedTool = null;
        }
        else
        {
            this.selectedTool = ((FreehandMeasurementTool) selectedTool);
        }
    }

    static boolean isPolygonTool(MeasurementTool selectedTool)
    {
        // Uses an exact class match, so null and subclasses of FreehandMeasurementTool both return
        // false.
        return selectedTool != null && selectedTool.getClass() == FreehandMeasurementTool.class;
    }

    public MeasurementTool getSelectedTool()
    {
        return this.selectedTool;
    }

    public boolean isCreatingNew()
    {
        return model.createNew();
    }

    public boolean isAdding()
    {
        return model.isAddition();
    }

    private JComponent createComponent(ImageView view)
    {
        DataModelComponentFactory componentFactory = new DataModelComponentFactory();
        JRadioButton newROIButton = componentFactory.createRadioButton(model, ControlPanelModel.Action, ControlPanelModel.NEW);
        JRadioButton addingButton = componentFactory.createRadioButton(model, ControlPanelModel.Action, ControlPanelModel.ADD);
        JRadioButton substractButton = componentFactory.createRadioButton(model, ControlPanelModel.Action, ControlPanelModel.SUBTRACT);

        // The group keeps at most one of the three actions chosen at a time.
        ButtonGroup group = new ButtonGroup();
        group.add(newROIButton);
        group.add(addingButton);
        group.add(substractButton);

        // A centred row with 10 pixels between buttons and no vertical gap.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
        buttonPanel.add(newROIButton);
        buttonPanel.add(addingButton);
        buttonPanel.add(substractButton);

        return buttonPanel;
    }

    public static MarkupHandlerFactory getFactory()
    {
        return new PolygonalToolControlPanelFactory();
    }

    /**
     * Read and set state for the <code>PolygonalToolControlPanel</code>.
     */
    @SuppressWarnings("unchecked")
    static class ControlPanelModel extends MapDataModel
    {
        private  static final String NEW      = "New Region";
        private  static final String ADD      = "Add";
        private  static final String SUBTRACT = "Subtract";

        /**
         * The single property, holding the chosen action as one of the NEW, ADD or SUBTRACT
         * strings.
         */
        static final ModelProperty Action = new ModelProperty(String.class, "action", "action");

        private final ModelProperty[] PROPERTIES = new ModelProperty[] { Action };

        public Collection getProperties()
        {
            return Arrays.asList(PROPERTIES);
        }

        final boolean createNew()
        {
            return NEW == getProperty(Action);
        }

        final boolean isAddition()
        {
            // The factory checks createNew first, so while editing a false result here means
            // Subtract.
            return ADD == getProperty(Action);
        }
    }
}
