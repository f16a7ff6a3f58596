/*
 * Base for structure states that carry a fixed list of thumbnail descriptors and the StateFactory
 * used to build the next state. requestStructure returns the list given at construction. Map
 * updates are dropped unless a subclass overrides rejectMapUpdate.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;

public abstract class AbstractThumbnailState extends BaseState implements StructureState {

    private final StateFactory stateFactory;
    private final ImmutableList<ThumbnailDescriptor> descriptors;

    public AbstractThumbnailState(StateMachine stateMachine,
            StateFactory stateFactory,
            ImmutableList<ThumbnailDescriptor> descriptors) {

        super(stateMachine);
        this.stateFactory = Preconditions.checkNotNull(stateFactory);
        this.descriptors = Preconditions.checkNotNull(descriptors);
    }

    @Override
    public ImmutableList<ThumbnailDescriptor> requestStructure() {
        return getDescriptorList();
    }

    @Override
    public void rejectMapUpdate(ImmutableMap<ThumbnailKey, PersistentImageId> map) {
        // Ignored by default.
    }

    protected ImmutableList<ThumbnailDescriptor> getDescriptorList() {
        return descriptors;
    }

    protected StateFactory getStateFactory() {
        return stateFactory;
    }

    /**
     * Builds the stable image id from the accessor's string values for element keys 426 and 63
     * (null when absent) plus its frame number. SeriesImageMapper calls it for the first image of
     * each dataset.
     */
    protected static PersistentImageId toPersistentImageId(ImageDicomValueAccessor accessor) {
        return new PersistentImageId(
                accessor.getElementValueString(426, null),
                accessor.getElementValueString(63, null),
                accessor.getFrameNumber());
    }
}
