/*
 * Tracks the shortcut keys of one action in two copies: active keys being edited and saved keys
 * last stored, both starting from the provider's conflict-resolved keys. Default keys and override
 * status come from the provider on each call, and isCustomized combines them with the saved keys.
 * Equality and hashing use only the action descriptor, so one binding per action fits in sets and
 * maps whatever keys it holds.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysProvider;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

public class ShortcutBinding
{

    private final ShortcutKeysProvider shortcutProvider;
    private final ActionDescriptor actionDescriptor;
    private ShortcutKeysSequence activeShortcutKeys;
    private ShortcutKeysSequence savedShortcutKeys;

    public ShortcutBinding( ActionDescriptor actionDescriptor, 
                            ShortcutKeysProvider shortcutProvider ) {
        
        // Both active and saved keys start from the conflict-resolved keys for the "Melvavo"
        // context.
        ShortcutKeysSequence conflictResolvedShortcutKeys = 
            shortcutProvider.getConflictResolvedShortcutKeys( actionDescriptor.getActionId(), "Melvavo" );
        // A null descriptor, provider or conflict-resolved key sequence ends construction with
        // NullPointerException, either here or in the provider call above.
        this.actionDescriptor = Preconditions.checkNotNull( actionDescriptor );
        this.activeShortcutKeys = Preconditions.checkNotNull( conflictResolvedShortcutKeys );
        this.shortcutProvider = Preconditions.checkNotNull( shortcutProvider );
        // Both fields share one sequence object until either setter replaces it.
        this.savedShortcutKeys = conflictResolvedShortcutKeys;
    }

    public void setActiveShortcutKeys( ShortcutKeysSequence shortcutKeys )
    {
        this.activeShortcutKeys = Preconditions.checkNotNull( shortcutKeys );
    }

    public void setSavedShortcutKeys( ShortcutKeysSequence shortcutKeys )
    {
        this.savedShortcutKeys = Preconditions.checkNotNull( shortcutKeys );
    }

    public ShortcutKeysSequence getSavedShortcutKeys()
    {
        return savedShortcutKeys;
    }

    public ShortcutKeysSequence getActiveShortcutKeys()
    {
        return activeShortcutKeys;
    }

    public ActionDescriptor getActionDescriptor()
    {
        return actionDescriptor;
    }

    public ShortcutKeysSequence getDefaultShortcutKeys()
    {
        return shortcutProvider.getDefaultShortcutKeys( 
                actionDescriptor, "Melvavo" );
    }

    public boolean isCustomized()
    {
        // A provider-reported override counts as customized even if the saved keys equal the
        // defaults.
        if( shortcutProvider.isDefaultShortcutKeysOverridden( 
            actionDescriptor, "Melvavo" ) )
        {
            return true;
        }
        else
        {
            // Otherwise, customized means the saved keys, not the active ones, differ from the
            // defaults.
            return !savedShortcutKeys.equals( getDefaultShortcutKeys() );
        }
    }

    @Override
    public int hashCode()
    {
        int prime = 31;
        int result = 1;
        // Gives 31 plus the descriptor's hash, or 31 for a null descriptor.
        result = prime * result
                + ( ( actionDescriptor == null ) ? 0 : actionDescriptor.hashCode() );
        return result;
    }

    @Override
    public boolean equals( Object obj )
    {
        if( this == obj )
        {
            return true;
        }
        if( obj == null )
        {
            return false;
        }
        if( getClass() != obj.getClass() )
        {
            return false;
        }
        ShortcutBinding other = (ShortcutBinding) obj;
        if( actionDescriptor == null )
        {
            if( other.actionDescriptor != null )
            {
                return false;
            }
        }
        else if( !actionDescriptor.equals( other.actionDescriptor ) )
        {
            return false;
        }
        return true;
    }

}
