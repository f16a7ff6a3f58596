/*
 * Holds two fixed UI configurations, each an anonymous implementation of the nested interface.
 * Each one supplies labels for the public and private scopes, a dictation system display name and
 * two feature flags.
 */
package com.syrobex.lib.desktoputilities.multimethodreporting;

public class MmrUiConfigurationUtils
{
    /**
     * Each implementation answers every method with a constant, so nothing here depends on state
     * or call order.
     */
    public static interface MmrUiConfiguration
    {
        String getPublicScopeLabel();

        String getPrivateScopeLabel();

        String getDictationSystemName();

        boolean supportsWorkType();

        boolean supportsPublicQuickText();
    }

    /**
     * Labels the scopes Public and Private and reports support for both work type and public quick
     * text.
     */
    public static MmrUiConfiguration MULTI_METHOD_WITH_MMODAL_UI_CONFIGURATION = new MmrUiConfiguration() {
        public String getPublicScopeLabel()
        {
            return "Public";
        }

        public String getPrivateScopeLabel()
        {
            return "Private";
        }

        public String getDictationSystemName()
        {
            return "Multi-Method Reporting with M*Modal";
        }

        public boolean supportsWorkType()
        {
            return true;
        }

        public boolean supportsPublicQuickText()
        {
            return true;
        }
    };

    /**
     * Labels the scopes Global and Personal and reports no support for work type or public quick
     * text.
     */
    public static MmrUiConfiguration MULTI_METHOD_WITH_INTELEDICTATION_UI_CONFIGURATION = new MmrUiConfiguration() {
        public String getPublicScopeLabel()
        {
            return "Global";
        }

        public String getPrivateScopeLabel()
        {
            return "Personal";
        }

        public String getDictationSystemName()
        {
            return "Multi-Method Reporting with InteleDictation";
        }

        public boolean supportsWorkType()
        {
            return false;
        }

        public boolean supportsPublicQuickText()
        {
            return false;
        }
    };

}
