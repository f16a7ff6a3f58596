/*
 * Wraps an accession number received from PowerScribe in its own type so it cannot be mixed up
 * with plain strings. Only code in this package can create one or read its value. A static helper
 * turns a list of them back into an immutable list of strings.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional.com32server;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Class which encapsulated an accession number that came from PowerScribe.
 */
public class PowerscribeAccessionNumber {

    private final String mAccessionNumber;

    PowerscribeAccessionNumber(String accessionNumber) {
        mAccessionNumber = accessionNumber;
    }

    String getAccessionNumber() {
        return mAccessionNumber;
    }

    @Override
    public String toString() {
        return "PowerscribeAccessionNumber [mAccessionNumber=" + mAccessionNumber + "]";
    }

    private static final Function<PowerscribeAccessionNumber, String> ACCESSION_NUMBER_EXTRACTOR =
            new Function<PowerscribeAccessionNumber, String>() {

                @Override
                public String apply(PowerscribeAccessionNumber input) {
                    return input.getAccessionNumber();
                }
            };

    /**
     * Lists.transform only gives a lazy view, so copyOf takes a snapshot of it. A null element, or
     * a null accession string inside one, makes this throw NullPointerException.
     */
    static ImmutableList<String> extractAllAccessionNumbers(List<PowerscribeAccessionNumber> accessionNumbers) {
        return ImmutableList.copyOf(Lists.transform(accessionNumbers, ACCESSION_NUMBER_EXTRACTOR));
    }
}
