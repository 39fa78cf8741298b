/*
 * Upgrades the Realm schema one version at a time up to REALM_SCHEMA_VERSION, 3. Each if block
 * handles one step and increments oldVersion so the next block runs, so a version 0 database
 * passes through all three steps in order.
 */
package com.torsara.mboni.db.models;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Class to hold the changes that occur during migration
 */
public class MyMigration implements RealmMigration{
    //REALM database schema version
    public static final int REALM_SCHEMA_VERSION = 3;

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        // DynamicRealm exposes an editable schema
        RealmSchema schema = realm.getSchema();
        // Migrate from version 0 to version 1
        if (oldVersion == 0) {
            // Version 0 to 1: token becomes User's primary key, and Location drops its
            // localAudioPath field.
            schema.get("User")
                    .addPrimaryKey("token");

            schema.get("Location").removeField("localAudioPath");
            oldVersion++;
        }
        if (oldVersion == 1) {
            RealmObjectSchema locationSchema = schema.get("Location");

            // Version 1 to 2 creates the LocationType table, whose myLocations list links to
            // Location, and adds monTypeId to Location.
            schema.create("LocationType")
                    .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                    .addField("nom", String.class)
                    .addField("featured", boolean.class)
                    .addRealmListField("myLocations", locationSchema);

            locationSchema.addField("monTypeId", long.class);

            oldVersion++;
        }

        //Add other unique id
        if (oldVersion == 2) {
            // Version 2 to 3 adds an otherID string field to User.
            RealmObjectSchema user = schema.get("User");
            user.addField("otherID", String.class);
            oldVersion++;
        }
    }
}
