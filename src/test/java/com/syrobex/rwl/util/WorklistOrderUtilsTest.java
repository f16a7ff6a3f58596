/*
 * Checks that support for patient insurance type is read from its own service property. The test
 * uses a proxy service whose getServiceProperties answers with a single-entry map set to true.
 */
package com.syrobex.rwl.util;

import static org.junit.Assert.assertTrue;

import com.syrobex.rwl.dataservice.WorklistDataService;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/**
 * The worklist columns offered by what the worklist server says it supports.
 */
public class WorklistOrderUtilsTest {

    @Test
    public void insuranceTypeSupportIsReadFromItsOwnServiceProperty() {
        Map properties = Collections.singletonMap("Patient Insurance Type Property Support", Boolean.TRUE);

        assertTrue(WorklistOrderUtils.isPatientInsuranceTypeSupported(
            (WorklistDataService) serving(WorklistDataService.class, properties)));
    }

    /**
     * Builds a proxy of the given interface. It answers getServiceProperties with the map, and any
     * other call with a further proxy of that method's return type. So whatever chain of getters
     * leads to a service object, its properties are the same map.
     */
    private static Object serving(Class type, Map properties) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type},
            (proxy, method, args) -> method.getName().equals("getServiceProperties")
                ? properties : serving(method.getReturnType(), properties));
    }
}
