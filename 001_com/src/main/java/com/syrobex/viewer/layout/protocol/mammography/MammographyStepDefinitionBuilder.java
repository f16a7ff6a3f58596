package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import Viewer.Layout.GridSize;

import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MammographyStepDefinitionBuilder {

    private GridSize gridSize = null;
    private final List views = new ArrayList();
    private final Set options = new HashSet();
    private final Set requiredViews = new HashSet();
    private final Map backupViews = new HashMap();

    private MammographyStepDefinitionBuilder() {
    }

    /**
     * Creates a new {@link MammographyStepDefinitionBuilder} with a grid specification.
     */
    public static MammographyStepDefinitionBuilder createWithGrid(final int columns, final int rows) {
        // The arguments are swapped on purpose: setGridSize takes rows first, while this method
        // takes columns first. For example (2, 1) gives 1 row and 2 columns.
        return new MammographyStepDefinitionBuilder().setGridSize(rows, columns);
    }

    /**
     * Creates a new builder, a one by two grid with a pair of views.
     */
    public static MammographyStepDefinitionBuilder createTwoViews(final MammographyViewEntry first, final MammographyViewEntry second) {
        // A 2-column, 1-row grid, so exactly two views fill it.
        return createWithGrid(2, 1).addViews(first, second);
    }

    /**
     * Creates a new builder, a two by two grid with a list of views.
     */
    public static MammographyStepDefinitionBuilder createFourByTwo(final MammographyViewEntry... views) {
        // The grid is 2x2, so exactly four views are required or addViews throws.
        return createWithGrid(2, 2).addViews(views);
    }

    /**
     * Creates a new builder, a four by one grid with a list of views.
     */
    public static MammographyStepDefinitionBuilder createQuarterGrid(final MammographyViewEntry... views) {
        // Four columns and one row; exactly four views.
        return createWithGrid(4, 1).addViews(views);
    }

    /**
     * Creates a new builder, a four by two grid with a list of views.
     */
    public static MammographyStepDefinitionBuilder createFourByTwoSingle(final MammographyViewEntry... views) {
        // Four columns and two rows; exactly eight views.
        return createWithGrid(4, 2).addViews(views);
    }

    /**
     * Creates a new immutable {@link MammographyStepDefinition}, a one by two grid with a pair of views.
     */
    public static StepDefinition buildPair(final MammographyViewEntry first, final MammographyViewEntry second) {
        // Calls build, so it fails if required or backup views were set; none are set here.
        return createWithGrid(2, 1).addViews(first, second).build();
    }

    /**
     * Creates a new immutable {@link MammographyStepDefinition}, a two by two grid with a list of views.
     */
    public static StepDefinition buildViews(final MammographyViewEntry... views) {
        return createWithGrid(2, 2).addViews(views).build();
    }

    /**
     * Creates a new immutable {@link MammographyStepDefinition}, a four by one grid with a list of views.
     */
    public static StepDefinition buildQuarterGrid(final MammographyViewEntry... views) {
        return createWithGrid(4, 1).addViews(views).build();
    }

    /**
     * Creates a new immutable {@link MammographyStepDefinition}, a four by two grid with a list of views.
     */
    public static StepDefinition buildFourByTwo(final MammographyViewEntry... views) {
        return createWithGrid(4, 2).addViews(views).build();
    }

    /**
     * Creates a new named immutable {@link MammographyStepDefinition}, a four by two grid with a list of views.
     */
    public static StepDefinition buildNamed(final String name, final MammographyViewEntry... views) {
        // Exactly eight views for the 4x2 grid.
        return createWithGrid(4, 2).addViews(views).buildWithName(name);
    }

    public static StepDefinition createFromProvider(final MammographyLayoutKey type) {
        return MammographyPresetDefinition.create(type);
    }

    /**
     * Sets the grid size, which may only be set once.
     */
    private MammographyStepDefinitionBuilder setGridSize(final int rows, final int columns) {
        // A second call throws rather than replacing the grid, since views are checked against it.
        if (gridSize != null) {
            throw new IllegalStateException("The grid size can only be set once");
        }

        this.gridSize = new GridSize(rows, columns);
        return this;
    }

    /**
     * Adds the list of views to the grid layout. Must call setGridSize before calling this method.
     *
     * @param views the list of views to be added
     */
    public MammographyStepDefinitionBuilder addViews(final MammographyViewEntry... views) {
        // Views may be given only once, even if the first call added an empty array.
        if (!this.views.isEmpty()) {
            throw new IllegalStateException("Mammography views can only be specified once");
        }

        // The grid must already be set or this throws NullPointerException. For example a 2x2 grid
        // needs exactly four views.
        if (views.length != gridSize.getRows() * gridSize.getColumns()) {
            throw new IllegalArgumentException("The number of views does not match the grid size");
        }

        this.views.addAll(CollectionUtilities.finalList(views));
        return this;
    }

    /**
     * Marks a subset of the specified views as required.
     *
     * @param views the list of views that are required
     */
    public MammographyStepDefinitionBuilder requireViews(final MammographyViewEntry... views) {
        // Can be called only once per builder.
        if (!this.requiredViews.isEmpty()) {
            throw new IllegalStateException("Required mammography views can only be specified once");
        }

        // Duplicates collapse into the set, and every view must already be added, so addViews must
        // come first.
        final Set requiredViews = CollectionUtilities.finalSet(views);
        if (!this.views.containsAll(requiredViews)) {
            throw new IllegalArgumentException("Required views must be part of the definition");
        }

        this.requiredViews.addAll(requiredViews);
        return this;
    }

    /**
     * Adds a list of backup views for the given primary view.
     *
     * @param view the primary view
     * @param views the backup views for the primary view
     */
    public MammographyStepDefinitionBuilder addBackupViews(final MammographyViewEntry view, final MammographyViewEntry... views) {
        // A repeat for the same primary view throws. The primary view is not checked against the
        // added views.
        if (this.backupViews.containsKey(view)) {
            throw new IllegalStateException("Backup views can be specified once per step view");
        }

        this.backupViews.put(view, CollectionUtilities.finalList(views));
        return this;
    }

    /**
     * Add the mammography CAD <code>StepOption</code> to the stored <code>StepOptions</code> set.
     */
    public MammographyStepDefinitionBuilder enableCadOption() {
        this.options.add(StepOption.MAMMOGRAPHY_CAD);
        return this;
    }

    /**
     * Add the mammography QUARTER_MAGNIFICATION <code>StepOption</code> to the stored <code>StepOptions</code> set.
     */
    public MammographyStepDefinitionBuilder enableQuarterMagnification() {
        this.options.add(StepOption.QUARTER_MAGNIFICATION);
        return this;
    }

    /**
     * Add the mammography CHEST_WALL <code>StepOption</code> to the stored <code>StepOptions</code> set if the
     * definition is compatible with it.
     */
    public MammographyStepDefinitionBuilder enableChestWall() {
        // Builds an unvalidated definition from the current state, so call this after addViews, or
        // the compatibility check runs on an empty view list. The option is silently skipped when
        // incompatible.
        if (MammographyStepCompatibility.isOptionCompatible(buildDefinition(false, null), StepOption.CHEST_WALL)) {
            this.options.add(StepOption.CHEST_WALL);
        }
        return this;
    }

    /**
     * Creates and returns an immutable {@link StepDefinition}. Fails if required or backup views were specified.
     */
    public MammographyLayoutDefinition build() {
        return buildDefinition(true, null);
    }

    /**
     * Creates a named {@link StepDefinition}. Fails if required or backup views were specified.
     *
     * @param name The name of the definition
     */
    private MammographyLayoutDefinition buildWithName(final String name) {
        return buildDefinition(true, name);
    }

    /**
     * validate false allows required and backup views; they are not carried into the definition.
     */
    private MammographyLayoutDefinition buildDefinition(final boolean validate, final String name) {
        if (gridSize == null) {
            throw new IllegalStateException("Cannot create a step definition without a grid specification");
        }

        if (validate && !this.requiredViews.isEmpty()) {
            throw new IllegalStateException("Cannot create a simple step definition when required views are specified");
        }

        if (validate && !this.backupViews.isEmpty()) {
            throw new IllegalStateException("Cannot create a simple step definition when backup views are specified");
        }

        // Throwaway definition with no options, used only to check the chosen options against the
        // views.
        final MammographyLayoutDefinition definition = MammographyLayoutDefinition.create(gridSize, views,
                Collections.<StepOption>emptySet());

        // Throws IllegalArgumentException on the first incompatible option.
        MammographyStepCompatibility.checkOptions(definition, options);

        return MammographyLayoutDefinition.create(gridSize, views, options, name);
    }

    /**
     * Creates and returns an immutable {@link StepDefinition} together with the required and backup views.
     */
    public MammographyStepDefinition buildWithBackups() {
        // Skips the required and backup checks, so they travel beside the definition.
        final MammographyLayoutDefinition definition = buildDefinition(false, null);
        return new MammographyStepDefinition(definition, requiredViews, backupViews);
    }
}
