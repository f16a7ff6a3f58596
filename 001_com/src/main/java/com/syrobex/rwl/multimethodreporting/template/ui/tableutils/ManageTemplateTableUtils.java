package com.syrobex.rwl.multimethodreporting.template.ui.tableutils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

public class ManageTemplateTableUtils {

    /**
     * Paints a renderer component with the table's own selection or normal colours so custom cells
     * match the rest of the table.
     */
    public static void setSelectionColor(Component c, JTable table, boolean isSelected) {

        if (isSelected) {
            c.setForeground(table.getSelectionForeground());
            c.setBackground(table.getSelectionBackground());
        }
        else {
            c.setForeground(table.getForeground());
            c.setBackground(table.getBackground());
        }
    }

    /**
     * Returns a fresh mutable list on every call, so callers may change it without affecting other
     * callers.
     */
    public static List buildModalityList() {
        List modalityList = new ArrayList();
        modalityList.add("CR");
        modalityList.add("CT");
        modalityList.add("DX");
        modalityList.add("ES");
        modalityList.add("KO");
        modalityList.add("MG");
        modalityList.add("MR");
        modalityList.add("NM");
        modalityList.add("OT");
        modalityList.add("PR");
        modalityList.add("PT");
        modalityList.add("RF");
        modalityList.add("RG");
        modalityList.add("RTSTRUCT");
        modalityList.add("RTPLAN");
        modalityList.add("SR");
        modalityList.add("US");
        modalityList.add("XA");
        return modalityList;
    }


    /**
     * Interface for table combo boxes to set a value and look up keys and their values.
     */
    public interface TableComboBoxInterface {

        /**
         * Method that sets the value.
         *
         * @param object                : The object that we want to set as the value.
         * @param propertyName          : The name of the property to set.
         */
        @SuppressWarnings("rawtypes")
        void setValue(Object object, String propertyName);

        Map getKeyValueMap();

        String getKey(Object object);
    }

    /**
     * Maps each modality code to itself; LinkedHashMap keeps the order of buildModalityList, so
     * combo boxes list codes in that order.
     */
    public static Map buildModalityMap() {
        Map modalityMap = new LinkedHashMap();
        Iterator iter = buildModalityList().iterator();
        while (iter.hasNext()) {
            String modality = (String) iter.next();

            modalityMap.put(modality, modality);

        }

        return modalityMap;
    }

}
