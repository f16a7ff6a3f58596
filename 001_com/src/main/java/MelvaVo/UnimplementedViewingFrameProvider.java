/*
 * Window holder with no frames. Each getter throws IllegalArgumentException and each setter
 * ignores its argument, so callers must never read a window from it.
 */
package MelvaVo;

final class UnimplementedViewingFrameProvider
		implements
			Viewer.Session.WindowHolder {
	@Override
	public Viewer.Gui.Mainframe.ViewingFrame getPrimaryWindow() {
		throw new IllegalArgumentException("Unimplemented method: getCurrentViewingFrame()");		
	}
	/**
	 * Nothing is stored, so a later getter still throws.
	 */
	@Override
	public void setPrimaryWindow(Viewer.Gui.Mainframe.ViewingFrame frame) {
	}
	
	@Override
	public Viewer.Gui.Mainframe.ViewingFrame getSecondaryWindow() {
		throw new IllegalArgumentException("Unimplemented method: getPrimaryViewingFrame()");		
	}
	@Override
	public void setSecondaryWindow(Viewer.Gui.Mainframe.ViewingFrame frame) {
	}
	
	/**
	 * This window has no setter; its getter throws like the others.
	 */
	@Override
	public Viewer.Gui.Mainframe.ViewingFrame getQuaternaryWindow() {
		throw new IllegalArgumentException("Unimplemented method: createViewingFrame()");		
	}
	
	@Override
	public Viewer.Gui.Mainframe.ViewingFrame getTertiaryWindow() {
		throw new IllegalArgumentException("Unimplemented method: getSecondaryViewingFrame()");		
	}

	@Override
	public void setTertiaryWindow(Viewer.Gui.Mainframe.ViewingFrame frame) {
	}
}
