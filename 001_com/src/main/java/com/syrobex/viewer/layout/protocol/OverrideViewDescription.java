/*
 * Layers optional overrides on a ProtocolItem2 view without changing that view. Each nullable
 * field replaces the matching property of the wrapped original when set and defers to it when
 * null. The flag and cache state are always reported from the wrapper itself. The with... methods
 * read every property from a view, change one, and pass them all to create. create unwraps any
 * existing override so wrappers never nest, and returns the bare original when the result equals
 * an empty override. equals and hashCode cover all nine fields.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.ChronologyTag;
import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;

import Viewer.Layout.Grid;

import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;

import java.util.Collection;
import java.util.UUID;

public class OverrideViewDescription implements ProtocolItem2
{
    /**
     * The constructor rejects another OverrideViewDescription here, so a wrapper is always exactly
     * one level deep.
     */
    private final ProtocolItem2 original;
    /**
     * A Boolean rather than a boolean, so that null can mean "use the original's isRequired".
     */
    private final Boolean enabled;
    private final Grid grid;
    private final ChronologyTag layout;
    private final PatientViewOrientation orientation;
    private final ViewWindowLevel windowLevel;
    private final ReformatData reformat;
    /**
     * Unlike the other overrides this has no inherit case: the wrapper's value is always reported,
     * never the original's.
     */
    private final boolean flag;
    private final CacheObserver state;

    private OverrideViewDescription(ProtocolItem2 original, ChronologyTag layout, Boolean enabled, Grid grid,
                                    PatientViewOrientation orientation, ViewWindowLevel windowLevel,
                                    ReformatData reformat, boolean flag, CacheObserver cacheState)
    {
        if (original instanceof OverrideViewDescription)
        {
            throw new IllegalArgumentException("Original view can not be a OverrideViewDescription");
        }
        this.original = original;
        this.enabled = enabled;
        // The grid passes through copy() here and again in getGrid.
        this.grid = grid != null ? grid.copy() : null;
        this.layout = layout;
        this.orientation = orientation;
        this.windowLevel = windowLevel;
        this.reformat = reformat;
        this.flag = flag;
        // A null cache state is stored as CacheObserver.DEFAULT, so an empty override holds
        // DEFAULT rather than null.
        this.state = cacheState == null ? CacheObserver.DEFAULT : cacheState;
    }

    @Override
    public boolean isReplaceable()
    {
        return original.isReplaceable();
    }

    @Override
    public boolean isBuiltIn()
    {
        return original.isBuiltIn();
    }

    @Override
    public UUID getUuid()
    {
        // A wrapper reports no UUID even when the original has one.
        return null;
    }

    @Override
    public DatasetType getDatasetType()
    {
        // the dataset type is never overridden
        return original.getDatasetType();
    }

    @Override
    public ChronologyTag getChronologyTag()
    {
        if (layout != null)
        {
            return layout;
        }
        return original.getChronologyTag();
    }

    @Override
    public Grid getGrid()
    {
        if (grid != null)
        {
            return grid.copy();
        }
        return original.getGrid();
    }

    @Override
    public boolean isRequired()
    {
        if (enabled != null)
        {
            // The boxed override is unboxed here; null falls through to the original.
            return enabled;
        }
        return original.isRequired();
    }

    @Override
    public PatientViewOrientation getOrientation()
    {
        if (orientation != null)
        {
            return orientation;
        }
        return original.getOrientation();
    }

    @Override
    public ViewWindowLevel getWindowLevel()
    {
        if (windowLevel != null)
        {
            return windowLevel;
        }
        return original.getWindowLevel();
    }

    @Override
    public ReformatData getReformatData()
    {
        if (reformat != null)
        {
            return reformat;
        }
        return original.getReformatData();
    }

    @Override
    public boolean isFlag()
    {
        return flag;
    }

    @Override
    public CacheObserver getState()
    {
        return state;
    }

    @Override
    public String getLabel()
    {
        // Passes this wrapper, not the original, to the label builder.
        return ViewDescriptor.buildViewLabel(this);
    }

    @Override
    public boolean matches(DatasetInspector inspector, Collection styles, ControlFileLookup lookup,
                             boolean allowAnyWhenUndetermined)
    {
        return ViewDescriptor.matchesItem(this, inspector, styles, lookup, allowAnyWhenUndetermined);
    }

    @Override
    public boolean isValid()
    {
        return original.isValid();
    }

    @Override
    public String toString()
    {
        return ViewDescriptor.describeObject(this);
    }

    public ProtocolItem2 getOriginalView()
    {
        return original;
    }

    public static ProtocolItem2 withEnabled(ProtocolItem2 view, boolean newEnabledValue)
    {
        // Every other property is read through the view's getters. For a wrapper these already
        // return the effective values, and they become explicit overrides in the new wrapper.
        return create(view, view.getChronologyTag(), newEnabledValue, view.getGrid(), view.getOrientation(),
            view.getWindowLevel(), view.getReformatData(), view.isFlag(), view.getState());
    }

    public static ProtocolItem2 withGrid(ProtocolItem2 view, Grid grid)
    {
        // Passing a null grid makes the result fall back to the original's grid.
        return create(view, view.getChronologyTag(), view.isRequired(), grid, view.getOrientation(), view.getWindowLevel(),
            view.getReformatData(), view.isFlag(), view.getState());
    }

    public static ProtocolItem2 withLayout(ProtocolItem2 view, ChronologyTag layout)
    {
        return create(view, layout, view.isRequired(), view.getGrid(), view.getOrientation(), view.getWindowLevel(),
            view.getReformatData(), view.isFlag(), view.getState());
    }

    public static ProtocolItem2 withFlag(ProtocolItem2 view, boolean flag)
    {
        return create(view, view.getChronologyTag(), view.isRequired(), view.getGrid(), view.getOrientation(),
            view.getWindowLevel(), view.getReformatData(), flag, view.getState());
    }

    public static ProtocolItem2 withState(ProtocolItem2 view, CacheObserver cacheState)
    {
        return create(view, view.getChronologyTag(), view.isRequired(), view.getGrid(), view.getOrientation(),
            view.getWindowLevel(), view.getReformatData(), view.isFlag(), cacheState);
    }

    public static ProtocolItem2 create(ProtocolItem2 view, ChronologyTag layout, Boolean enabled, Grid grid,
                                       PatientViewOrientation orientation, ViewWindowLevel windowLevel,
                                       ReformatData reformat, boolean flag, CacheObserver state)
    {
        // Unwrapping first makes the new wrapper sit directly on the bare original. The old
        // wrapper's overrides survive only because callers pass them back in as arguments.
        ProtocolItem2 original = unwrap(view);
        // This empty override is the baseline: no overrides, flag false and state DEFAULT.
        ProtocolItem2 replaced = new OverrideViewDescription(original, null, null, null, null, null, null, false, null);
        ProtocolItem2 newView = new OverrideViewDescription(original, layout, enabled, grid, orientation, windowLevel,
            reformat, flag, state);
        // The two are equal only when every override argument is null, flag is false and state is
        // null or DEFAULT. A non-null value differs from null here even if it equals the
        // original's, so the with... methods usually yield a wrapper.
        if (replaced.equals(newView))
        {
            // nothing is overridden, so the original view is returned
            return original;
        }
        else
        {
            return newView;
        }
    }

    public static ProtocolItem2 copyOf(ProtocolItem2 view)
    {
        if (!(view instanceof OverrideViewDescription))
        {
            // A plain view is copied directly, keeping its replaceable setting.
            return ViewDescriptor.copyOf(view, view.isReplaceable());
        }
        else
        {
            // For a wrapper, the bare original is copied and every effective property is reapplied
            // through create, so the copy is again a single-level wrapper.
            ProtocolItem2 otherView = unwrap(view);
            ProtocolItem2 copy = ViewDescriptor.copyOf(otherView, view.isReplaceable());
            return create(copy, view.getChronologyTag(), view.isRequired(), view.getGrid(), view.getOrientation(),
                view.getWindowLevel(), view.getReformatData(), view.isFlag(), view.getState());
        }
    }

    /**
     * Unwraps only one level, which is enough because the constructor forbids nesting.
     */
    public static ProtocolItem2 unwrap(ProtocolItem2 view)
    {
        if (view instanceof OverrideViewDescription)
        {
            return ((OverrideViewDescription)view).getOriginalView();
        }
        else
        {
            return view;
        }
    }

    @Override
    public int getPriority()
    {
        return original.getPriority();
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (layout == null ? 0 : layout.hashCode());
        result = prime * result + (state == null ? 0 : state.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (flag ? 1231 : 1237);
        result = prime * result + (grid == null ? 0 : grid.hashCode());
        result = prime * result + (enabled == null ? 0 : enabled.hashCode());
        result = prime * result + (orientation == null ? 0 : orientation.hashCode());
        result = prime * result + (reformat == null ? 0 : reformat.hashCode());
        result = prime * result + (original == null ? 0 : original.hashCode());
        result = prime * result + (windowLevel == null ? 0 : windowLevel.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // The classes must match exactly, so a plain view never equals a wrapper even when every
        // property agrees.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        OverrideViewDescription other = (OverrideViewDescription)obj;
        if (layout == null)
        {
            if (other.layout != null)
            {
                return false;
            }
        }
        else if (!layout.equals(other.layout))
        {
            return false;
        }
        if (state == null)
        {
            if (other.state != null)
            {
                return false;
            }
        }
        else if (!state.equals(other.state))
        {
            return false;
        }
        if (flag != other.flag)
        {
            return false;
        }
        if (grid == null)
        {
            if (other.grid != null)
            {
                return false;
            }
        }
        else if (!grid.equals(other.grid))
        {
            return false;
        }
        if (enabled == null)
        {
            if (other.enabled != null)
            {
                return false;
            }
        }
        else if (!enabled.equals(other.enabled))
        {
            return false;
        }
        if (orientation == null)
        {
            if (other.orientation != null)
            {
                return false;
            }
        }
        else if (!orientation.equals(other.orientation))
        {
            return false;
        }
        if (reformat == null)
        {
            if (other.reformat != null)
            {
                return false;
            }
        }
        else if (!reformat.equals(other.reformat))
        {
            return false;
        }
        if (original == null)
        {
            if (other.original != null)
            {
                return false;
            }
        }
        else if (!original.equals(other.original))
        {
            return false;
        }
        if (windowLevel == null)
        {
            if (other.windowLevel != null)
            {
                return false;
            }
        }
        else if (!windowLevel.equals(other.windowLevel))
        {
            return false;
        }
        return true;
    }
}
