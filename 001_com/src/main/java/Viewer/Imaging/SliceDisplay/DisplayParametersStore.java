/*
 * Keeps display parameters per image id, each in a DisplayParametersPair that is created lazily
 * the first time that id is read or written. A read seeds a new entry from the default parameters.
 * A write seeds it from the supplied parameters and then saves them. invalidate and refresh walk
 * every stored pair, restoring its saved parameters or reapplying its colour map.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.DisplayParameters;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A {@link DisplayState} holding a map of {@link DisplayParameters} for each
 * image.
 */
public class DisplayParametersStore implements DisplayState {

    private final Map parametersById = new HashMap();
    private final DisplayParameters defaultParameters;

    /**
     * Standard contructor.
     * @param parameters The base for initializing the
     * {@link DisplayParameters} object for each image.
     */
    public DisplayParametersStore(final DisplayParameters parameters) {
        // The default is held as a new DisplayParameters built from the argument, not as the
        // caller's reference.
        this.defaultParameters = new DisplayParameters(parameters);
    }

    /** Copy constructor. */
    public DisplayParametersStore(final DisplayParametersStore other) {
        this(other.defaultParameters);

        // Each entry gets a new DisplayParametersPair built from the source pair, so the two
        // stores do not share pair objects.
        for (final Iterator I = other.parametersById.entrySet().iterator();
                I.hasNext();) {
            final Map.Entry entry = (Map.Entry) I.next();
            this.parametersById.put(entry.getKey(), new DisplayParametersPair(
                (DisplayParametersPair) entry.getValue()));
        }
    }

    /**
     * A pair is added only when the id is absent, so suppliedParams matters only for a new entry.
     * An existing entry is returned as it is.
     */
    private DisplayParametersPair getOrCreateEntry(final ImageId imgId,
            final DisplayParameters suppliedParams) {
        if (!this.parametersById.containsKey(imgId)) {
            this.parametersById.put(imgId,
                new DisplayParametersPair(suppliedParams));
        }

        return (DisplayParametersPair) this.parametersById.get(imgId);
    }

    @Override
    public DisplayState copy() {
        return new DisplayParametersStore(this);
    }

    @Override
    public DisplayParameters getParameters(final ImageId imgId) {
        return getOrCreateEntry(imgId, this.defaultParameters)
            .getDisplayParameters();
    }

    @Override
    public void setParameters(final ImageId imgId,
            final DisplayParameters parameters) {
        // For an unseen id, the pair is first built from parameters and then saveParameters is
        // called with that same object.
        getOrCreateEntry(imgId, parameters).saveParameters(parameters);
    }

    @Override
    public void invalidate() {
        for (final Iterator I = this.parametersById.values()
            .iterator(); I.hasNext();) {
            final DisplayParametersPair pair =
                (DisplayParametersPair) I.next();
            pair.restoreParameters();
        }
    }

    @Override
    public void refresh() {
        for (final Iterator I = this.parametersById.values()
            .iterator(); I.hasNext();) {
            final DisplayParametersPair pair =
                (DisplayParametersPair) I.next();
            pair.applyColourmap();
        }
    }

}
