package Viewer.Util;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.syrobex.lib.dicomtools.Modality;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LogicalModalityRegistry {

    /**
     * The static block fills the instance right after it is created, so getInstance never sees an
     * empty registry.
     */
    private static final LogicalModalityRegistry INSTANCE = new LogicalModalityRegistry();
    static {
        INSTANCE.registerAll();
    }

    public static LogicalModalityRegistry getInstance() {
        return INSTANCE;
    }

    private Map byCode = new HashMap();

    /**
     * A map of LogicalModality instances keyed by their upper-cased
     * names
     */
    private Map byUpperName = new HashMap();

    /**
     * A map that can find the LogicalModality instance corresponding to
     * a Modality instance
     */
    private Map byDicomModality = new HashMap();

    LogicalModalityRegistry() {
        // note this class provides access to static instances, so we
        // don't really want people instantiating this (or extending it)
    }

    private void registerAll() {
        register(LogicalModality.CT);
        register(LogicalModality.ES);
        register(LogicalModality.MG);
        register(LogicalModality.MR);
        register(LogicalModality.NM);
        register(LogicalModality.OT);
        register(LogicalModality.PT);
        // REG is registered once, like the others.
        register(LogicalModality.REG);
        register(LogicalModality.RF);
        register(LogicalModality.US);
        register(LogicalModality.XA);
        register(LogicalModality.CR_DX);
    }

    /**
     * Later registrations overwrite earlier ones that share a name, key or DICOM modality.
     */
    void register(LogicalModality logicalModality) {
        byUpperName.put(logicalModality.getDisplayName().toUpperCase(), logicalModality);
        byCode.put(logicalModality.getKey(), logicalModality);

        for (Object modality : logicalModality.getModalities()) {
            byDicomModality.put(modality, logicalModality);
        }
    }

    /**
     * Get all modalities, sorted by priority. The first
     * modality in the list is UNKNOWN.
     *
     * @return A sorted list of modality instances.
     */
    public List getAll() {
        // Takes values from the name map, so modalities whose upper-cased names collide appear
        // only once.
        Collection values = byUpperName.values();
        if (values == null) {
            return Collections.singletonList(LogicalModality.UNKNOWN);
        }

        List modalities = sortedCopy(values);
        // UNKNOWN is always first, ahead of the priority-sorted modalities, and the result cannot
        // be modified.
        modalities.add(0, LogicalModality.UNKNOWN);

        return Collections.unmodifiableList(modalities);
    }

    /**
     * Produce a sorted copy of the specified
     * collection.
     *
     * @param c The collection to sort.
     * @return A sorted version of the specified collection.
     */
    private List sortedCopy(Collection c) {
        List list = new LinkedList(c);
        Collections.sort(list, LogicalModality.priorityComparator());
        return list;
    }

    /**
     * Return the LogicalModality corresponding to the specified key.
     *
     * @param key The key.
     */
    public LogicalModality getByCode(String key) {
        // Never returns null; unknown or null keys give UNKNOWN.
        return orDefault((LogicalModality) byCode.get(key));
    }

    /**
     * Return the LogicalModality corresponding to the specified name.
     * String comparison is done on upper-cased version of the
     * specified name, so you can pass empty strings and special
     * characters.
     *
     * @param name The name. Can be <code>null</code>.
     */
    public LogicalModality getByName(String name) {
        if (name == null) {
            return LogicalModality.UNKNOWN;
        }
        return orDefault((LogicalModality) byUpperName.get(name.toUpperCase()));
    }

    /**
     * Return the LogicalModality to which the specified Modality is
     * mapped. Returns LogicalModality.UNKNOWN if there is no mapping
     * for the Modality.
     *
     * @param modality The modality to search for.
     */
    public LogicalModality getByDicomModality(Modality modality) {
        return orDefault((LogicalModality) byDicomModality.get(modality));
    }

    /**
     * Return the LogicalModality to which this Modality is mapped.
     * Returns LogicalModality.UNKNOWN if there is no mapping for the
     * Modality.
     *
     * @param dicomModality The modality to search for.
     */
    public static LogicalModality forDicomModality(Modality dicomModality) {
        return LogicalModalityRegistry.getInstance().getByDicomModality(dicomModality);
    }

    /**
     * Find the LogicalModality that would be stored as a series
     * modality_s field match list, given SeriesSearchResult.Modality
     * values which combine to form the list.
     */
    public LogicalModality findByNames(Set names) {
        // Ensure case-insensitive but predictable name ordering, i.e. no
        // random collision a0-A with a-A.
        String nameSet = StringJoin.collectionJoin(CollectionUtilities.sort(names, String.CASE_INSENSITIVE_ORDER), " ").toUpperCase();

        for (Object modality : getAll()) {
            String modalitySet = StringJoin.collectionJoin(CollectionUtilities.sort(((LogicalModality) modality).getModalityStrings(), String.CASE_INSENSITIVE_ORDER), " ").toUpperCase();
            if (nameSet.equals(modalitySet)) {
                return (LogicalModality) modality;
            }
        }

        return LogicalModality.UNKNOWN;
    }

    /**
     * Returns the specified LogicalModality instance if non-null;
     * otherwise returns LogicalModality.UNKNOWN.
     *
     * @param modality The LogicalModality instance (can be null).
     * @return An instance of LogicalModality (never null).
     */
    private static LogicalModality orDefault(LogicalModality modality) {
        return modality == null ? LogicalModality.UNKNOWN : modality;
    }
}
