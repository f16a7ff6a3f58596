/*
 * Matches MR series by an optional orientation, an optional contrast presence and a set of MR view
 * modifiers, on top of the search pattern from MatchDatasetType. matchesDataset and
 * matchesCollection share matchesSeries. They differ only in whether the modifiers must match
 * exactly, or may be replaced by a set that MRModifierMatcher lists as compatible. The constructor
 * builds both labels and the weight once from final fields, and equality compares the same three
 * criteria beyond the superclass.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;
import DataStructures.LabeledEnum.LabeledEnumUtils;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;

import Viewer.Util.LogicalModality;

import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.imaging.transform.ViewOrientation;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * A simple dataset type that observes a simple orientation, contrast phase, and
 * any modifiers.
 */
public class ModifiedDataSetType extends MatchDatasetType {

    /**
     * Added to the base weight per criterion set. An orientation, two modifiers and no contrast
     * add 5 + 5 = 10, because modifiers count once whatever their number.
     */
    private static final int orientationWeight = 5;
    private static final int modifierWeight = 5;
    private static final int contrastWeight = 1;

    private final ViewOrientation orientation;
    private final ContrastPresence contrast;
    private final Collection modifiers;
    private final String label;
    private final String contrastModifierLabel;

    public ModifiedDataSetType(Match searchPattern, ViewOrientation orientation, ContrastPresence contrast,
                               Collection modifiers) {
        super(searchPattern);

        this.orientation = orientation;
        this.contrast = contrast;
        this.modifiers = CollectionUtilities.finalSet(modifiers);

        label = buildUiLabel(this.orientation, this.contrast, this.modifiers);
        contrastModifierLabel = buildModifierLabel(contrast, modifiers);

        // Must follow the field assignments, since computeScore reads them through the getters.
        setWeight(computeScore());
    }

    private int computeScore() {
        int score = computeWeight();

        if (getOrientation() != null) {
            score += orientationWeight;
        }
        if (!getModifiers().isEmpty()) {
            score += modifierWeight;
        }
        if (getContrast() != null) {
            score += contrastWeight;
        }
        return score;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getViewTypeLabel() {
        return LabeledEnumUtils.getShortLabel(getOrientation());
    }

    @Override
    public boolean isConfigured() {
        // When this is true, matchesSeries skips the scout, orientation, contrast and modifier
        // checks and lets the search pattern decide alone.
        return allEmpty(getOrientation(), getContrast(), getModifiers());
    }

    @Override
    protected boolean matchesDataset(DatasetInspector dataset, Collection matchedDatasets, ControlFileLookup controlFile) {
        return matchesSeries(dataset, matchedDatasets, false);
    }

    @Override
    protected boolean matchesCollection(DatasetInspector dataset, Collection matchedCollection) {
        return matchesSeries(dataset, matchedCollection, true);
    }

    /**
     * Checks run in this order: MR modality, the isConfigured shortcut, scout rejection,
     * orientation, contrast, then modifiers. Any earlier failure returns false without consulting
     * the search pattern. Contrast and modifiers are read from the middle header.
     */
    private boolean matchesSeries(DatasetInspector dataset, Collection matchedCollection, boolean matchCollection) {
        if (!DatasetTypeMatchers.isModality(LogicalModality.MR, dataset)) {
            return false;
        }

        if (isConfigured()) {
            return isFullySatisfied(true, dataset);
        }

        // scout series never match
        if (DatasetTypeMatchers.isScout(dataset)) {
            return false;
        }

        DicomValueAccessor headerAccessor = dataset.getMiddleValueAccessor();
        if (getOrientation() != null && !DatasetTypeMatchers.isOrientation(getOrientation(), dataset)) {
            return false;
        }

        if (getContrast() != null && !DatasetTypeMatchers.matchesContrastPresence(getContrast(), headerAccessor)) {
            return false;
        }

        boolean matches = matchesModifiers(getModifiers(), headerAccessor, matchCollection);
        // The modifier result goes to isFullySatisfied together with the dataset, so the search
        // pattern still takes part.
        return isFullySatisfied(matches, dataset);
    }

    /**
     * An empty modifier set matches any header. Otherwise the header's passing options and
     * sequences are computed once. A single dataset must match the modifiers exactly, while a
     * collection succeeds if any compatible set matches, and fails when none is registered.
     */
    static boolean matchesModifiers(Collection modifiers, DicomValueAccessor headerAccessor, boolean matchCollection) {
        if (modifiers.isEmpty()) {
            return true;
        }

        Set options = matchingOptions(headerAccessor);
        Set sequences = matchingSequences(headerAccessor);

        if (!matchCollection) {
            return matchesOptionsAndSequences(options, sequences, modifiers);
        } else {
            Set compatibleModifiers = MRModifierMatcher.getCompatibleModifiers(modifiers);
            for (Iterator it = compatibleModifiers.iterator(); it.hasNext();) {
                Collection mods = (Collection) it.next();
                if (matchesOptionsAndSequences(options, sequences, mods)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Options must be equal, so a header passing an extra option fails, and desiring no options
     * requires the header to pass none. Sequences are compared only when some are desired;
     * otherwise any sequence is accepted.
     */
    private static boolean matchesOptionsAndSequences(Set options, Set sequences, Collection modifiers) {
        Set desiredOptions = splitByOption(modifiers, true);
        Set desiredSequences = splitByOption(modifiers, false);
        boolean optionsMatch = CollectionUtils.isEqualCollection(desiredOptions, options);
        boolean sequencesMatch = desiredSequences.isEmpty() || CollectionUtils.isEqualCollection(desiredSequences,
                sequences);
        return sequencesMatch && optionsMatch;
    }

    private static Set matchingOptions(DicomValueAccessor headerAccessor) {
        return filterMatching(MRViewModifier.options(), headerAccessor);
    }

    private static Set matchingSequences(DicomValueAccessor headerAccessor) {
        // For entries that are not options, matchesModifier reports only the first passing
        // sequence, so this set holds at most one of them.
        return filterMatching(MRViewModifier.sequences(), headerAccessor);
    }

    private static Set filterMatching(Collection modifiers, DicomValueAccessor headerAccessor) {
        Set matches = Sets.newHashSet();
        for (Iterator it = modifiers.iterator(); it.hasNext();) {
            MRViewModifier mod = (MRViewModifier) it.next();
            if (MRModifierMatcher.matchesModifier(mod, headerAccessor)) {
                matches.add(mod);
            }
        }
        return matches;
    }

    /**
     * Anything not in MRViewModifier.options() counts as a sequence. Both subsets are built on
     * every call and only the requested one is returned.
     */
    static Set splitByOption(Collection values, boolean options) {
        Set optionsSubset = Sets.newHashSet();
        Set sequencesSubset = Sets.newHashSet();

        for (Iterator it = values.iterator(); it.hasNext();) {
            MRViewModifier value = (MRViewModifier) it.next();
            if (MRViewModifier.options().contains(value)) {
                optionsSubset.add(value);
            } else {
                sequencesSubset.add(value);
            }
        }
        return options ? optionsSubset : sequencesSubset;
    }

    public ViewOrientation getOrientation() {
        return orientation;
    }

    public ContrastPresence getContrast() {
        return contrast;
    }

    public Collection getModifiers() {
        return modifiers;
    }

    @Override
    public String makeViewOptionsLabel(String selectedOrientation, String selectedContrast,
                                       String selectedIntensity, String selectedZoom, String selectedStyle) {
        // Builds a settings line of contrast, intensity and this type's modifier label, then a
        // Match block of orientation and style. With settings "A B", style "S" and a blank
        // orientation, the result is "A B\nMatch:\nS".
        StringBuilder view = new StringBuilder();

        String orientationLabel = selectedOrientation;
        // selectedOrientation is only a switch: when it is non-blank, this type's own orientation
        // short label is shown instead of the passed text.
        if (StringUtils.isBlank(orientationLabel)) {
            orientationLabel = null;
        } else {
            orientationLabel = LabeledEnumUtils.getShortLabel(getOrientation());
        }
        String settingsLabel = joinLabels(selectedContrast, selectedIntensity, this.contrastModifierLabel);
        String matchLabel = buildMatchLabel(orientationLabel, selectedStyle);
        if (settingsLabel.length() > 0) {
            view.append(settingsLabel).append('\n');
        }
        if (matchLabel.length() > 0) {
            view.append(matchLabel);
        }
        return view.toString().trim();
    }

    /**
     * Skips blank parts and joins the rest with single spaces.
     */
    private String joinLabels(String first, String second, String third) {
        StringBuffer label = new StringBuffer();
        if (!StringUtils.isBlank(first)) {
            label.append(first).append(' ');
        }
        if (!StringUtils.isBlank(second)) {
            label.append(second).append(' ');
        }
        if (!StringUtils.isBlank(third)) {
            label.append(third);
        }
        return label.toString().trim();
    }

    /**
     * The Match header is added only when orientation or style produced text, so an all-blank call
     * returns an empty string.
     */
    private String buildMatchLabel(String orientationLabel, String styleLabel) {
        StringBuffer label = new StringBuffer();
        if (!StringUtils.isBlank(orientationLabel)) {
            label.append(orientationLabel).append(' ');
        }
        if (!StringUtils.isBlank(styleLabel)) {
            label.append(styleLabel);
        }
        if (label.length() > 0) {
            label.insert(0, "Match:\n");
        }
        return label.toString();
    }

    /**
     * The contrast short label is followed by the modifiers' short labels in sorted order,
     * space-separated and trimmed.
     */
    private static String buildModifierLabel(ContrastPresence contrast, Collection contrastModifiers) {
        StringBuilder label = new StringBuilder();
        if (contrast != null) {
            label.append(contrast.getShortLabel()).append(" ");
        }
        List modifiersList = CollectionUtilities.sort(contrastModifiers);
        for (Iterator iterator = modifiersList.iterator(); iterator.hasNext();) {
            MRViewModifier modifier = (MRViewModifier) iterator.next();
            label.append(modifier.getShortLabel()).append(" ");
        }
        return label.toString().trim();
    }

    /**
     * Same layout with the orientation first and UI labels for the modifiers; getLabel returns
     * this text.
     */
    private static String buildUiLabel(ViewOrientation orientation, ContrastPresence contrast,
                                       Collection modifiers) {
        StringBuilder label = new StringBuilder();
        if (orientation != null) {
            label.append(orientation.getUiLabel()).append(' ');
        }
        if (contrast != null) {
            label.append(contrast.getShortLabel()).append(' ');
        }
        List modifiersList = CollectionUtilities.sort(modifiers);
        for (Iterator it = modifiersList.iterator(); it.hasNext();) {
            MRViewModifier modifier = (MRViewModifier) it.next();
            label.append(modifier.getUiLabel()).append(' ');
        }
        return label.toString().trim();
    }

    /**
     * The labels derive from contrast, modifiers and orientation, so they are left out of both
     * hashCode and equals.
     */
    @Override
    public int hashCode() {
        int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((contrast == null) ? 0 : contrast.hashCode());
        result = prime * result + ((modifiers == null) ? 0 : modifiers.hashCode());
        result = prime * result + ((orientation == null) ? 0 : orientation.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // Exact class comparison, so a subclass instance never equals a ModifiedDataSetType.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ModifiedDataSetType other = (ModifiedDataSetType) obj;
        if (contrast == null) {
            if (other.contrast != null) {
                return false;
            }
        } else if (!contrast.equals(other.contrast)) {
            return false;
        }
        if (modifiers == null) {
            if (other.modifiers != null) {
                return false;
            }
        } else if (!modifiers.equals(other.modifiers)) {
            return false;
        }
        if (orientation == null) {
            if (other.orientation != null) {
                return false;
            }
        } else if (!orientation.equals(other.orientation)) {
            return false;
        }
        return true;
    }
}
