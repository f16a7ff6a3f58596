-- Stand-in for the pg_stat_activity view of PostgreSQL 9.5, which the library reads (its "waiting"
-- column is gone since 9.6): a view of that name and form in the schema pg95, which the database's
-- search path names ahead of pg_catalog. "waiting" is true while the session waits for a lock.
-- atlasPgCreate runs it in each database it creates.
CREATE SCHEMA pg95;
CREATE VIEW pg95.pg_stat_activity AS
    SELECT datid, datname, pid, usesysid, usename, application_name, client_addr, client_hostname,
           client_port, backend_start, xact_start, query_start, state_change,
           coalesce(wait_event_type = 'Lock', false) AS waiting, state, backend_xid, backend_xmin, query
    FROM pg_catalog.pg_stat_activity;
GRANT USAGE ON SCHEMA pg95 TO PUBLIC;
GRANT SELECT ON pg95.pg_stat_activity TO PUBLIC;
DO $$ BEGIN
    EXECUTE format('ALTER DATABASE %I SET search_path = "$user", public, pg95, pg_catalog', current_database());
END $$;
