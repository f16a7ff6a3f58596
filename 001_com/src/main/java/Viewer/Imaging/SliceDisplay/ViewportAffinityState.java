/*
 * Tracks, for each modality, which overlay item acts as the viewport-lock toggle, and supplies
 * that item's lock icon and menu text. Only the study and series date items in AFFINITY_SUPPORTED
 * can register, and the first one registered for a modality keeps the slot until clear. A state is
 * attached to an Overlay through an AffinityValueProvider. The static helpers read it back from
 * there, use the modality of the overlay's dataset view, and return null or false, or do nothing,
 * when none is attached. Icons appear only while the lock provider's value is true; which icon
 * depends on the enabled provider's value.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Util.ConfigurableValue;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;

import java.util.HashMap;
import java.util.Map;

public class ViewportAffinityState
{
    public final static String LOCKED_ICON = "overlayLocked.png";
    public final static String UNLOCKED_ICON = "overlayUnlocked.png";

    public final static ImmutableList AFFINITY_SUPPORTED = ImmutableList.of(
            OverlayRegistry.studyDateTime,
            OverlayRegistry.studyDate,
            OverlayRegistry.seriesDateTime,
            OverlayRegistry.seriesDate);

    private final Viewer.Util.ConfigurableValue affinityEnabledProvider;
    private final Viewer.Util.ConfigurableValue viewportLockProvider;
    /**
     * Raw map from Modality to the first supported descriptor registered for it.
     */
    private Map affinityMap;

    /**
     * @param affinityEnabledProvider If enabled, the user has locked this viewport.
     *                                When disabled, the user has unlocked it.
     * @param viewportLockProvider    Whether this dataset's viewports are linked
     */
    public ViewportAffinityState(Viewer.Util.ConfigurableValue affinityEnabledProvider, Viewer.Util.ConfigurableValue viewportLockProvider)
    {
        this.affinityEnabledProvider = affinityEnabledProvider;
        this.viewportLockProvider = viewportLockProvider;
        this.affinityMap = new HashMap();
    }

    public OverlayDescriptor getAffinityViewer(Modality modality)
    {
        return (OverlayDescriptor) this.affinityMap.get(modality);
    }

    public void registerViewer(OverlayDescriptor viewer, Modality modality)
    {
        // The list's contains uses equals against the four registry entries, so any other
        // descriptor is ignored.
        if (!AFFINITY_SUPPORTED.contains(viewer))
        {
            return;
        }

        // First registration wins; later ones for the same modality leave the entry unchanged.
        if (!this.affinityMap.containsKey(modality))
        {
            this.affinityMap.put(modality, viewer);
        }
    }

    public boolean isAffinityViewer(Modality modality, OverlayDescriptor viewer)
    {
        // When the dataset's viewports are not linked, no item counts as the affinity item.
        if (!((Boolean) this.viewportLockProvider.getValue()))
        {
            return false;
        } else
        {
            // Reference comparison: only the very descriptor instance that was registered matches.
            return this.affinityMap.get(modality) == viewer;
        }
    }

    public String getOverlayIconName(Modality modality, OverlayDescriptor viewer, boolean includeUnlockIcon)
    {
        if (!isAffinityViewer(modality, viewer))
        {
            return null;
        } else
        {
            assert this.affinityEnabledProvider.isEnabled() : "mIsViewportAffinityEnabled is supposed to always have a value";

            if ((Boolean) this.affinityEnabledProvider.getValue() == true)
            {
                return LOCKED_ICON;
            }

            // When unlocked, an icon is returned only on request; getAffinityMenuText passes true,
            // so it always gets a name for the registered item.
            return includeUnlockIcon ? UNLOCKED_ICON : null;
        }
    }

    public void clear()
    {
        this.affinityMap.clear();
    }

    public AffinityValueProvider createValueProvider()
    {
        return new AffinityValueProvider(this);
    }

    public static void attachTo(Overlay overlay, ViewportAffinityState state)
    {
        // Keyed by the class object, which findState uses to read the state back.
        overlay.putValue(ViewportAffinityState.class, state.createValueProvider());
    }

    public static boolean isAffinityActive(Overlay pointerViewerOverlay, OverlayDescriptor viewerOverlay)
    {
        ViewportAffinityState state = findState(pointerViewerOverlay);
        if (state == null)
        {
            return false;
        }

        // The modality comes from the pointer overlay's dataset view, so each modality has its own
        // registered item.
        return state.isAffinityViewer(pointerViewerOverlay.getViewModel().getDatasetView().getModality(), viewerOverlay);
    }

    public static String getAffinityIcon(Overlay pointerViewerOverlay, OverlayDescriptor viewerOverlay, boolean includeUnlockIcon)
    {
        ViewportAffinityState state = findState(pointerViewerOverlay);
        if (state == null)
        {
            return null;
        }

        String icon = state.getOverlayIconName(pointerViewerOverlay.getViewModel().getDatasetView().getModality(), viewerOverlay,
                includeUnlockIcon);

        return icon;
    }

    public static String getAffinityMenuText(Overlay pointerViewerOverlay, OverlayDescriptor viewerOverlay)
    {
        String icon = ViewportAffinityState.getAffinityIcon(pointerViewerOverlay, viewerOverlay, true);
        if (icon == null)
        {
            return null;
        }

        // The literal equals LOCKED_ICON; the menu offers the opposite of the current lock state.
        return icon.equals("overlayLocked.png") ? "Unlock viewports" : "Lock viewports";
    }

    public static void registerAffinityViewer(Overlay pointerViewerOverlay, OverlayDescriptor viewerOverlay)
    {
        ViewportAffinityState state = findState(pointerViewerOverlay);
        if (state == null)
        {
            return;
        }

        state.registerViewer(viewerOverlay, pointerViewerOverlay.getViewModel().getDatasetView().getModality());
    }

    private static ViewportAffinityState findState(Overlay pointerViewerOverlay)
    {
        ConfigurableValue provider = pointerViewerOverlay.getValue(ViewportAffinityState.class);
        if (provider == null)
        {
            return null;
        }

        assert provider.isEnabled() : "If there is a value provider, it will always have a value (see below)";

        // The cast expects the provider stored under this key to be the one attachTo creates.
        ViewportAffinityState state = (ViewportAffinityState) provider.getValue();
        return state;
    }
}
