package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory$DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory$DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory$DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus$RadWhereReportStatusCreator;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.BiDirectionalRadWhereCOMImpl;
import com.syrobex.rwl.orderlinking.OrderLinkingDataStrategy;

/**
 * Builds a system for either RadWhere or PowerScribe 360; the two differ only in the system type
 * and the report-status creator.
 */
public class BiDirectionalRadWhereBasedDictationSystem$BiDirectionalRadWhereDictationSystemBuilder
        extends AbstractDictationSystemBuilder
{
    private final DictationSystemFactory$DictationSystemEnum mDictationSystemEnum;
    private final RadWhereReportStatus$RadWhereReportStatusCreator mReportStatusCreator;
    
    public BiDirectionalRadWhereBasedDictationSystem$BiDirectionalRadWhereDictationSystemBuilder(DictationSystemFactory$DictationSystemEnum dictationSystemEnum,
            RadWhereReportStatus$RadWhereReportStatusCreator reportStatusCreator)
    {
        super(dictationSystemEnum);
        mDictationSystemEnum = dictationSystemEnum;
        mReportStatusCreator = reportStatusCreator;
    }
    
    @Override
    public BiDirectionalRadWhereBasedDictationSystem buildDictationSystem(
            DictationSystemFactory$DictationSystemParameters parameters,
            DictationSystemPreferenceParameters dictationSystemPreferenceParameters)
            throws DictationSystemFactory$DictationSystemInitializationException
    {
        TransferManager transferManager = createTransferManager(parameters);
        // Any failure while building or starting up, including startUp, becomes an initialization
        // exception. The message always names the RadWhere label, even for PowerScribe 360.
        try
        {
            BiDirectionalRadWhereFacade facade = createRadWhereFacade(parameters);
            BiDirectionalRadWhereDictationCache dictationCache = createCache();
            BiDirectionalRadWhereBasedDictationSystem system = new BiDirectionalRadWhereBasedDictationSystem(
                    parameters, transferManager, parameters.getUserPromptInterface(), facade, dictationCache,
                    mReportStatusCreator, mDictationSystemEnum, createOrderLinkingDataStrategy());
            system.startUp();
            return system;
        }
        catch (Exception e)
        {
            throw new DictationSystemFactory$DictationSystemInitializationException("Unable to initialize "
                    + DictationSystemFactory$DictationSystemEnum.BIDIRECTIONAL_RADWHERE.getLabel(), e);
        }
    }

    /**
     * No audio is transferred: the report text stays in RadWhere.
     */
    protected TransferManager createTransferManager(
            DictationSystemFactory$DictationSystemParameters parameters)
    {
        return new NoAudioTransferManager(parameters.getService(), parameters.getAuditSender());
    }

    protected BiDirectionalRadWhereDictationCache createCache()
    {
        return new BiDirectionalRadWhereDictationCache();
    }

    protected BiDirectionalRadWhereFacade createRadWhereFacade(
            DictationSystemFactory$DictationSystemParameters parameters)
    {
        // Only PowerScribe 360 strips the configured postfix identifiers; RadWhere uses a stripper
        // built with no identifiers.
        PostFixStripper postFixStripper = mDictationSystemEnum == DictationSystemFactory$DictationSystemEnum.POWERSCRIBE360 ?
                new PostFixStripper(parameters.getDictationSystemPreferences().getPowerScribe360PostFixIdentifiers()) : new PostFixStripper();
        return new BiDirectionalRadWhereCOMImpl(parameters.getService(), mDictationSystemEnum, postFixStripper,
                parameters.getUserPromptInterface());
    }
    
    /**
     * By default there is no order-linking data strategy (null); subclasses can override this.
     */
    protected OrderLinkingDataStrategy createOrderLinkingDataStrategy()
    {
        return null;
    }
}
