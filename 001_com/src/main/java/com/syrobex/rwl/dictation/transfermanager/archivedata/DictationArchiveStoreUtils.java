/*
 * Builds the three DataStores used for dictation archiving, one each for archive metadata, draft
 * metadata and raw archive bytes, each paired with its own serializer. The metadata serializers
 * write Properties files through MetaDataStoreUtils and read them back through the matching
 * convert methods. The byte serializer copies the array to and from a file unchanged. Each
 * serialize call writes to a new temporary file and returns it.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

import com.google.common.io.Files;
import com.syrobex.rwl.dictation.transfermanager.DataStore;
import com.syrobex.rwl.dictation.transfermanager.MetaDataStoreUtils;
import com.syrobex.rwl.dictation.transfermanager.StoreSerializer;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

public class DictationArchiveStoreUtils
{

    /**
     * Both metadata stores pass the fixed string properties as the fifth argument.
     */
    public static DataStore createDicationArchiveMetadataStore(String username, String storePath,
            String failureStorePath, String metadataExt)
    {
        return new DataStore(createDictationArchiveMetadataSerializer(), username, storePath, failureStorePath,
                "properties", metadataExt);
    }

    public static DataStore createDraftMetadataStore(String username, String storePath, String failureStorePath, String fileExt)
    {
        return new DataStore(createDraftMetadataSerializer(), username, storePath, failureStorePath, "properties",
                fileExt);
    }

    public static DataStore createDictationArchiveStore(String username, String storePath, String failureStorePath,
            String metadataExt, String audioExt)
    {
        // The audio extension goes in the position that the metadata stores fill with properties,
        // and metadataExt follows, as in the others.
        return new DataStore(createByteDataStreamSerializer(), username, storePath, failureStorePath, audioExt,
                metadataExt);
    }

    /**
     * Each call returns a new serializer instance, and none of them holds state.
     */
    private static StoreSerializer createDictationArchiveMetadataSerializer()
    {
        return new StoreSerializer<DictationArchiveMetadata>()
        {
            @Override
            public File serialize(DictationArchiveMetadata metadatas) throws IOException
            {
                File filePath = File.createTempFile("IVWL-", null);
                MetaDataStoreUtils.saveMetaData(DictationArchiveMetadata.convertToProperties(metadatas), filePath, MetaDataStoreUtils
                        .buildPropertiesFileComment(DictationArchiveMetadata.class.getClass()));
                return filePath;
            }

            @Override
            public DictationArchiveMetadata deserialize(File filePath) throws ParseException, IOException
            {
                // Reads through convertToMetaData, so a file that lacks a required key or a
                // content type throws ParseException.
                return DictationArchiveMetadata.convertToMetaData(MetaDataStoreUtils.loadProperties(filePath));
            }
        };
    }

    private static StoreSerializer createDraftMetadataSerializer()
    {
        return new StoreSerializer<DraftMetaData>()
        {
            @Override
            public File serialize(DraftMetaData content) throws IOException
            {
                File filePath = File.createTempFile("IVWL-", null);
                Properties properties = new Properties();
                // DraftMetaData fills the empty Properties object it is given.
                DraftMetaData.convertToProperties(properties, content);

                MetaDataStoreUtils.saveMetaData(properties, filePath,
                        MetaDataStoreUtils.buildPropertiesFileComment(DraftMetaData.class.getClass()));

                return filePath;
            }

            @Override
            public DraftMetaData deserialize(File filePath) throws ParseException, IOException
            {
                return DraftMetaData.convert(MetaDataStoreUtils.loadProperties(filePath));
            }
        };
    }

    public static StoreSerializer createByteDataStreamSerializer()
    {
        return new StoreSerializer<byte[]>()
        {
            @Override
            public File serialize(byte[] content) throws IOException
            {
                File filePath = File.createTempFile("IVWL-", null);
                // The whole array is written at once and read back whole, so each item must fit in
                // memory.
                Files.write(content, filePath);
                return filePath;
            }

            @Override
            public byte[] deserialize(File filePath) throws IOException
            {
                return Files.toByteArray(filePath);
            }
        };
    }

    private DictationArchiveStoreUtils()
    {
        // Utility methods are static
    }
}
