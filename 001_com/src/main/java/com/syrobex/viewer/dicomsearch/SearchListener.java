/*
 * Each Search click builds a fresh clause from the panel's current state, wraps it in a Match and
 * fires it as a search event.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchListener implements ActionListener {
    final DicomSearchPanel owner;

    SearchListener(DicomSearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.fireSearchEvent(new Match(owner.buildClause()));
    }
}
