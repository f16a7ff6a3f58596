/*
 * Date formatter in which the full, compact and relative forms all return Date.toString(); the
 * stored presentation is not read by these methods.
 */
package com.syrobex.viewer.presentation;

import Viewer.Preferences.DisplayDateFormatter;

import java.util.Date;

class StudyPresentationDateFormat extends DisplayDateFormatter {
    final StudyPresentation presentation;

    StudyPresentationDateFormat(StudyPresentation presentation) {
        this.presentation = presentation;
    }

    @Override
    public String formatFull(Date date) {
        return formatCompact(date);
    }

    @Override
    public String formatCompact(Date date) {
        // A null date throws NullPointerException here.
        return date.toString();
    }

    @Override
    public String formatRelative(Date date) {
        return formatCompact(date);
    }

}
