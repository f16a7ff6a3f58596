/*
 * Contract for the settings of one logical modality: layout protocols, cine playback, linked view
 * operations, overlay placement and other display toggles. AbstractModalityPreferences implements
 * everything except the layout methods, storing each setting under its own preference key.
 */
package MelvaVo;

import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.LogicalModality;

import java.util.List;

public interface ModalityPreferences
{
	public LogicalModality getModality();
	public void addLayout(LayoutProtocol layoutProtocol);
	public void removeLayoutByName(String name);
	public LayoutProtocol getLayoutProtocol();
	/**
	 * In AbstractModalityPreferences, this is series view 0 of getLayoutProtocol().
	 */
	public SeriesViewDescription getDefaultLayout();
	public void resetLayout();
	public void removeLayoutProtocol(LayoutProtocol layoutProtocol);
	public List getLayouts();
	public void setLayouts(List layouts);
	public void clearLayouts();
	
	public boolean isUseModalitySpecific();
	public void setUseModalitySpecific(boolean value);
	
	public double getCompressionRatio();
	public void setCompressionRatio(double value);
	
	public boolean isShowImageScroller();
	public void setShowImageScroller(boolean value);
	
	public boolean isHideEmptyElements();
	public void setHideEmptyElements(boolean value);

	/**
	 * Location is "Overlay Top Left", "Overlay Top Right", "Overlay Lower Right" or "Overlay Not
	 * Shown"; AbstractModalityPreferences throws IllegalArgumentException for other names.
	 */
	public List getOverlayList(String location);
	/**
	 * Takes OverlayDescriptor elements; "Overlay Not Shown" is rejected because that list is
	 * derived from the other corners.
	 */
	public void setOverlayList(String location, List overlayElements);
	
	public String getDefaultCinePlayback();
	public String getDefaultCinePlaybackPrior();
	public void setDefaultCinePlayback(String value);
	public void setDefaultCinePlaybackPrior(String value);
	public boolean isCineRestrictUpdateToSelected();
	public void setCineRestrictUpdateToSelected(boolean value);
	
	public void setLinkedStacking(boolean value);
	public boolean isLinkedStacking();
	
	public void setLinkedZoom(boolean value);
	public boolean isLinkedZoom();
	
	public void setLinkedPan(boolean value);
	public boolean isLinkedPan();
	
	public void setLinkedWindowLevel(boolean value);
	public boolean isLinkedWindowLevel();

	public void setLinkedInvert(boolean value);
	public boolean isLinkedInvert();
	
	public void setGroupScalarImages(boolean value);
	public boolean isGroupScalarImages();

	public void setMouseWheelNavigates(boolean value);
	public boolean isMouseWheelNavigates();
	
	public void setForceImageLayout(boolean value);
	public boolean isForceImageLayout();
}
