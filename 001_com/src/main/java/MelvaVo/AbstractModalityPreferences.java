/*
 * Stores per-modality viewer settings in a preference node. Each getter reads a fixed key with a
 * built-in default, and each setter writes the new value together with the value currently read
 * for that key. Overlay placement is kept as "|"-joined overlay names per screen corner, and
 * getOverlayList turns those names back into registry descriptors. The "Overlay Not Shown" list is
 * never stored; it is derived from the other three corners. Subclasses supply the layout methods
 * of ModalityPreferences, and getDefaultLayout depends on their getLayoutProtocol.
 */
package MelvaVo;

import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import Viewer.Imaging.SliceDisplay.OverlayDescriptor;
import Viewer.Imaging.SliceDisplay.OverlayRegistry;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

abstract class AbstractModalityPreferences implements ModalityPreferences
{
	/**
	 * Node that every key of this class is read from and written to; it is given by the caller and
	 * never replaced.
	 */
	private final PreferenceNodeInterface preferences;
	/**
	 * Selects the ModalityDisplayConfig whose tag lists become the default overlay corners when
	 * none are stored.
	 */
	protected final LogicalModality modality;

	public AbstractModalityPreferences(PreferenceNodeInterface preferences,LogicalModality modality)
	{
		this.preferences = preferences;
		this.modality = modality;
	}
	
	public PreferenceNodeInterface getPreferenceNode()
	{
		return this.preferences;
	}
	
	public SeriesViewDescription getDefaultLayout()
	{
		// The default is series view 0 of whatever protocol the subclass returns from
		// getLayoutProtocol.
		return this.getLayoutProtocol().getSeriesView(0);
	}
	
	public LogicalModality getModality()
	{
		return this.modality;
	}
	
	public boolean isUseModalitySpecific()
	{
		return preferences.getBoolean("Use Modality Specific Setting", false);
	}
	
	public void setUseModalitySpecific(boolean value)
	{
		// The third argument is the value read just before the write, either stored or default;
		// every setter in this class follows the same pattern.
		preferences.putBoolean("Use Modality Specific Setting", value, isUseModalitySpecific());
	}
	
	public double getCompressionRatio()
	{
		return preferences.getDouble("Compression Ratio", 1.0);
	}
	
	public void setCompressionRatio(double value)
	{
		preferences.putDouble("Compression Ratio", value, getCompressionRatio());
	}
	
	public boolean isShowImageScroller()
	{
		return preferences.getBoolean("Show Image Scroller", true);
	}
	
	public void setShowImageScroller(boolean value)
	{
		preferences.putBoolean("Show Image Scroller", value, isShowImageScroller());
	}
	
	public boolean isHideEmptyElements()
	{
		return preferences.getBoolean("Hide Empty Elements", true);
	}
	
	public void setHideEmptyElements(boolean value)
	{
		preferences.putBoolean("Hide Empty Elements", value, isHideEmptyElements());
	}
	
	public String getDefaultCinePlayback()
	{
		// Unlike the boolean settings, cine playback is a free string, and "None" is returned when
		// nothing is stored.
		return preferences.get("Default Cine Playback", "None"); 
	}

	public void setDefaultCinePlayback(String value)
	{
		preferences.put("Default Cine Playback", value, getDefaultCinePlayback());
	}

	public String getDefaultCinePlaybackPrior()
	{
		return preferences.get("Default Cine Playback Prior", "None");
	}

	public void setDefaultCinePlaybackPrior(String value)
	{
		preferences.put("Default Cine Playback Prior", value, getDefaultCinePlaybackPrior());
	}
	
	public boolean isCineRestrictUpdateToSelected()
	{
		return preferences.getBoolean("Cine Restrict Update to Selected", false);
	}
	
	public void setCineRestrictUpdateToSelected(boolean value)
	{
		preferences.putBoolean("Cine Restrict Update to Selected", value, isCineRestrictUpdateToSelected());
	}
	
	public void setLinkedStacking(boolean value)
	{
		preferences.putBoolean("Linked Stacking", value, isLinkedStacking());
	}
	
	public boolean isLinkedStacking()
	{
		return preferences.getBoolean("Linked Stacking", false);
	}
	
	public void setLinkedZoom(boolean value)
	{
		preferences.putBoolean("Linked Zoom", value, isLinkedZoom());
	}
	
	public boolean isLinkedZoom()
	{
		return preferences.getBoolean("Linked Zoom", false);
	}
	
	public void setLinkedPan(boolean value)
	{
		preferences.putBoolean("Linked Pan", value, isLinkedPan());
	}
	
	public boolean isLinkedPan()
	{
		return preferences.getBoolean("Linked Pan", false);
	}
	
	public void setLinkedWindowLevel(boolean value)
	{
		preferences.putBoolean("Linked Window Level", value, isLinkedWindowLevel());
	}
	
	public boolean isLinkedWindowLevel()
	{
		return preferences.getBoolean("Linked Window Level", false);
	}
	
	public void setLinkedInvert(boolean value)
	{
		preferences.putBoolean("Linked Invert", value, isLinkedInvert());
	}
	
	public boolean isLinkedInvert()
	{
		return preferences.getBoolean("Linked Invert", false);
	}

	public void setForceImageLayout(boolean value)
	{
		preferences.putBoolean("Force Image Layout", value, isForceImageLayout());
	}

	public boolean isForceImageLayout()
	{
		return preferences.getBoolean("Force Image Layout", false);
	}
	
	public void setGroupScalarImages(boolean value)
	{
	    preferences.putBoolean("Group Scalar Images", value, isGroupScalarImages());
	}

    
    public boolean isGroupScalarImages()
    {
        return preferences.getBoolean("Group Scalar Images", true);
    }
    
	public void setMouseWheelNavigates(boolean value)
	{
		preferences.putBoolean("Mouse Wheel Navigates", value, isMouseWheelNavigates());
	}
	
	public boolean isMouseWheelNavigates()
	{
		return preferences.getBoolean("Mouse Wheel Navigates", false);
	}
	
	public List getOverlayList(String location)
	{
		// This name is answered from the other corners instead of from storage, so
		// getOverlayLocationValue, which rejects it, is not reached from here.
		if (location.equals("Overlay Not Shown"))
			return getOverlayNotShownList();
		
		// Example: a stored "A|B|X", where X is not in OverlayRegistry, yields descriptors for A
		// and B only, in stored order; unknown names are dropped silently.
		List overlayElementsStrings = StringSplit.split(getOverlayLocationValue(location), "|");

		List overlayElements = new ArrayList();
		for(Iterator iter = overlayElementsStrings.iterator(); iter.hasNext();) {
			
			String overlayName = (String)iter.next();
			OverlayDescriptor overlayElement = OverlayRegistry.getByName(overlayName);
			if(overlayElement != null) {
				
				overlayElements.add(overlayElement);	
			}
		}
		return overlayElements;
	}
	
	private List getOverlayNotShownList()
	{
		// Starts from every registered overlay; the set holds each descriptor once.
		Set allOverlays = new HashSet(Arrays.asList(OverlayRegistry.overlayElements));
		List elementsTopLeft = getOverlayList("Overlay Top Left");
		List elementsTopRight = getOverlayList("Overlay Top Right");
		List elementsBottomRight = getOverlayList("Overlay Lower Right");
		// Removing each shown corner's descriptors leaves what no corner shows: with overlays A,
		// B, C and D, A in top left and C in top right, B and D remain.
		allOverlays.removeAll(elementsTopLeft);
		allOverlays.removeAll(elementsTopRight);
		allOverlays.removeAll(elementsBottomRight);
		ArrayList result = new ArrayList(Arrays.asList(allOverlays.toArray()));
		// Sorting gives a fixed display order, since HashSet iteration order is not defined.
		Collections.sort(result);
		return result;
	}

	private String getOverlayLocationValue(String location)
	{
		// Looked up on every call, even when a stored value leaves its tags unused.
		ModalityDisplayConfig modalityConfig = ModalityDisplayConfig.forModality(modality);
		
		if(location.equals("Overlay Not Shown"))
			throw new IllegalArgumentException("This list should be dynamically generated");
		if(location.equals("Overlay Top Left")) {
			
			// When this corner was never set, the modality's display tags joined by "|" act as the
			// stored value, so the default has the same form as what setOverlayList writes.
			return preferences.get(location, StringJoin.listJoin(modalityConfig.getDisplayTags(), "|"));			
		}
		else if(location.equals("Overlay Top Right")) {
			
			return preferences.get(location, StringJoin.listJoin(modalityConfig.getInfoTags(), "|"));
		}
		else if(location.equals("Overlay Lower Right")) {
			
			return preferences.get(location, StringJoin.listJoin(modalityConfig.getExtraTags(), "|"));
		}
		else {

			// Any name other than the three stored corners ends here.
			throw new IllegalArgumentException("Illegal overlay location string");
		}
	}
	
	public void setOverlayList(String location, List overlayElements)
	{
		if (location.equals("Overlay Not Shown"))
			throw new IllegalArgumentException("Do not set overlay not shown list; this list is dynamically generated");		
		validateOverlayLocation(location);

		// Names are joined with "|" and no trailing separator: [A, B] becomes "A|B", and an empty
		// list becomes "".
		StringBuffer bf = new StringBuffer();
		for(Iterator iter = overlayElements.iterator(); iter.hasNext();) {
			
			// The list must hold OverlayDescriptor objects; anything else fails this cast.
			OverlayDescriptor overlayElement = (OverlayDescriptor)iter.next();
			bf.append(overlayElement.getName());
			if(iter.hasNext())
				bf.append('|');		
		}		

		// The previous value passed along is the stored string or, if unset, the modality default
		// for this corner.
		preferences.put(location, bf.toString(), getOverlayLocationValue(location));
	}
	
	private void validateOverlayLocation(String location)
	{
		// Only checks that the name is one of the known locations; the empty branch means the name
		// is accepted.
		if(location.equals("Overlay Top Left") ||
				location.equals("Overlay Lower Right") ||
				location.equals("Overlay Top Right") ||
				location.equals("Overlay Lower Left") ||
				location.equals("Overlay Not Shown")) {

		}
		else {

			throw new IllegalArgumentException("Illegal overlay location string");
		}		
	}
	
	
}
