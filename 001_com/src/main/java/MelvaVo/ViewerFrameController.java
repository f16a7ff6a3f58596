/*
 * Viewer frame source for the extension. It keeps the viewing frame it was built for and reports
 * the owner's extension frame as the workflow context. It supplies a FrameHandler and an
 * ExtensionWindowHandler for frames, and restores saved window bounds.
 */
package MelvaVo;

public final class ViewerFrameController
		extends
			Viewer.Gui.Mainframe.ViewerFrameSource {
	private final Viewer.Gui.Mainframe.ViewingFrame frame;
	
	final ExtensionFrameController owner;
	
	ViewerFrameController(ExtensionFrameController parent,
			Viewer.Gui.Mainframe.ViewingFrame frame,
			Viewer.Session.WindowHolder holder) {
		// The prior manager provider comes from the frame's predicate supplier, so frame must be
		// non-null at construction.
		super(holder, frame.createPredicateSupplier().getRelevantPriorManagerProvider());
		owner = parent;
		this.frame = frame;
	}

	@Override
	public Viewer.Gui.Mainframe.ViewingFrame getWorkflowContext() {
		// This is the owner's extension frame, which may differ from the frame stored in this
		// object.
		return owner.extensionFrame;
	}
	
	public Viewer.Gui.Mainframe.ViewingFrame getFrame() {
		return frame;
	}
	@Override protected Viewer.Handler.FrameActionHandler createHandler(final Viewer.Gui.Mainframe.ViewingFrame vf2) {
		return new FrameHandler(this, vf2);
	}
	
	@Override protected Viewer.Handler.ToggleActionHandler createDataHandler(Viewer.Gui.Mainframe.ViewingFrame vf2) {
		return new ExtensionWindowHandler(this, vf2, "CLOSE-ALL");
	}
	@Override public boolean applyWindowBounds(Viewer.Gui.Mainframe.ViewingFrame vf2) {
		// Registers a bounds listener on the frame, then returns the outcome of restoring the
		// bounds saved in its session's preference node.
		ExtensionFrameController.addFrameBoundsListener(vf2);
		return ExtensionFrameController.restoreFrameBounds(vf2.getSession().getPreferences().getPreferenceNode(), vf2);
	}
}
