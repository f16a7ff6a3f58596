/*
 * Describes a custom mammography step as a grid size, an ordered list of view entries, a set of
 * step options and an optional display name. Entries are stored in a name-based internal form: the
 * create factories convert each MammographyViewEntry to an InternalMammographyItem through
 * ToDefinitionTransformer, and getItems converts them back through ToInternalTransformer. A failed
 * conversion in either direction surfaces as ConversionException. Step options are likewise
 * converted to names and handed to the superclass. Priors are required as soon as any stored entry
 * carries a chronology tag other than current.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import MelvaVo.MammographyStepLabels;
import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Transformer;

public class MammographyLayoutDefinition extends MammographyStepDefinitionBase {

    private final Viewer.Layout.GridSize layout;
    private final List items;
    private final String name;
    /**
     * Stateless converters shared by every instance: the first turns a MammographyViewEntry into
     * the stored internal item, the second reverses it.
     */
    private static final Transformer definitionTransformer = new ToDefinitionTransformer();
    private static final Transformer internalTransformer = new ToInternalTransformer();

    public static MammographyLayoutDefinition create(Viewer.Layout.GridSize layout, List list, Set set)
        throws ConversionException {
        // A null name makes getName fall back to the label derived from the definition itself.
        return create(layout, list, set, null);
    }

    public static MammographyLayoutDefinition create(Viewer.Layout.GridSize layout, List list, Set set, String name)
        throws ConversionException {
        // Entries are converted before construction, and the option set is turned into names and
        // wrapped by CollectionUtilities.finalSet.
        return new MammographyLayoutDefinition(layout, CollectionUtilities.collect(list, definitionTransformer),
            CollectionUtilities.finalSet(MammographyEnumMaps.stepOptionNames(set)), name);
    }

    public MammographyLayoutDefinition(Viewer.Layout.GridSize layout, List list, Set set) {
        this(layout, list, set, null);
    }

    /**
     * The list must already hold InternalMammographyItem objects, because requiresPriors and
     * getItems cast its elements to that type.
     */
    public MammographyLayoutDefinition(Viewer.Layout.GridSize layout, List list, Set set, String name) {
        super(set);
        this.layout = layout;
        this.name = name;
        items = CollectionUtilities.finalList(list);
    }

    public Viewer.Layout.GridSize getLayout() {
        return layout;
    }

    public List<MammographyViewEntry> getItems() throws ConversionException {
        // Converts every stored item on each call and returns a new list. A stored name that
        // cannot be mapped back raises ConversionException.
        return CollectionUtilities.collect(items, internalTransformer);
    }

    public boolean isValid() {
        try {
            getOptions();
            getItems();
            return false;
        } catch (ConversionException ex) {
            return true;
        }
    }

    public String getName() {
        if (name != null) {
            return name;
        }
        return MammographyStepLabels.getViewLabel(this);
    }

    @Override
    public boolean requiresPriors() {
        // An empty item list returns false; otherwise the loop returns true at the first entry
        // whose tag name maps to anything but CURRENT.
        for (Iterator i = items.iterator(); i.hasNext();) {
            InternalMammographyItem entry = (InternalMammographyItem) i.next();
            if (!ChronologyTags.CURRENT.equals(MammographyEnumMaps.chronologyTagFromName(entry.getChronologyTag()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getKind() {
        return StepDefinitionUtils.minimumSupportedCount;
    }

    public static List getItemList(MammographyLayoutDefinition definition) {
        // Returns the stored internal-form list itself, without the conversion that getItems
        // performs.
        return definition.items;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // The name is left out of hashing and equality, so two definitions that differ only in
        // name are equal.
        result = prime * result + (layout == null ? 0 : layout.hashCode());
        result = prime * result + (items == null ? 0 : items.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Superclass state is compared first; only then are the exact class, layout and stored
        // items checked.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MammographyLayoutDefinition other = (MammographyLayoutDefinition) obj;
        if (layout == null) {
            if (other.layout != null) {
                return false;
            }
        } else if (!layout.equals(other.layout)) {
            return false;
        }
        if (items == null) {
            if (other.items != null) {
                return false;
            }
        } else if (!items.equals(other.items)) {
            return false;
        }
        return true;
    }

    static MammographyViewEntry toInternalItem(InternalMammographyItem item) {
        ChronologyTag chronologyTag = MammographyEnumMaps.chronologyTagFromName(item.getChronologyTag());
        return new MammographyViewEntry(toMammographyView(item.getView()), chronologyTag);
    }

    private static MammographyView toMammographyView(InternalMammographyView view) {
        // The internal view's code supplies the laterality, its label the view code and its
        // aliases the modifier codes; toInternalView performs the reverse mapping.
        return MammographyView.create(MammographyEnumMaps.lateralityFromName(view.getCode()),
            MammographyEnumMaps.viewCodeFromName(view.getLabel()), new HashSet(MammographyEnumMaps.viewCodesFromNames(view
                .getAliases())));
    }

    static InternalMammographyItem toPublicItem(MammographyViewEntry item) {
        // The entry's key is stored as a chronology tag name, and its view is stored as
        // laterality, view code and modifier names.
        return new InternalMammographyItem(toInternalView(item.getView()),
            MammographyEnumMaps.chronologyTagName(item.getKey()));
    }

    private static InternalMammographyView toInternalView(MammographyView view) {
        final Set modifiers = new HashSet(MammographyEnumMaps.viewCodeNames(view.getModifiers()));
        return new InternalMammographyView(MammographyEnumMaps.lateralityName(view.getLaterality()),
            MammographyEnumMaps.viewCodeName(view.getView()), modifiers);
    }
}
