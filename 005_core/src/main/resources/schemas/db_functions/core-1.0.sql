-- Shared objects of the public schema, version 1.0, run again on each refresh, so every
-- statement may run over an earlier run. The public schema is administered like the others, so
-- it keeps its migrations in a schema_version table of the same form.
CREATE TABLE IF NOT EXISTS public.schema_version (
    major_version integer NOT NULL,
    minor_version integer NOT NULL,
    migration_start timestamp with time zone NOT NULL,
    migration_end timestamp with time zone,
    PRIMARY KEY ( major_version, minor_version )
);
