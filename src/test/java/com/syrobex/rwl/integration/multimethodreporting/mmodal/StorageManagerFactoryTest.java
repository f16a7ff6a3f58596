/*
 * Checks that createDefaultStorageManager throws IllegalStateException when the factory's home
 * folder is empty.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StorageManagerFactoryTest
{
    @Rule
    public TemporaryFolder mHome = new TemporaryFolder();

    @Test(expected = IllegalStateException.class)
    public void missingDefaultStorageManagerIsAnError()
    {
        // The fresh TemporaryFolder root contains no files.
        new StorageManagerFactory(mHome.getRoot()).createDefaultStorageManager();
    }
}
