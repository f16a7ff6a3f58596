/*
 * Builds a fixed SeriesSplittingPolicy from four flags. The anonymous class captures the final
 * parameters, so each returned policy always answers with the values given when it was created.
 */
package com.syrobex.lib.dicomtools;

public class SeriesSplittingPolicies {

    public static SeriesSplittingPolicy newSeriesSplittingPolicy(final boolean isSplitRf,
                                                                 final boolean isSplitXa,
                                                                 final boolean isSplitUs,
                                                                 final boolean isOrderDatasetsChronologically) {

        return new SeriesSplittingPolicy() {

            @Override
            public boolean isSplitRfDatasets() {
                return isSplitRf;
            }

            @Override
            public boolean isSplitXaDatasets() {
                return isSplitXa;
            }

            @Override
            public boolean isSplitUsDatasets() {
               return isSplitUs;
            }

            @Override
            public boolean isOrderDatasetsChronologically() {
                return isOrderDatasetsChronologically;
            }
        };

    }
}
