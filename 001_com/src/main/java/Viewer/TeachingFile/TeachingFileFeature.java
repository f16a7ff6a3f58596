/*
 * Plugs the teaching-file feature into the viewer: it defines the four action descriptors, picks a
 * frame extender for each kind of frame, and creates the per-session feature. Each descriptor's
 * command string matches one dispatched by TeachingFileActionHandler and created as an action by
 * TeachingFileViewerExtender. The module it holds is the key under which the teaching-file context
 * is found in each session.
 */
package Viewer.TeachingFile;

import MelvaVo.ViewerIconLoader;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class TeachingFileFeature extends FrameExtenderFactory {
    private static final String addImageTitle = "Add Teaching Case Image";
    private static final String showEditorTitle = "Show Teaching Case Editor";
    private static final String addSeriesTitle = "Add Teaching Case Series";
    private static final String createCollectionTitle = "Create Teaching Collection";
    /**
     * Only this descriptor and the editor descriptor get a key sequence; the series and collection
     * descriptors pass 0 and no sequence.
     */
    static final ActionDescriptor addCaseImageAction = new ActionDescriptor("ADD_TEACHING_CASE_IMAGE",
            addImageTitle, ViewerIconLoader.loadIcon("add-case.png"), addImageTitle, KeyEvent.VK_A, false,
            ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_SPACE));
    static final ActionDescriptor caseEditorAction = new ActionDescriptor("TEACHING_CASE_EDITOR_FRAME",
            showEditorTitle, ViewerIconLoader.loadIcon("case-frame.png"), showEditorTitle,
            KeyEvent.VK_F, false, ShortcutKeysSequence.create(KeyEvent.VK_F));
    static final ActionDescriptor addCaseSeriesAction = new ActionDescriptor("ADD_TEACHING_CASE_SERIES", addSeriesTitle,
            ViewerIconLoader.loadIcon("add-series.png"), addSeriesTitle, 0, false);
    static final ActionDescriptor createCollectionAction = new ActionDescriptor("CREATE_TEACHING_COLLECTION",
            createCollectionTitle, ViewerIconLoader.loadIcon("add-collection.png"), createCollectionTitle, 0, false);
    private TeachingFileMenuAction module;

    public TeachingFileFeature(TeachingFileMenuAction module) {
        this.module = module;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getName() {
        return "Edit Teaching Files";
    }

    /**
     * Order matters: a ViewingFrame is always handled by one of the first two checks, so the
     * editor and search branches apply only to other frame kinds. Unknown frames get null, meaning
     * no extension.
     */
    @Override
    public FrameExtender createExtender(ViewerFrame frame) {
        FrameType type = frame.getFrameType();
        if (frame instanceof ViewingFrame && type != FrameType.TEACHING_FILE_VIEWER) {
            return new TeachingFileViewerExtender((ViewingFrame) frame, this);
        }
        if (frame instanceof ViewingFrame && type == FrameType.TEACHING_FILE_VIEWER) {
            return new EditTeachingCaseFeature((ViewingFrame) frame, this);
        }
        // Reached only by frames that are not ViewingFrame.
        if (type == FrameType.TEACHING_CASE_EDITOR) {
            return new ClearTeachingCaseFeature(frame.getSession());
        }
        if (frame instanceof SearchFrame) {
            return new CaseListFrameExtender((SearchFrame) frame, this);
        }

        return null;
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session) {
        return new TeachingFileSessionFeature(session, this);
    }

    public TeachingFileMenuAction getModule() {
        return module;
    }
}
