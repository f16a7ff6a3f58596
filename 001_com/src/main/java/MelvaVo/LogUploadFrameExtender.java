/*
 * Adds the send-log-files item to a viewing frame's Help menu and keeps it in step with the
 * session's LogUploadFeature. The item is shown only once the feature is started, and enabled only
 * while no upload is running. Listeners on the feature call updateMenuState when its state
 * changes, and the frame's close listener detaches the lifecycle listener. startLogUpload marks
 * the feature running and hands the work to a cancellable progress worker, whose completion
 * callback clears the flag.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;
import GuiUtilities.Worker.WorkerController;
import GuiUtilities.Worker.WorkerControllerUtilities;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.Log;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

public class LogUploadFrameExtender extends FrameExtender {
    
    private final ViewingFrame frame;
    private JMenuItem menuItem;
    private JSeparator separator;
    private Action uploadAction;
    MenuStateListener menuStateListener;

    public LogUploadFrameExtender(ViewingFrame frameProvider)
    {
        super(frameProvider.getSession());
        frame = frameProvider;
    }

    /**
     * Returns false for every menu except Help. The Help items can be attached only once; a second
     * Help call throws IllegalStateException because uploadAction is already set.
     */
    public boolean addMenuItems(MenuType menuType, MinimalMenuInterface minimalMenu) {

        if (menuType != MenuTypes.HELP) {
            return false;
        }
        if (uploadAction != null) {
            throw new IllegalStateException("LogFileUploadFrameExtender.addMenuItems() can not be called multiple times.");
        }
        
        LogUploadFeature model = getLogUploadModel();
        menuStateListener = createStatusListener();
        
        uploadAction = createUploadAction();
        menuItem = new JMenuItem(uploadAction);
        separator = new JSeparator();

        // menuItem, separator and uploadAction must all exist before this call, because
        // updateMenuState dereferences all three.
        updateMenuState();

        model.upload(createMenuListener());
        model.addListener(menuStateListener);
        minimalMenu.add(menuItem);
        minimalMenu.add(separator);

        frame.addCloseListener(new LogUploadMenuAttacher(this, model));
        
        return true;
    }

    private LogUploadFeature getLogUploadModel() {
        return (LogUploadFeature)getSession().findFeatureHandler(LogUploadFeature.class);
    }

    private ValueChangeListener createMenuListener() {
        return new MenuUpdateListener(this);
    }

    private MenuStateListener createStatusListener() {
        return new MenuLifecycleListener(this);
    }
    
    /**
     * Example: started and not running shows an enabled item; started and running shows it
     * disabled; not started hides both the item and the separator.
     */
    final void updateMenuState() {
        LogUploadFeature logUploadModel = getLogUploadModel();
        boolean connected = logUploadModel.isStarted();
        boolean running = logUploadModel.isRunning();
        
        menuItem.setVisible(connected);
        separator.setVisible(connected);

        uploadAction.setEnabled(connected && !running);
    }

    private Action createUploadAction() {
        LogUploadAction action = new LogUploadAction(this);
        return frame.getOrCreateAction("SEND-LOG-FILES", action);
    }

    final void startLogUpload() {
        LogUploadFeature logUploadModel = getLogUploadModel();
        // Set before the worker starts. UploadCompletionListener clears it when the worker
        // succeeds, fails or is cancelled.
        logUploadModel.setRunning(true);
        UploadCompletionListener completionListener = new UploadCompletionListener(this, logUploadModel);
        WorkerController progressController = WorkerControllerUtilities.createCancellableProgressController(new LogUploadWorker(frame, completionListener), frame, ViewerIconLoader.loadIcon("connect-to-server.png"), "Sending log files to PACS ");
        Log.trace("START ViewerLogUploadWorker");
        progressController.start();
    }
    
    public boolean addToolBarItems(ToolBarCategory category, JToolBar toolBar) {
        return false;
    }

    public void handleFrameEvent(KeyHandler event) {
    }
}
