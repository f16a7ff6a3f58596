package com.syrobex.tools.lib.datasupplier;

import FileUtilities.FileOperations;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Saves the stream into a file first, then has the wrapped producer read the file, so that its
 * suppliers can read their data back from the file later.
 */
public class FileBackedDataSupplierListProducer implements DataSupplierListProducer {
    private final File mFile;
    protected final DataSupplierListProducer mProducer;

    public FileBackedDataSupplierListProducer(File file, DataSupplierListProducer producer) {
        mFile = file;
        mProducer = producer;
    }

    public List listFromInputStream(InputStream inputStream, long length) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(mFile));
        try {
            if (length < 0) {
                FileOperations.copy(inputStream, out);
            } else {
                FileOperations.copy(inputStream, out, length);
            }
        } finally {
            out.close();
        }
        InputStream in = new BufferedInputStream(new FileInputStream(mFile));
        try {
            return mProducer.listFromInputStream(in, mFile.length());
        } finally {
            in.close();
        }
    }
}
