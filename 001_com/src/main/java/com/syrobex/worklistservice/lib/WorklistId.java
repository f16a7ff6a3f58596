/*
 * Type-safe string-keyed identifiers for worklists, built on TypeSafeEnum, with static lookup by
 * key and a map of all canonical values.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class WorklistId extends TypeSafeEnum
{
    private WorklistId(String id)
    {
        super(id);
    }

    public static WorklistId NOT_READY = new WorklistId("not ready");
    public static WorklistId READY = new WorklistId("ready");
    public static WorklistId DICTATED_BY_ME = new WorklistId("dictated by me");
    public static WorklistId OVERVIEW = new WorklistId("overview");

    public static final WorklistId POINT_QUERY_INTERNAL = new WorklistId("!!point query");

    /**
     * Delegates to TypeSafeEnum's class-keyed lookup and casts the result back to WorklistId.
     */
    public static WorklistId fromString(String key)
    {
        return (WorklistId)TypeSafeEnum.fromString(WorklistId.class, key);
    }

    public static Map getCanonicalvalues()
    {
        return TypeSafeEnum.getCanonicalValues(WorklistId.class);
    }
}
