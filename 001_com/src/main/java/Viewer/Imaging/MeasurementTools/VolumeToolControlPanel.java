/*
 * Drives the volume-of-interest tool through four action radio buttons (New Volume, Add, Subtract,
 * Move) and a volume combo box, all bound to a ControlPanelModel. As a MarkupHandler it refreshes
 * on every ImageViewEvent and follows tool selections only while acceptEvents is set. Each
 * refreshView call makes the current volume's completed markup the active tool, then clears
 * acceptEvents until deferredRefresh runs on the Swing event thread. Picking a volume in the combo
 * box goes through the model, which mirrors it into the current volume and calls refreshView. The
 * query methods tell the drawing tools which action applies and to which volume.
 */
package Viewer.Imaging.MeasurementTools;

import java.util.Collection;
import java.util.Arrays;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.MapDataModel;
import DataStructures.CollectionUtilities;

import GuiUtilities.DataModels.DataModelComponentFactory;

import MelvaVo.VolumeOfInterestMeasurement;

import Viewer.Event.ImageViewEvent;
import Viewer.Event.MarkupToolSelectionEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageGridGroupings;
import Viewer.Markup.MarkupEventController;
import Viewer.Markup.MarkupHandler;
import Viewer.Markup.MarkupHandlerFactory;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGridGrouping;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.EventObject;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.CollectionUtils;

public class VolumeToolControlPanel
  implements MarkupHandler
{
  private static final int IMAGES_PER_GROUP = 2;
  // shown in the volume list when there is no volume yet
  private static final VolumeOfInterestMeasurement PLACEHOLDER_VOLUME = new EmptyVolumeRegion(0);

  private final JComponent controls;
  private final ImageView imageView;
  private final ImageGridGrouping grouping;

  // cleared while a deferred refresh is pending, so selection events are ignored until it runs
  boolean acceptEvents = true;
  private final Runnable deferredRefresh = new PanelFlagSetter(this);
  private final VolumeToolControlPanel.ControlPanelModel model = new VolumeToolControlPanel.ControlPanelModel(this);

  public static MarkupHandlerFactory createMarkupFactory() {
    return new VolumeToolMarkupFactory();
  }

  public VolumeToolControlPanel(ImageView view, VolumeToolControlPanel previousPanel) {
    this.imageView = view;

    // This runs before controls and grouping are assigned, which works because refreshView() uses
    // only imageView, the model and deferredRefresh, and field initializers have already created
    // the last two.
    refreshView();
    // The action is set before the listener is registered at the end of the constructor, so
    // carrying over the previous panel's action does not notify PanelPropertyListener.
    this.model.setProperty(this.model.Action, getActionName(previousPanel));

    // find returns null when no candidate matches, and syncVolumeList substitutes the placeholder
    // only when there are no candidates at all.
    VolumeOfInterestMeasurement volume = findFirstVolume();
    setCurrentVolume(volume);
    syncVolumeList();

    this.controls = buildControls();
    ResolutionManager.manageFontSize(this.controls);

    MarkupEventController.setUpComponent(this.controls);

    this.grouping = ImageGridGroupings.createGrouping(this.imageView.getDataset(), 2);

    this.model.addPropertyChangeListener(this.model.Action, new PanelPropertyListener(this));
  }

  private static String getActionName(VolumeToolControlPanel panel) {
    // With no previous panel, or one whose action was never set, the tool starts in New Volume
    // mode.
    if (panel == null) return "New Volume";
    String actionName = (String)panel.model.getProperty(panel.model.Action);
    if (actionName == null) actionName = "New Volume";
    return actionName;
  }

  @Override
  public JComponent getComponent()
  {
    return this.controls;
  }

  @Override
  public void handleEvent(EventObject event) {
    // ImageViewEvents refresh the view whatever acceptEvents holds, selection events are dropped
    // while it is cleared, and any other event is ignored.
    if ((event instanceof ImageViewEvent))
      refreshView();
    else if ((this.acceptEvents) && ((event instanceof MarkupToolSelectionEvent)))
      handleSelection((MarkupToolSelectionEvent)event);
  }

  private void syncVolumeList()
  {
    List items = getCandidateVolumes();
    // An empty list gets the shared placeholder, which also becomes current, so the volume list
    // always has an entry; getSelectedVolume maps the placeholder back to null by identity.
    if (items.isEmpty())
    {
      items.add(PLACEHOLDER_VOLUME);
      setCurrentVolume(PLACEHOLDER_VOLUME);
    }
    this.model.setProperty(this.model.AllVolumes, items);
  }

  private void scheduleRefresh()
  {
    this.acceptEvents = false;
    // invokeLater queues the refresh behind the events already waiting on the Swing event thread,
    // so selection events raised in the meantime meet the cleared flag.
    SwingUtilities.invokeLater(this.deferredRefresh);
  }

  private void handleSelection(MarkupToolSelectionEvent event)
  {
    MeasurementTool tool = event.getMarkupTool();
    boolean isComplete = event.isCompletionEvent();

    // Events from the polygonal creation tool are ignored completely, and the volume list is not
    // resynced for them either.
    if ((tool instanceof PolygonalCreationTool))
    {
      return;
    }

    syncVolumeList();

    if (tool == null)
    {
      return;
    }

    if ((tool instanceof VolumeRegionTool))
    {
      setCurrentVolume(((VolumeRegionTool)tool).getVolumeRegion());
      // Finishing the first stroke of a new volume switches the action to Add, so the next stroke
      // extends this volume instead of starting another.
      if ((isNewVolume()) && (isComplete))
        this.model.setProperty(this.model.Action, "Add");
    }
    else
    {
      setCurrentVolume(null);
    }
  }

  private void setCurrentVolume(VolumeOfInterestMeasurement region) {
    // Setting CurrentVolume also mirrors it into GuiCurrentVolume through the model, but unlike a
    // combo box change it does not call refreshView().
    this.model.setProperty(this.model.CurrentVolume, region);
    applyVolumeToItems(region);
  }

  private void applyVolumeToItems(VolumeOfInterestMeasurement volume) {
    RegionSelectionClosure closure = new RegionSelectionClosure(this, volume);
    CollectionUtils.forAllDo(getCandidateVolumes(), closure);
  }

  final void refreshView() {
    ToolManager manager = this.imageView.getMeasurementTool();

    VolumeOfInterestMeasurement volume = 
      (VolumeOfInterestMeasurement)this.model.getProperty(this.model.CurrentVolume);
    MeasurementTool activeTool = findMarkupFor(volume);
    if (activeTool != null) {
      manager.setActiveTool(activeTool);
    }

    this.acceptEvents = (activeTool == null);
    this.imageView.repaint();

    // Every call, whether from the constructor, an image view event or a combo box change, ends
    // with acceptEvents cleared and deferredRefresh queued.
    scheduleRefresh();
  }

  private List getCandidateVolumes()
  {
    ActiveRegionPredicate active = new ActiveRegionPredicate(this);
    return CollectionUtilities.filter(this.imageView.getSliceLayout().getMeasurements().getGlobalMeasurements(), active);
  }

  final void updateVolumeState() {
    List items = getCandidateVolumes();
    CollectionUtils.forAllDo(items, new RegionConfigClosure(this));
  }

  private VolumeOfInterestMeasurement findFirstVolume() {
    List items = getCandidateVolumes();
    RegionPredicate predicate = new RegionPredicate(this);
    return (VolumeOfInterestMeasurement)CollectionUtils.find(items, predicate);
  }

  private MeasurementTool findMarkupFor(VolumeOfInterestMeasurement volume) {
    ToolManager manager = this.imageView.getMeasurementTool();
    List completedTools = manager.getCompletedTools();
    // The first completed VolumeRegionTool whose region is this exact instance wins. Other tool
    // types are skipped, and null means no markup exists for the volume.
    for (Object obj : completedTools) {
      if ((obj instanceof VolumeRegionTool)) {
        VolumeRegionTool volumeRegionTool = (VolumeRegionTool)obj;
        if (volumeRegionTool.getVolumeRegion() == volume)
          return volumeRegionTool;
      }
    }
    return null;
  }

  public boolean hasVolumeData()
  {
    return this.imageView.getDataset().isFiltered();
  }

  public Double getSliceSpacing() {
    ImageId imageId = this.imageView.getCurrentImageId();
    List imageIds = this.grouping.getGroupContaining(imageId);
    // Spacing needs two images in the current image's group, so a single-image group, or a group
    // without the current image, yields null.
    if ((imageIds.size() < 2) || (!imageIds.contains(imageId))) {
      return null;
    }
    ImageDataset dataset = this.imageView.getDataset();

    ImageParameters parameters = dataset.getImageParameters((ImageId)imageIds.get(0));
    ImageParameters nextParameters = dataset.getImageParameters((ImageId)imageIds.get(1));

    Coordinate4D normalVector = parameters.getNormalVector();
    Coordinate4D origin = parameters.getImageOriginWorld();
    Coordinate4D nextOrigin = nextParameters.getImageOriginWorld();

    // The gap between the first two origins is projected onto the first image's normal and made
    // positive: origins at z 10 and 12.5 with normal (0, 0, 1) give 2.5, and swapping the two
    // images gives the same result.
    return new Double(Math.abs(nextOrigin.minus(origin).spatialDotProduct(normalVector)));
  }

  public VolumeOfInterestMeasurement getSelectedVolume()
  {
    if (isNewVolume()) {
      // New Volume yields a fresh numbered measurement on each call, and that measurement is not
      // stored in the model or the volume list.
      return new VolumeOfInterestMeasurement(nextVolumeNumber());
    }
    VolumeOfInterestMeasurement volume = 
      (VolumeOfInterestMeasurement)this.model.getProperty(this.model.CurrentVolume);
    // The placeholder stands for no volume, so callers get null; the current volume can also be
    // null after a non-volume tool was selected.
    if (volume == PLACEHOLDER_VOLUME) {
      return null;
    }
    return volume;
  }

  private int nextVolumeNumber()
  {
    // A one-element array lets MaxSliceClosure write its result back, and the return value is that
    // element plus one, so 1 when it stays 0.
    int[] slices = { 0 };
    MaxSliceClosure closure = new MaxSliceClosure(this, slices);
    CollectionUtils.forAllDo(getCandidateVolumes(), closure);
    return slices[0] + 1;
  }

  public MeasurementTool findCurrentMarkup()
  {
    Object currentVolume = this.model.getProperty(this.model.CurrentVolume);
    SnapshotMatchPredicate snapshotPredicate = new SnapshotMatchPredicate(this, currentVolume);
    // Searches the slice display's tool manager, not imageView.getMeasurementTool() as
    // refreshView() does; find returns null when nothing matches.
    List currentSnapshot = this.imageView.getSliceDisplay().getMeasurementTool().getCompletedTools();
    return (MeasurementTool)CollectionUtils.find(currentSnapshot, snapshotPredicate);
  }

  public boolean isNewVolume()
  {
    return this.model.createNewVolume();
  }

  public boolean needsNewMarkup()
  {
    // True for New Volume, and for Add while the current volume has no markup yet; Subtract and
    // Move never need new markup.
    return (isNewVolume()) || ((this.model.isAddition()) && (findCurrentMarkup() == null));
  }

  public boolean isSubtracting()
  {
    return this.model.isSubstraction();
  }

  public boolean isMoving()
  {
    return this.model.isMove();
  }

  private JComponent buildControls()
  {
    DataModelComponentFactory componentFactory = new DataModelComponentFactory();
    JComboBox volumeList = componentFactory.createComboBox(this.model, this.model.GuiCurrentVolume, this.model, this.model.AllVolumes);
    Dimension size = volumeList.getPreferredSize();
    // The width is fixed at 100 whatever the items' lengths, while the preferred height is kept.
    size.width = 100;
    volumeList.setPreferredSize(size);

    JRadioButton createButton = componentFactory.createRadioButton(this.model, this.model.Action, "New Volume");
    JRadioButton addButton = componentFactory.createRadioButton(this.model, this.model.Action, "Add");
    JRadioButton subtractButton = componentFactory.createRadioButton(this.model, this.model.Action, "Subtract");
    JRadioButton moveButton = componentFactory.createRadioButton(this.model, this.model.Action, "Move");

    ButtonGroup actionGroup = new ButtonGroup();
    actionGroup.add(createButton);
    actionGroup.add(addButton);
    actionGroup.add(subtractButton);
    actionGroup.add(moveButton);

    // FlowLayout alignment 1 is CENTER, with 10 pixels between components and no vertical gap.
    JPanel panel = new JPanel(new FlowLayout(1, 10, 0));
    panel.add(createButton);
    panel.add(addButton);
    panel.add(subtractButton);
    panel.add(moveButton);
    panel.add(volumeList);
    return panel;
  }

    /**
     * Property store behind the controls: AllVolumes fills the combo box, GuiCurrentVolume is its
     * selection, CurrentVolume is the volume the panel works with, and Action holds the chosen
     * radio button's text.
     */
    static class ControlPanelModel extends MapDataModel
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

    	ControlPanelModel(VolumeToolControlPanel panel)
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
    		return super.getProperty(key);
    	}

    	// keeps the current volume and the one shown in the GUI in step
    	@Override
    	public void setProperty(ModelProperty key, Object value)
    	{
    		// The mirror writes go through super.setProperty so they don't re-enter this method,
    		// and only a change arriving through GuiCurrentVolume also refreshes the view.
    		super.setProperty(key, value);
    		if (key == this.GuiCurrentVolume)
    		{
    			super.setProperty(this.CurrentVolume, value);
    			this.panel.refreshView();
    		}
    		else if (key == this.CurrentVolume)
    		{
    			super.setProperty(this.GuiCurrentVolume, value);
    		}
    	}

    	final boolean createNewVolume()
    	{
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
}
