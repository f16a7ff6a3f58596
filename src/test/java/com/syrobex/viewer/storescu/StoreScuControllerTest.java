/*
 * Drives the private processOutstandingSeries of StoreScuController by reflection after replacing
 * its private mSeriesMapper with a mapper whose reserveNextSeries always throws
 * DicomStorageMapperException. The pass must return after one failed reservation: a second call
 * throws AssertionError, and a pass that never returns fails on the 20-second timeout.
 */
package com.syrobex.viewer.storescu;

import static org.junit.Assert.assertEquals;

import com.syrobex.viewer.dicomstorage.database.DicomStorageMapperException;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeriesMapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class StoreScuControllerTest {

    /** The database is unreachable: the pass ends and is tried again later, not at once. */
    @Test(timeout = 20000)
    public void mapperErrorEndsThePass() throws Exception {
        final AtomicInteger reservations = new AtomicInteger();
        StoreScuController controller = new StoreScuController();
        Field mapper = StoreScuController.class.getDeclaredField("mSeriesMapper");
        mapper.setAccessible(true);
        mapper.set(controller, new OutgoingSeriesMapper() {
            @Override
            public OutgoingSeries reserveNextSeries() throws DicomStorageMapperException {
                if (reservations.incrementAndGet() > 1) {
                    throw new AssertionError("reserved again at once");
                }
                throw new DicomStorageMapperException("database unreachable");
            }
        });
        // getDeclaredMethod ties the test to this private name with no parameters. An
        // AssertionError thrown inside comes out of invoke wrapped in InvocationTargetException,
        // which still fails the test.
        Method process = StoreScuController.class.getDeclaredMethod("processOutstandingSeries");
        process.setAccessible(true);
        process.invoke(controller);
        assertEquals(1, reservations.get());
    }
}
