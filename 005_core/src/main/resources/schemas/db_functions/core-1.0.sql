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

-- Version 1.0 is in place once this has run (once only: the row stays over later runs).
INSERT INTO public.schema_version ( major_version, minor_version, migration_start, migration_end )
    SELECT 1, 0, now(), now()
    WHERE NOT EXISTS ( SELECT 1 FROM public.schema_version WHERE major_version = 1 AND minor_version = 0 );
