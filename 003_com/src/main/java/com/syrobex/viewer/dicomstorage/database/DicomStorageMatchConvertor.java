/*
 * Turns search-framework triplets (key, operator, value) into SQL condition fragments for the
 * local DICOM storage database. toSql picks a helper by operator identity. TRUE and EXACTLYIN are
 * delegated to the superclass, and any other unlisted operator throws. Each helper trims the value
 * and doubles single quotes so it stays inside one quoted literal, while the key is inserted as
 * given.
 */
package com.syrobex.viewer.dicomstorage.database;

import DataModels.SearchFramework.MatchConvertor;
import DataModels.SearchFramework.Operator;

import java.util.Iterator;

/**
 * Class derived from MatchConvertor to construct SQL like queries
 * for the DicomStorage database. Provides conversion utilities for
 * each relation / operator.
 */
public class DicomStorageMatchConvertor extends MatchConvertor {

    /**
     * Convert a triplet (k, op, v) to an SQL like sub-condition.
     * @param op Relation operator.
     * @param key Attribute under study.
     * @param value Attribute value.
     * @return An SQL-like condition for the triplet (k, op, v).
     */
    @Override
    public String toSql(Operator op, String key, String value) {
        // Operators are compared by reference, so only the shared Operator constants match.
        if (Operator.TRUE == op) {
            return super.toSql(op, key, value);
        }
        if (Operator.EQUALS == op) {
            return equalsToSql(key, value);
        }
        if (Operator.CONTAINSALL == op) {
            return containsAllToSql(key, value);
        }
        if (Operator.CONTAINSANY == op) {
            return containsAnyToSql(key, value);
        }
        if (Operator.CONTAINSNONE == op) {
            return containsNoneToSql(key, value);
        }
        if (Operator.BEGINS == op) {
            return beginsToSql(key, value);
        }
        if (Operator.LESSEQUAL == op) {
            return lessEqualToSql(key, value);
        }
        if (Operator.LESS == op) {
            return lessToSql(key, value);
        }
        if (Operator.GREATEREQUAL == op) {
            return greaterEqualToSql(key, value);
        }
        if (Operator.GREATER == op) {
            return greaterToSql(key, value);
        }
        if (Operator.SIMPLE_MATCH == op) {
            return simpleMatch(key, value);
        }
        if (Operator.EXACTLYIN == op) {
            return super.toSql(op, key, value);
        }
        // Reached for any operator not listed above. The exception message includes the operator.
        throw new UnsupportedOperationException("Unsupported operator: " + op);
    }

    private String equalsToSql(String key, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append(" = '");
        // Example: key name with value " O'Brien " becomes name = 'O''Brien'.
        sb.append(value.trim().replace("'", "''"));
        sb.append("'");
        return sb.toString();
    }

    private String containsAllToSql(String key, String values) {
        return containsToSql("and", key, values);
    }

    /**
     * Values are split by Operator.splitOperand, and each operand becomes a parenthesized LIKE
     * '%v%' test, joined by the given word. Example: operands ab and cd joined with "and" give ( k
     * like '%ab%' ) and ( k like '%cd%' ). Unlike the other helpers, the key is trimmed here. No
     * operands yield an empty string.
     */
    private String containsToSql(String joinCondition, String key, String values) {
        StringBuffer sb = new StringBuffer();
        Iterator it = Operator.splitOperand(values).iterator();
        while (it.hasNext()) {
            String v = (String) it.next();
            sb.append("( ").append(key.trim()).append(" like '%").append(v.trim().replace("'", "''")).append("%'")
                    .append(" )");
            if (it.hasNext()) {
                sb.append(" ").append(joinCondition).append(" ");
            }
        }
        return sb.toString();
    }

    private String containsAnyToSql(String key, String values) {
        return containsToSql("or", key, values);
    }

    private String containsNoneToSql(String key, String values) {
        StringBuilder sb = new StringBuilder();
        // Negates the whole OR chain, so a row matches only if it contains none of the operands,
        // e.g. not ( ( k like '%ab%' ) or ( k like '%cd%' ) ).
        sb.append("not ( ").append(containsAnyToSql(key, values)).append( " )");
        return sb.toString();
    }

    private String beginsToSql(String key, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append(" like '");
        sb.append(value.trim().replace("'", "''"));
        // The wildcard is appended only at the end, giving a prefix match: "Sm" becomes k like
        // 'Sm%'.
        sb.append("%'");
        return sb.toString();
    }

    private String lessEqualToSql(String key, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        // Like the other comparison helpers, the value is always compared as a quoted literal,
        // never as a bare number.
        sb.append(" <= '");
        sb.append(value.trim().replace("'", "''"));
        sb.append("'");
        return sb.toString();
    }

    private String lessToSql(String key, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append(" < '");
        sb.append(value.trim().replace("'", "''"));
        sb.append("'");
        return sb.toString();
    }

    private String greaterEqualToSql(String key, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append(" >= '");
        sb.append(value.trim().replace("'", "''"));
        sb.append("'");
        return sb.toString();
    }

    private String greaterToSql(String key, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append(" > '");
        sb.append(value.trim().replace("'", "''"));
        sb.append("'");
        return sb.toString();
    }

    @Override
    protected String simpleMatch(String key, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append(" like '");
        // The value is prepared by the superclass's convertSimpleMatchValue rather than by the
        // quote doubling used above.
        sb.append(convertSimpleMatchValue(value));
        sb.append("'");
        // The Java string "\\" is a single backslash, which this clause declares as the LIKE
        // escape character for the converted value.
        sb.append(" ESCAPE '\\'");
        return sb.toString();
    }
}
