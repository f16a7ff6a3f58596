package XmlSchema;

/**
 * The version of the report viewer (GartaTro) schema this client reads: the server must send the
 * same major version.
 */
public class ReportViewerXmlSchema
{
    public static final int SCHEMA_VERSION_MAJOR = 2;
    public static final int SCHEMA_VERSION_MINOR = 4;

    public static String getSchemaVersion()
    {
        return SCHEMA_VERSION_MAJOR + "." + SCHEMA_VERSION_MINOR;
    }
}
