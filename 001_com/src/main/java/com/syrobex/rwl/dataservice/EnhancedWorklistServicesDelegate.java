/*
 * Base decorator: the same wrapped instance goes to WorklistServicesDelegate and is kept here with
 * its enhanced type. Version checks and data-service registration forward to it, and subclasses
 * override selected queries and reach it through getEnhancedDelegate.
 */
package com.syrobex.rwl.dataservice;

public class EnhancedWorklistServicesDelegate extends WorklistServicesDelegate implements EnhancedWorklistServices {

    /**
     * Same object passed to super, held with the wider type so subclasses call the extra methods
     * without a cast.
     */
    private final EnhancedWorklistServices mEnhancedDelegate;

    public EnhancedWorklistServicesDelegate(EnhancedWorklistServices delegate) {
        super(delegate);
        mEnhancedDelegate = delegate;
    }

    @Override
    public boolean isVersionSupported(int version) {
        return getEnhancedDelegate().isVersionSupported(version);
    }

    @Override
    public void setWorklistDataService(WorklistDataService worklistDataService) {
        getEnhancedDelegate().setWorklistDataService(worklistDataService);
    }

    protected EnhancedWorklistServices getEnhancedDelegate() {
        return mEnhancedDelegate;
    }

}
