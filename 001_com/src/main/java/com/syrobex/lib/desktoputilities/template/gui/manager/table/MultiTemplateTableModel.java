/*
 * Builds the sectioned content that MultiTemplateTable shows. setContent groups template items by
 * the category a TemplateCategoryStrategy computes, orders the groups by a fixed category rank,
 * and wraps each group in its own inner table model that shares the one table structure. After the
 * inner models are replaced it notifies the single registered listener, which rebuilds the tables.
 * setContent and the notification must both run on the event dispatch thread.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItem;
import com.syrobex.lib.guiutilities.table.multitable.GenericMultiTableModel;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class MultiTemplateTableModel extends GenericMultiTableModel<MultiTemplateInnerTableModel, TemplateItem> {

    private final TemplateCategoryStrategy mCategoryStrategy;

    private MultiTemplateTableModelListener mListener;

    public MultiTemplateTableModel(TemplateListTableStructure tableStructure, TemplateCategoryStrategy categoryStrategy) {
        super(tableStructure);
        mCategoryStrategy = categoryStrategy;
    }

    /**
     * Replaces all sections; only categories with at least one item get a section, and empty input
     * leaves no sections but still fires the change. Example: items A and C in MY_TEMPLATES and B
     * in OTHER_USER_TEMPLATES yield two inner models, MY_TEMPLATES holding A and C, then
     * OTHER_USER_TEMPLATES holding B.
     */
    public void setContent(Collection<TemplateItem> allTemplateItems) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Clearing first keeps sections from an earlier call out of the new result.
        clear();

        Multimap<TemplateCategory, TemplateItem> templatesByCategory = buildTemplatesByCategory(allTemplateItems, mCategoryStrategy);

        for (Entry<TemplateCategory, Collection<TemplateItem>> entry : sortTemplatesByCategory(templatesByCategory.asMap())) {
            TemplateCategory templateCategory = entry.getKey();
            // Copies the group into a list; item order follows the multimap's hash iteration, not
            // the input order.
            TemplateListTableModel subModel = createTableModel(Lists.newArrayList(entry.getValue()));
            MultiTemplateInnerTableModel tableModel = new MultiTemplateInnerTableModel(templateCategory, subModel);
            addInnerModel(tableModel);
        }

        fireModelChanged();
    }

    List<MultiTemplateInnerTableModel> getInnerTableModels() {
        return getInnerModels();
    }

    /**
     * Only one listener may ever be set; a second call throws IllegalStateException even when it
     * passes the same listener.
     */
    void setListener(MultiTemplateTableModelListener listener) {
        if (mListener != null) {
            throw new IllegalStateException("Listener already set !");
        }
        mListener = listener;
    }

    /**
     * Uses the same strategy call as the grouping, so it names the section an item was placed in
     * as long as the strategy gives the same answer for the same template.
     */
    public TemplateCategory getTemplateCategory(TemplateItem item) {
        return mCategoryStrategy.computeCategory(item.getTemplate());
    }

    private static List<Entry<TemplateCategory, Collection<TemplateItem>>> sortTemplatesByCategory(Map<TemplateCategory, Collection<TemplateItem>> map) {
        List<Entry<TemplateCategory, Collection<TemplateItem>>> result = Lists.newArrayList(map.entrySet());
        Collections.sort(result, TemplateCategoryComparator.INSTANCE);
        return result;
    }

    private void fireModelChanged() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // With no listener set, the change notifies nobody.
        if (mListener != null) {
            mListener.modelChanged();
        }
    }

    private TemplateListTableModel createTableModel(List<TemplateItem> templates) {
        TemplateListModel model = new TemplateListModel(templates);
        return new TemplateListTableModel(model, (TemplateListTableStructure) getTableStructure());
    }

    private static Multimap<TemplateCategory, TemplateItem> buildTemplatesByCategory(Collection<TemplateItem> allTemplateItems,
                                                                                     TemplateCategoryStrategy strategy) {
        // A HashMultimap keeps at most one copy of equal items within a category, so a duplicate
        // in the input appears only once.
        Multimap<TemplateCategory, TemplateItem> result = HashMultimap.create();
        for (TemplateItem item : allTemplateItems) {
            result.put(strategy.computeCategory(item.getTemplate()), item);
        }
        return result;
    }

    interface MultiTemplateTableModelListener {

        public void modelChanged();
    }

    static class TemplateCategoryComparator implements Comparator<Entry<TemplateCategory, Collection<TemplateItem>>> {

        @SuppressWarnings("rawtypes")
        private static Map CATEGORY_SORT_ORDER = Maps.newHashMap();

        static {
            int index = 0;
            CATEGORY_SORT_ORDER.put(TemplateCategory.MY_TEMPLATES, index++);
            CATEGORY_SORT_ORDER.put(TemplateCategory.GLOBAL_TEMPLATES, index++);
            CATEGORY_SORT_ORDER.put(TemplateCategory.OTHER_USER_TEMPLATES, index++);
        }

        static final TemplateCategoryComparator INSTANCE = new TemplateCategoryComparator();

        private TemplateCategoryComparator() {
        }

        @Override
        @SuppressWarnings("unchecked")
        public int compare(Entry<TemplateCategory, Collection<TemplateItem>> lhs, Entry<TemplateCategory, Collection<TemplateItem>> rhs) {
            checkCategory(lhs.getKey(), rhs.getKey());
            // Compares ranks, so for example MY_TEMPLATES (0) sorts before GLOBAL_TEMPLATES (1).
            return ((Integer) CATEGORY_SORT_ORDER.get(lhs.getKey())).compareTo((Integer) CATEGORY_SORT_ORDER.get(rhs.getKey()));
        }

        /**
         * Rejects any category without a rank, such as null, with IllegalArgumentException before
         * compare reads a missing Integer.
         */
        private static void checkCategory(TemplateCategory lhs, TemplateCategory rhs) {
            if (!CATEGORY_SORT_ORDER.containsKey(lhs)) {
                throw new IllegalArgumentException("sort order not defined for category: " + lhs);
            }
            if (!CATEGORY_SORT_ORDER.containsKey(rhs)) {
                throw new IllegalArgumentException("sort order not defined for category: " + rhs);
            }
        }
    }
}
