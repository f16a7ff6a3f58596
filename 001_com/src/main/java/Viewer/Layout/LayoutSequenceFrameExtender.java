/*
 * Adds layout-protocol features to a viewing frame. The constructor builds one
 * ProtocolManagerController from the frame session and shares it between the explorer action and
 * the manager handler. It then creates a ProtocolPreviewController with the explorer action and a
 * capture action, and installs popup-menu and wheel handlers on the frame's stacking session. The
 * static helpers find this class's extender through the frame and return null or do nothing when
 * none is found. The nested enum maps display names to wheel-navigation modes.
 */
package Viewer.Layout;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.MainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.MouseHandler.BaseMouseHandler;
import Viewer.MouseHandler.BindingResolver;
import Viewer.MouseHandler.PopupMenuProvider;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerController;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JMenuItem;
import java.util.HashMap;
import java.util.Map;

public class LayoutSequenceFrameExtender extends FrameExtender {
    private final com.syrobex.viewer.layout.protocol.ui.ProtocolPreviewController protocolLayout;
    private final Action showProtocolExplorerAction;
    private final ActionHandler managerHandler;

    public LayoutSequenceFrameExtender(final ViewingFrame frame) {
        super(frame.getSession());
        ProtocolManagerController controller = new ProtocolManagerController(getSession());

        showProtocolExplorerAction = createExplorerAction(frame, controller);

        managerHandler = createManagerHandler(controller);

        // Must run after showProtocolExplorerAction is assigned, because
        // getShowProtocolExplorerAction() reads that field and would return null if this line came
        // earlier.
        protocolLayout = new com.syrobex.viewer.layout.protocol.ui.ProtocolPreviewController(frame, getShowProtocolExplorerAction(), createCaptureAction(frame));

        BaseMouseHandler.setPopupMenuProvider(frame.getStackingSession(), createMouseHandler());

        BaseMouseHandler.setWheelHandler(frame.getStackingSession(), createWheelHandler());
    }

    private static Action createExplorerAction(final MainFrame frame, final ProtocolManagerController controller) {
        return frame.getOrCreateAction("SHOW-PROTOCOL-EXPLORER", new ModalityChangeHandler(controller));
    }

    private static ActionHandler createManagerHandler(final ProtocolManagerController controller) {
        return new ProtocolSelectionHandler(controller);
    }

    private Action createCaptureAction(final MainFrame frame) {
        // Hands this to LayoutResetHandler while the constructor is still running, before
        // protocolLayout and the mouse handlers are set.
        return frame.getOrCreateAction("CAPTURE_LAYOUT_STEP_PROTOCOL", new LayoutResetHandler(this));
    }

    private Action getShowProtocolExplorerAction() {
        return showProtocolExplorerAction;
    }

    /**
     * Returns the protocol explorer action of the frame's extender, or null if the frame has none.
     */
    public static Action getShowProtocolExplorerAction(final MainFrame frame) {
        LayoutSequenceFrameExtender ext = findExtender(frame);
        if (ext == null) {
            return null;
        }
        return ext.showProtocolExplorerAction;
    }

    public static void showProtocolManager(final MainFrame frame) {
        LayoutSequenceFrameExtender ext = findExtender(frame);
        if (ext == null) {
            return;
        }
        // Builds a synthetic event with id 0 and the command "showAndEditProtocolManager". It goes
        // to the manager handler, which wraps the same controller as the explorer action.
        ActionEvent event = new ActionEvent(frame, 0, "showAndEditProtocolManager");

        ext.managerHandler.handle(event);
    }

    @Override
    public boolean addMenuItems(final MenuType type, final MinimalMenuInterface mmi) {
        // Only the layout menu gets an item, built on the explorer action, and the method returns
        // true. Every other menu type gets nothing and returns false.
        if (type == MenuTypes.LAYOUT_MENU) {
            JMenuItem previewItem = new JMenuItem(getShowProtocolExplorerAction());
            mmi.add(previewItem);
            return true;
        }
        return false;
    }

    public static boolean hasProtocolPrivilege(final MainFrame frame) {
        // True only when the current user's privilege list contains ADVANCED_LAYOUT_MGMT.
        return frame.getSession().getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.ADVANCED_LAYOUT_MGMT);
    }

    private static LayoutSequenceFrameExtender findExtender(final MainFrame frame) {
        // A null result from frame.findExtender passes through the cast, so callers receive null.
        return (LayoutSequenceFrameExtender) frame.findExtender(LayoutSequenceFrameExtender.class);
    }

    private PopupMenuProvider createMouseHandler() {
        return new LayoutPopupMenuProvider(this);
    }

    private BindingResolver createWheelHandler() {
        return new LayoutMouseHandler(this);
    }

    public enum LayoutSequenceMouseWheelNavigationEnum {

        STEPS_NAVIGATION("Steps Navigation"),
        PRIORS_NAVIGATION("Priors Navigation"),
        SERIES_NAVIGATION("Series Navigation"),
        SINGLE_SERIES_NAVIGATION("Single Series Navigation");

        /**
         * Keyed by display name, not constant name, so fromString("Steps Navigation") returns
         * STEPS_NAVIGATION while fromString("STEPS_NAVIGATION") returns null.
         */
        private final static Map<String, LayoutSequenceMouseWheelNavigationEnum> byName = new HashMap<String, LayoutSequenceMouseWheelNavigationEnum>();

        static {
            // Filled in the static block because an enum's static fields are not yet initialized
            // while its constructors run.
            for (LayoutSequenceMouseWheelNavigationEnum e : values()) {
                byName.put(e.name, e);
            }
        }

        private final String name;

        private LayoutSequenceMouseWheelNavigationEnum(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public static LayoutSequenceMouseWheelNavigationEnum fromString(String name) {
            // Returns null for any name not in the map.
            return byName.get(name);
        }
    }
}
