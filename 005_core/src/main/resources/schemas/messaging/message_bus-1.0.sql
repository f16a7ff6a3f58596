-- Message bus schema, version 1.0. Filled in: the DBMS UUID (in the schema comment), then the owning role.
-- The rows of message_list are read and written by MessageBusApiImpl; a row is the sent copy
-- (sender_state), the received copy (receiver_state) or both when sent locally. States: 1 new,
-- 2 in transit, 3 acked, 4 read, 5 error, 6 in progress. Notifications go out with NOTIFY on
-- message_sender_channel and message_receiver_channel, which need no objects here.
CREATE SCHEMA message_bus AUTHORIZATION {1};
COMMENT ON SCHEMA message_bus IS 'Message bus of DBMS {0}';

CREATE TABLE message_bus.schema_version (
    major_version integer NOT NULL,
    minor_version integer NOT NULL,
    migration_start timestamp with time zone NOT NULL,
    migration_end timestamp with time zone,
    PRIMARY KEY ( major_version, minor_version )
);

CREATE TABLE message_bus.message_list (
    id bigserial PRIMARY KEY,
    command_id uuid NOT NULL,
    source_id uuid NOT NULL,
    dest_app_id uuid NOT NULL,
    dest_service_name text NOT NULL,
    sender_state integer,
    receiver_state integer,
    create_time timestamp with time zone NOT NULL DEFAULT now(),
    transmit_time timestamp with time zone,
    command_wire_id integer,
    protocol_wire_id integer,
    command_type integer,
    message bytea
);

ALTER TABLE message_bus.schema_version OWNER TO {1};
ALTER TABLE message_bus.message_list OWNER TO {1};

-- endInitialMigration closes this migration.
INSERT INTO message_bus.schema_version ( major_version, minor_version, migration_start ) VALUES ( 1, 0, now() );
