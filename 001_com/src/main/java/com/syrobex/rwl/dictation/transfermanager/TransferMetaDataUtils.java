/*
 * Converts transfer metadata to and from java.util.Properties, and builds the DataStore that saves
 * it as properties files. createProperties puts the basic metadata, the PACS and user fields and
 * the audio tags into one flat Properties object. createMetaDataFromProperties reverses it, and
 * createTransferData first checks that the required keys exist. The store's serializer writes
 * through createProperties to a temporary file and reads back through
 * createMetaDataFromProperties, which skips that key check. Audio tags share the flat key space by
 * carrying an AudioTag. prefix, which parseAudioTags strips again.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Map;
import java.util.Properties;

public class TransferMetaDataUtils
{
    /**
     * With the dot appended, this is the key prefix for audio tags: a tag named Speaker is stored
     * under AudioTag.Speaker.
     */
    private static final String AUDIO_TAGS_SECTION = "AudioTag";
    private static final String PACS_IDENTIFIER = "PacsIdentifier";
    private static final String USER_NAME = "UserName";
    private static final String USER_FULL_NAME = "UserFullName";
    private static final String USER_RIS_ID = "UserRisId";

    /**
     * A single instance is shared by every store that createMetaDataStore builds. Each serialize
     * call writes a new temporary file and returns it.
     */
    private static final StoreSerializer TRANSFER_DATA_PROPERTIES_SERIALIZER =
            new StoreSerializer<TransferMetaData>()
            {
                @Override
                public File serialize(TransferMetaData transferData) throws IOException
                {
                    Properties properties = createProperties(transferData);
                    // A null suffix makes createTempFile use its default .tmp suffix, so the name
                    // is IVWL-, then a generated part, then .tmp.
                    File filePath = File.createTempFile("IVWL-", null);
                    MetaDataStoreUtils.saveMetaData(properties, filePath, MetaDataStoreUtils.buildPropertiesFileComment(
                            TransferMetaData.class.getClass()));
                    return filePath;
                }

                @Override
                public TransferMetaData deserialize(File filePath) throws ParseException, IOException
                {
                    return createMetaDataFromProperties(MetaDataStoreUtils.loadProperties(filePath));
                }
            };

    /**
     * Properties rejects null values, so the PACS identifier, user name and full name must be
     * non-null here. Only the RIS id is turned into an empty string when it is null.
     */
    public static Properties createProperties(TransferMetaData transferData)
    {
        Properties properties = new Properties();
        MetaDataStoreUtils.insertBasicMetaData(properties, transferData.getBasicMetaData());
        properties.setProperty(PACS_IDENTIFIER, transferData.getPacsIdentifier());
        properties.setProperty(USER_NAME, transferData.getPacsUserName());
        properties.setProperty(USER_FULL_NAME, transferData.getUserPersonName().getFullName());
        properties.setProperty(USER_RIS_ID, Strings.nullToEmpty(transferData.getUserRisId()));

        addAudioTags(properties, transferData.getAudioTags());
        return properties;
    }

    /**
     * Each entry becomes a key of the form AudioTag.<key> with its value; an empty map adds
     * nothing.
     */
    private static void addAudioTags(Properties properties, Map<String, String> audioTagMap)
    {
        for(Map.Entry<String, String> entry : audioTagMap.entrySet())
        {
            properties.setProperty(AUDIO_TAGS_SECTION + "." + entry.getKey(), entry.getValue());
        }
    }

    /**
     * Reads through createTransferData, so a file that lacks a required key fails with
     * ParseException instead of giving partial metadata.
     */
    static TransferMetaData loadTransferMetaData(File source) throws FileNotFoundException, IOException, ParseException
    {
        return createTransferData(MetaDataStoreUtils.loadProperties(source));
    }

    public static TransferMetaData createTransferData(Properties properties) throws ParseException
    {
        validateKeys(properties);
        return createMetaDataFromProperties(properties);
    }

    /**
     * Each call creates a new DataStore, but all of them share the same serializer instance.
     */
    static DataStore createMetaDataStore(String username, String storePath, String failureStorePath, String fileExt)
    {
        return new DataStore(TRANSFER_DATA_PROPERTIES_SERIALIZER, username, storePath, failureStorePath, "properties",
                fileExt);
    }

    /**
     * Does no key validation. Missing plain keys come back as null, while a missing full name or
     * RIS id becomes empty through the helpers below.
     */
    static TransferMetaData createMetaDataFromProperties(Properties properties) throws ParseException
    {
        return new TransferMetaData(
                parseAudioTags(properties),
                MetaDataStoreUtils.createBasicMetaData(properties),
                properties.getProperty(USER_NAME),
                getUserPersonName(properties),
                getUserRisId(properties),
                properties.getProperty(PACS_IDENTIFIER));
    }

    @VisibleForTesting
    static WorklistPersonName getUserPersonName(Properties properties)
    {
        // A missing full name is passed on as an empty string, so createPersonName never gets null
        // from here.
        String fullName = Strings.nullToEmpty(properties.getProperty(USER_FULL_NAME));
        return WorklistPersonName.createPersonName(fullName);
    }

    @VisibleForTesting
    static String getUserRisId(Properties properties)
    {
        return Strings.nullToEmpty(properties.getProperty(USER_RIS_ID));
    }

    @VisibleForTesting
    static Map<String, String> parseAudioTags(Properties properties)
    {
        // Only keys that start with AudioTag. are taken, and only that first prefix is cut:
        // AudioTag.Mic.Gain gives the tag Mic.Gain. Other keys, such as UserName, are ignored.
        String prefix = AUDIO_TAGS_SECTION + ".";
        Map<String, String> audioTags = Maps.newHashMap();
        for(String property : properties.stringPropertyNames())
        {
            if(property.startsWith(prefix))
            {
                audioTags.put(property.substring(prefix.length()), properties.getProperty(property));
            }
        }
        return audioTags;
    }

    static ImmutableList<WorkflowItemId> extractAllWorkflowItemIds(TransferMetaData transferData)
    {
        return transferData.getBasicMetaData().getAllWorkflowItemIds();
    }

    /**
     * UserFullName and UserRisId are not in the required list, which matches the empty-string
     * defaults used when they are read.
     */
    private static void validateKeys(Properties properties) throws ParseException
    {
        MetaDataStoreUtils.validateExpectedKeys(properties,
                "AccessionNumber",
                "PatientId",
                PACS_IDENTIFIER,
                "RecordedDate",
                "IsAddendum",
                USER_NAME);
    }
}
