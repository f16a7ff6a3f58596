/*
 * Builds producers of DICOM-object suppliers from zip archives in two ways. create() gives a
 * producer whose supplier factory parses each entry at once through the data creator and keeps the
 * parsed object. create(File, Function) gives a producer whose suppliers remember only each
 * entry's offset, read the entry again from a ZipDataStore over the file, and then apply the
 * transformer. Both producers are built with the ".dcm" name predicate and a
 * DicomObjectDataCreator, and both report their transformer through getDicomObjectTransformer,
 * which is identity for the first.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.datastore.DataCreator;
import com.syrobex.tools.lib.datastore.DataStore;
import com.syrobex.tools.lib.datastore.ZipDataStore;
import com.syrobex.tools.lib.datasupplier.DataStoreDataSupplier;
import com.syrobex.tools.lib.datasupplier.DataSupplier;
import com.syrobex.tools.lib.datasupplier.DefaultDataSupplierListProducer;
import com.syrobex.tools.lib.datasupplier.FileBackedDataSupplierListProducer;
import com.syrobex.tools.lib.io.CustomZipInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DicomObjectSupplierListProducerFactory {
    /**
     * Package-level so that both producer constructors build the name filter the same way.
     */
    static Predicate createDcmPredicate() {
        return new DcmFileNamePredicate();
    }

    /**
     * Eager variant: every supplier holds a DicomObject already parsed from the stream, and the
     * reported transformer is identity.
     */
    public static DicomObjectSupplierListProducer create() {
        DefaultDataSupplierListProducer.DataSupplierFactory supplierFactory = new DefaultDataSupplierListProducer.DataSupplierFactory() {
            @Override
            public DataSupplier create(CustomZipInputStream.CustomZipEntry entry, CustomZipInputStream inputStream,
                    DataCreator dataCreator) throws IOException {
                // Parses the current entry right away, so the data creator must yield DicomObject
                // instances or this cast fails.
                return new DefaultDicomObjectSupplier((DicomObject) dataCreator.create(inputStream));
            }
        };

        return new DefaultDicomObjectSupplierListProducer(supplierFactory);
    }

    /**
     * Lazy variant: suppliers read the object from the file again on each get() and then run the
     * transformer; the result is wrapped so the producer also carries the zip file.
     */
    public static DicomObjectSupplierListProducer create(File zipFile, Function transformer) {
        DefaultDataSupplierListProducer.DataSupplierFactory dataSupplierFactory = new DataStoreDicomObjectSupplierFactory(
                zipFile, transformer);
        DefaultDicomObjectSupplierListProducer producer = new DefaultDicomObjectSupplierListProducer(
                dataSupplierFactory, transformer);
        return new FileBackedDicomObjectSupplierListProducer(zipFile, producer);
    }

    private static class DataStoreDicomObjectSupplierFactory implements DefaultDataSupplierListProducer.DataSupplierFactory {
        private final Function mTransformer;
        private final DataStore mDataStore;

        /**
         * Every supplier made by this factory shares this one data store, which is given a creator
         * that opens a fresh stream on the file each time it is called.
         */
        DataStoreDicomObjectSupplierFactory(File file, Function transformer) {
            mTransformer = transformer;
            ZipDataStore.CustomZipInputStreamCreator inputStreamCreator = new FileZipInputStreamCreator(file);
            mDataStore = new ZipDataStore(inputStreamCreator, new DicomObjectDataCreator());
        }

        @Override
        public DataSupplier create(CustomZipInputStream.CustomZipEntry zipEntry, CustomZipInputStream inputStream,
                DataCreator dataCreator) {
            // The entry's bytes are skipped rather than parsed, and the passed data creator is not
            // used; a failure to close the entry is only logged, and a supplier is still returned.
            try {
                inputStream.closeEntry();
            } catch (IOException e) {
                DebugUtilities.printException("Cannot create a DataSupplier<DicomObject>", e);
            }
            return new DataStoreDicomObjectSupplier(mDataStore, zipEntry.getOffset(), mTransformer);
        }

        private static class FileZipInputStreamCreator implements ZipDataStore.CustomZipInputStreamCreator {

            private final File file;

            FileZipInputStreamCreator(File file) {this.file = file;}

            @Override
            public CustomZipInputStream create() throws IOException {
                // Each call opens a new stream and passes the file's length along with it.
                return new CustomZipInputStream(new FileInputStream(file), file.length());
            }
        }

    }

    private static class DataStoreDicomObjectSupplier extends DataStoreDataSupplier implements DicomObjectSupplier {

        final Function mTransformer;

        public DataStoreDicomObjectSupplier(DataStore dataStore, Long offset, Function transformer) {
            super(dataStore, offset);
            mTransformer = transformer;
        }

        /**
         * Set through set(); while it is non-null, get() returns it without reading the store.
         */
        private DicomObject mReplacement;

        @Override
        public DicomObject get() {
            // A replacement is returned as given, without the transformer; set(null) goes back to
            // reading from the store.
            if (mReplacement != null) {
                return mReplacement;
            }
            // Otherwise the object is read through the data store at this supplier's offset, and
            // the transformer runs again on every call.
            DicomObject dicomObject = (DicomObject) super.get();
            return (DicomObject) mTransformer.apply(dicomObject);
        }

        public void set(DicomObject dicomObject) {
            mReplacement = dicomObject;
        }
    }

    private static class FileBackedDicomObjectSupplierListProducer extends FileBackedDataSupplierListProducer
            implements DicomObjectSupplierListProducer {

        public FileBackedDicomObjectSupplierListProducer(File creatingFile, DicomObjectSupplierListProducer mProducer) {
            super(creatingFile, mProducer);
        }

        @Override
        public Function getDicomObjectTransformer() {
            // Delegates to the wrapped producer, which create(File, Function) passes in as a
            // DefaultDicomObjectSupplierListProducer, so the cast holds on that path.
            return ((DicomObjectSupplierListProducer) mProducer).getDicomObjectTransformer();
        }
    }

    private static class DefaultDicomObjectSupplierListProducer extends DefaultDataSupplierListProducer
            implements DicomObjectSupplierListProducer {

        private final Function mTransformer;

        public DefaultDicomObjectSupplierListProducer(
                DefaultDataSupplierListProducer.DataSupplierFactory supplierFactory) {
            // Both constructors use the same ".dcm" predicate and DicomObjectDataCreator; only the
            // transformer differs.
            super(createDcmPredicate(), new DicomObjectDataCreator(), supplierFactory);
            mTransformer = Functions.identity();
        }

        public DefaultDicomObjectSupplierListProducer(
                DefaultDataSupplierListProducer.DataSupplierFactory supplierFactory, Function transformer) {
            super(createDcmPredicate(), new DicomObjectDataCreator(), supplierFactory);
            mTransformer = transformer;
        }

        @Override
        public Function getDicomObjectTransformer() {
            return mTransformer;
        }
    }

}
