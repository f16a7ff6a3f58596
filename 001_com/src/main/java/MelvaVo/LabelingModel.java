/*
 * Label store that keeps, beside each label's center position in the base store, a first and a
 * second coordinate in two hash maps keyed by label; add, remove and replace keep both maps in
 * step with the base store.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.LabelStore;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;

import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.Map;

public class LabelingModel extends LabelStore
{
    private final Map firstCoordinates;
    private final Map secondCoordinates;

    public LabelingModel()
    {
        firstCoordinates = Maps.newHashMap();
        secondCoordinates = Maps.newHashMap();
    }

    /**
     * The copy gets its own maps filled from the source, so later puts or removes on one model
     * leave the other unchanged; the coordinate objects themselves are shared.
     */
    private LabelingModel(LabelingModel labelingModel)
    {
        super(labelingModel);
        firstCoordinates = Maps.newHashMap();
        secondCoordinates = Maps.newHashMap();
        firstCoordinates.putAll(labelingModel.firstCoordinates);
        secondCoordinates.putAll(labelingModel.secondCoordinates);
    }

    public LabelingModel copy()
    {
        return new LabelingModel(this);
    }

    public synchronized void addLabelWithCoordinates(SpineLabel spineLabel, Coordinate4D centerCoordinates, Coordinate4D firstCoordinate, Coordinate4D secondCoordinate)
    {
        super.setPosition(spineLabel, centerCoordinates);
        // Stored under the same label key, replacing any earlier coordinates for it.
        firstCoordinates.put(spineLabel, firstCoordinate);
        secondCoordinates.put(spineLabel, secondCoordinate);
    }

    @Override
    public synchronized boolean removeLabel(SpineLabel spineLabel)
    {
        // Coordinates are removed first; the base store's result is returned whether or not any
        // existed.
        firstCoordinates.remove(spineLabel);
        secondCoordinates.remove(spineLabel);
        return super.removeLabel(spineLabel);
    }

    public synchronized Coordinate4D getFirstCoordinate(SpineLabel spineLabel)
    {
        return (Coordinate4D)firstCoordinates.get(spineLabel);
    }

    public synchronized Coordinate4D getSecondCoordinate(SpineLabel spineLabel)
    {
        return (Coordinate4D)secondCoordinates.get(spineLabel);
    }

    @Override
    public synchronized void replaceLabel(SpineLabel spineLabel, SpineLabel spineLabel2)
    {
        // Moves both coordinates from spineLabel2 to spineLabel; if spineLabel2 had none,
        // HashMap.remove yields null and spineLabel ends up mapped to null.
        firstCoordinates.put(spineLabel, firstCoordinates.remove(spineLabel2));
        secondCoordinates.put(spineLabel, secondCoordinates.remove(spineLabel2));
        super.replaceLabel(spineLabel, spineLabel2);
    }

    public synchronized void setFirstCoordinate(SpineLabel spineLabel, Coordinate4D coordinate4D)
    {
        // Goes through the inherited updateIfPresent; setSecondCoordinate does the same for the
        // second map.
        updateIfPresent(firstCoordinates, spineLabel, coordinate4D);
    }

    public synchronized void setSecondCoordinate(SpineLabel spineLabel, Coordinate4D coordinate4D)
    {
        updateIfPresent(secondCoordinates, spineLabel, coordinate4D);
    }
}
