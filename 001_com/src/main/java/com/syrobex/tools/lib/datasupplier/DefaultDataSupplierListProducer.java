package com.syrobex.tools.lib.datasupplier;

import com.google.common.base.Predicate;
import com.syrobex.tools.lib.datastore.DataCreator;
import com.syrobex.tools.lib.io.CustomZipInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

/**
 * Reads a zip stream and has a supplier made for each entry the predicate accepts, while the stream
 * is positioned on that entry.
 */
public class DefaultDataSupplierListProducer implements DataSupplierListProducer {

    /**
     * Makes the supplier of one entry; it may read the entry's data from the stream now.
     */
    public interface DataSupplierFactory {
        DataSupplier create(CustomZipInputStream.CustomZipEntry entry, CustomZipInputStream inputStream,
                DataCreator dataCreator) throws IOException;
    }

    private final Predicate mPredicate;
    private final DataCreator mDataCreator;
    private final DataSupplierFactory mSupplierFactory;

    public DefaultDataSupplierListProducer(Predicate predicate, DataCreator dataCreator,
            DataSupplierFactory supplierFactory) {
        mPredicate = predicate;
        mDataCreator = dataCreator;
        mSupplierFactory = supplierFactory;
    }

    public List listFromInputStream(InputStream inputStream, long length) throws IOException {
        final CustomZipInputStream zipInputStream = new CustomZipInputStream(inputStream, length);
        final List suppliers = new ArrayList();
        zipInputStream.forEach(new CustomZipInputStream.CustomZipEntryVisitor() {
            public void visit(CustomZipInputStream.CustomZipEntry entry) throws IOException {
                if (mPredicate.apply((ZipEntry) entry)) {
                    suppliers.add(mSupplierFactory.create(entry, zipInputStream, mDataCreator));
                }
            }
        });
        return suppliers;
    }
}
