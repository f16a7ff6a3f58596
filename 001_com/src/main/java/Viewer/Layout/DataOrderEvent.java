package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameUtils;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.EventObject;

/**
 * A {@code DataOrderEvent} is an event containing data associated with an Order.
 * 
 * @see DataOrderEventListener
 */
public class DataOrderEvent extends EventObject
{
	/** {@see DataOrderEventListener#onAdded(DataOrderEvent)} */
	public static final int TYPE_ADDED = 1;

	/** {@see DataOrderEventListener#onRemoved(DataOrderEvent)} */
	public static final int TYPE_REMOVED = 2;

	/** {@see DataOrderEventListener#onUpdated(DataOrderEvent)} */
	public static final int TYPE_UPDATED = 3;

	/** {@see DataOrderEventListener#onRefreshed(DataOrderEvent)} */
	public static final int TYPE_REFRESHED = 4;

	private final UniversalWorkflowItemId workflowItemId;

	private final int type;
	private final boolean adjusting;

	public DataOrderEvent(ViewingFrame window, UniversalWorkflowItemId workflowItemId, int type)
	{
		this(window, workflowItemId, type, false);
	}

	/**
	 * @param window - The frame that is the source of this event.
	 * @param workflowItemId - The item of this event. Must be associated with an order.
	 * @param type - The type of event.
	 * @param adjusting - true if this event is one of multiple changes made as part of a single
	 *            event or other series of changes.
	 */
	public DataOrderEvent(ViewingFrame window, UniversalWorkflowItemId workflowItemId, int type, boolean adjusting)
	{
		super(window);
		this.workflowItemId = workflowItemId;
		if (!ViewerFrameUtils.isActiveWorkflowItem(this.workflowItemId))
			throw new IllegalStateException("Cannot fire a DataOrderEvent with an \"invalid\" universal Item id! " +
				"The OrderDataEvent must be associated with an order.");
		this.type = type;
		this.adjusting = adjusting;
	}

	public boolean isAdjusting()
	{
		return adjusting;
	}

	public UniversalWorkflowItemId getWorkflowItemId()
	{
		return workflowItemId;
	}

	public int getType()
	{
		return type;
	}

	public ViewingFrame getWindow()
	{
		return (ViewingFrame) getSource();
	}

	@Override
	public String toString()
	{
		return "Type[" + type + "] isAdjusting[" + adjusting + "] uwii[" + workflowItemId + "]";
	}
}
