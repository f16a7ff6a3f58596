package MelvaVo;

import static Viewer.Unconstructed.allocate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import GuiUtilities.Util.TransferableObject;

import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenu;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDropEvent;

import org.junit.Test;

/**
 * A tool dragged from the action tree is copied into the pie menu, and the drop accepts it as a copy
 * before it ends the drop: dropComplete detaches the event from the toolkit, so an acceptDrop after
 * it never reached the drag source, which heard of the plain drag's move instead of the copy.
 */
public class PieMenuDropHandlerTest
{
    @Test
    public void toolFromTheActionTreeReachesTheSourceAsACopy() throws Exception
    {
        DroppingPieMenu pieMenu = (DroppingPieMenu) allocate(DroppingPieMenu.class);
        ActionTree actionTree = (ActionTree) allocate(ActionTree.class);
        ActionDescriptor tool = new ActionDescriptor("Zoom", "Zoom", null, "Zoom", 0, false);
        Transferable transfer = new TransferableObject(new ActionTransferData(actionTree, tool),
                ActionTreeTransferSupport.actionTreeFlavor);
        ToolkitDrop drop = new ToolkitDrop(((Target) allocate(Target.class)).context(), transfer);

        assertTrue(new PieMenuDropHandler(pieMenu).handleDrop(drop));

        assertEquals(tool, pieMenu.dropped);
        assertEquals(DnDConstants.ACTION_COPY, drop.heardBySource);
    }

    /** A pie menu that records the tool dropped on it. */
    static class DroppingPieMenu extends CustomPieMenu
    {
        ActionDescriptor dropped;

        DroppingPieMenu()
        {
            super("", null);
        }

        @Override
        public void dropTool(ActionDescriptor descriptor, Point point)
        {
            dropped = descriptor;
        }
    }

    /** Gives a drop context that belongs to a drop target, as the toolkit's events carry. */
    static class Target extends DropTarget
    {
        DropTargetContext context()
        {
            return createDropTargetContext();
        }
    }

    /**
     * A drop as the toolkit runs it: a plain drag, with no modifier key, is a move until acceptDrop
     * sets the action while the drop is pending, and dropComplete tells the source that action and
     * ends the drop, after which acceptDrop and dropComplete no longer reach the toolkit.
     */
    static class ToolkitDrop extends DropTargetDropEvent
    {
        private final Transferable transfer;
        private int action = DnDConstants.ACTION_MOVE;
        private boolean pending = true;
        int heardBySource = DnDConstants.ACTION_NONE;

        ToolkitDrop(DropTargetContext context, Transferable transfer)
        {
            super(context, new Point(40, 40), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE, true);
            this.transfer = transfer;
        }

        @Override
        public Transferable getTransferable()
        {
            return transfer;
        }

        @Override
        public void acceptDrop(int dropAction)
        {
            if (pending)
            {
                action = dropAction;
            }
        }

        @Override
        public void rejectDrop()
        {
            pending = false;
        }

        @Override
        public void dropComplete(boolean success)
        {
            if (pending)
            {
                heardBySource = success ? action : DnDConstants.ACTION_NONE;
                pending = false;
            }
        }
    }
}
