/*
 * Static helpers, each of which reads one property from the source and writes a copy of it into
 * the replica. A null value stays null. The casts assume the property holds the expected type, and
 * throw ClassCastException otherwise.
 */
package com.syrobex.datamodels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Copies property values from a model into its replica so that the two share no mutable value:
 * dates and lists are copied, replicable models are replicated.
 */
public final class DataModelReplicationUtils {
    private DataModelReplicationUtils() {
    }

    public static void replicateDate(DataModel source, DataModel replica, ModelProperty property) {
        Date date = (Date) source.getProperty(property);
        // The date is rebuilt from its milliseconds, so changing the replica's date cannot alter
        // the source's.
        replica.setProperty(property, date == null ? null : new Date(date.getTime()));
    }

    public static void replicateList(DataModel source, DataModel replica, ModelProperty property) {
        Collection list = (Collection) source.getProperty(property);
        // Only the list is copied; its elements are shared with the source, and the copy is always
        // an ArrayList.
        replica.setProperty(property, list == null ? null : new ArrayList(list));
    }

    public static void replicateReplicableProperty(DataModel source, DataModel replica, ModelProperty property) {
        ReplicableDataModel model = (ReplicableDataModel) source.getProperty(property);
        replica.setProperty(property, model == null ? null : model.replicate());
    }

    public static void replicateReplicableDataModelCollection(DataModel source, DataModel replica,
            ModelProperty property) {
        Collection models = (Collection) source.getProperty(property);
        if (models == null) {
            replica.setProperty(property, null);
            return;
        }
        List replicas = new ArrayList(models.size());
        // Each element is replicated in order. A null or non-replicable element throws before
        // setProperty runs, so the replica keeps its previous value.
        for (Object model : models) {
            replicas.add(((ReplicableDataModel) model).replicate());
        }
        replica.setProperty(property, replicas);
    }
}
