/*
 * Adds a title-visibility flag to the default model; setTitleVisible notifies listeners on every
 * call, even when the flag is unchanged.
 */
package com.syrobex.lib.guiutilities.tab;

public class SimpleTabHeaderModel extends DefaultTabHeaderModel {

    private boolean mTitleVisible = true;

    public SimpleTabHeaderModel(String title) {
        super(title);
    }
    
    public void setTitleVisible(boolean visible){
        mTitleVisible = visible;
        fireModelChanged();
    }

    public boolean isTitleVisible(){
        return mTitleVisible;
    }
}
