/*
 * Enumerates report formats as type-safe enum values. Each carries a name and the file extension
 * used for that format. fromString resolves a stored name back to an instance, and
 * getCanonicalValues lists all of them.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.google.common.base.Preconditions;
import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class ReportType extends TypeSafeEnum {

    public static ReportType CDA = new ReportType("CDA", "cda");
    public static ReportType IMS_HTML = new ReportType("IMS_HTML", "html");
    /**
     * Two types can share an extension, so the extension alone does not identify the type.
     * IMS_HTML and RIS_HTML both use "html".
     */
    public static ReportType RIS_HTML = new ReportType("RIS_HTML", "html");
    public static ReportType STRING = new ReportType("STRING", "txt");

    private final String mExtension;

    /**
     * Gives a type created without an extension the extension "unknown".
     */
    private ReportType(String name) {
        this(name, "unknown");
    }

    private ReportType(String name, String extension) {
        super(Preconditions.checkNotNull(name));
        mExtension = Preconditions.checkNotNull(extension);
    }

    public String getExtension() {
        return mExtension;
    }

    /**
     * Returns the bare name, so the name is what string concatenation and logging show.
     */
    @Override
    public String toString() {
        return getName();
    }

    public static ReportType fromString(String name) {
        return (ReportType)fromString(ReportType.class, name);
    }

    public static Map getCanonicalValues() {
        return TypeSafeEnum.getCanonicalValues(ReportType.class);
    }
}
