/*
 * Upgrades the app's local Realm database schema when the stored schema version is older than the
 * running one. migrate checks the old version against four ascending thresholds, and each block it
 * enters creates classes or adds fields through the private and public helpers. Later blocks rely
 * on classes made by earlier ones: the field additions target OfflineEBookObjectDB and
 * GetEBookConfigResponse, and the expiry step links both to a DateObject class created first. The
 * field-adding helpers skip a class that is absent or that already has its marker field, so those
 * steps do nothing on a schema that already has them.
 */
package telsavio.apps.eschoolshelves.DatabasePackage;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class DatabaseMigration implements RealmMigration {
    public DatabaseMigration() {

    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        RealmSchema schema = realm.getSchema();
        if (oldVersion < 740000L) {
            //create GetEBookConfigResponse Class on DataBase
            createGetEBookConfigResponse(schema);
            //create OfflineEBookObjectDB Class on DataBase
            createOfflineEBookObjectDB(schema);
            oldVersion++;
        }

        if (oldVersion < 760000L) {
            //create User Class on DataBase
            createUsersObjectDB(schema);
            // Adds isDemo and downloadedThumbsIndexes to the OfflineEBookObjectDB class that the
            // first block creates for older databases.
            migrateOfflineEBookObjectDB(schema);
            oldVersion++;
        }
        if (oldVersion < 780000L) {
            migrateOfflineEBookObjectDBebookLocalStorage(schema);
            oldVersion++;
        }
        // This last block does not change oldVersion, since no check follows it.
        if (oldVersion < 800000L) {
            //create Expiry Date Class
            createDateObject(schema);
            //migrate GetEBookConfigResponse to add expiry field
            migrateGetEBookConfigResponseExpiry(schema);
            //migrate OfflineEBookObjectDB to add expiry field
            migrateOfflineEBookObjectDBExpiry(schema);
        }

    }

    /**
     * Creates the class holding one e-book configuration response. It has flags, config and editor
     * strings, a lastUpdate long and user and student hash ids, and no primary key.
     */
    private void createGetEBookConfigResponse(RealmSchema schema) {
        RealmObjectSchema getEBookConfigResponse = schema.create("GetEBookConfigResponse");
        getEBookConfigResponse
                .addField("accessibleBook", boolean.class)
                .addField("bookConfig", String.class)
                .addField("ols", String.class)
                .addField("editor", String.class)
                .addField("ebookLocalStorage", String.class)
                .addField("lastUpdate", long.class)
                .addField("eBookMediaUploadService", String.class)
                .addField("eBookDemo", boolean.class)
                .addField("ebookNewName", String.class)
                .addField("userHashId", String.class)
                .addField("studentHashId", String.class)
                .addField("authToken", String.class);
    }

    /**
     * eBookCode is the primary key, so each book code maps to one stored record. The list of
     * downloaded page indexes is stored as strings.
     */
    private void createOfflineEBookObjectDB(RealmSchema schema) {
        RealmObjectSchema offlineEBookObjectDB = schema.create("OfflineEBookObjectDB");
        offlineEBookObjectDB
                .addField("eBookCode", String.class, FieldAttribute.PRIMARY_KEY)
                .addField("bookConfig", String.class)
                .addField("editor", String.class)
                .addField("downloadStatus", Integer.class)
                .addField("lastUpdate", long.class)
                .addRealmListField("downloadedPagesIndexes", String.class);

    }

    /**
     * generatedUserKey is the primary key. The name and section fields each come in Ar, En and Fr
     * variants.
     */
    private void createUsersObjectDB(RealmSchema schema) {
        RealmObjectSchema usersObjectDB = schema.create("Users");
        usersObjectDB
                .addField("generatedUserKey", String.class, FieldAttribute.PRIMARY_KEY)
                .addField("id1", Integer.class)
                .addField("id2", Integer.class)
                .addField("sessionId", Integer.class)
                .addField("userNumber", String.class)
                .addField("authToken", String.class)
                .addField("userHashId", String.class)
                .addField("profileImageURL", String.class)
                .addField("fullNameAr", String.class)
                .addField("fullNameEn", String.class)
                .addField("fullNameFr", String.class)
                .addField("firstNameEn", String.class)
                .addField("firstNameAr", String.class)
                .addField("firstNameFr", String.class)
                .addField("middleNameEn", String.class)
                .addField("middleNameAr", String.class)
                .addField("middleNameFr", String.class)
                .addField("lastNameEn", String.class)
                .addField("lastNameAr", String.class)
                .addField("lastNameFr", String.class)
                .addField("sectionNameAr", String.class)
                .addField("sectionNameEn", String.class)
                .addField("sectionNameFr", String.class);
    }

    public void migrateOfflineEBookObjectDB(RealmSchema schema) {
        RealmObjectSchema offlineEBookObjectDB = schema.get("OfflineEBookObjectDB");
        // Only isDemo is checked, but both isDemo and downloadedThumbsIndexes are added when it is
        // missing.
        if (offlineEBookObjectDB!=null && !offlineEBookObjectDB.hasField("isDemo")) {
            offlineEBookObjectDB.addField("isDemo", boolean.class);
            offlineEBookObjectDB.addRealmListField("downloadedThumbsIndexes", String.class);
        }
    }

    public void migrateOfflineEBookObjectDBebookLocalStorage(RealmSchema schema) {
        RealmObjectSchema offlineEBookObjectDB = schema.get("OfflineEBookObjectDB");
        if (offlineEBookObjectDB!=null && !offlineEBookObjectDB.hasField("ebookLocalStorage")) {
            offlineEBookObjectDB.addField("ebookLocalStorage", String.class);

        }
    }

    /**
     * Stores a date and time both as strings and as separate int parts from day to seconds.
     */
    private void createDateObject(RealmSchema schema) {
        RealmObjectSchema dateObject = schema.create("DateObject");
        dateObject.addField("dateStr", String.class)
                .addField("timeStr", String.class)
                .addField("day", int.class)
                .addField("month", int.class)
                .addField("year", int.class)
                .addField("hour", int.class)
                .addField("minutes", int.class)
                .addField("seconds", int.class);
    }

    public void migrateGetEBookConfigResponseExpiry(RealmSchema schema) {
        RealmObjectSchema getEBookConfigResponse = schema.get("GetEBookConfigResponse");
        // The expired flag acts as the marker, and expiryDate is added only together with it. If
        // DateObject has not been created, the lookup just above the link returns null.
        if (getEBookConfigResponse!=null && !getEBookConfigResponse.hasField("expired")) {
            getEBookConfigResponse.addField("expired", boolean.class);
            RealmObjectSchema dateObject = schema.get("DateObject");
            getEBookConfigResponse.addRealmObjectField("expiryDate", dateObject);

        }
    }

    /**
     * Does the same as the GetEBookConfigResponse expiry step, but for OfflineEBookObjectDB.
     */
    public void migrateOfflineEBookObjectDBExpiry(RealmSchema schema) {
        RealmObjectSchema offlineEBookObjectDB = schema.get("OfflineEBookObjectDB");
        if (offlineEBookObjectDB!=null && !offlineEBookObjectDB.hasField("expired")) {
            offlineEBookObjectDB.addField("expired", boolean.class);
            RealmObjectSchema dateObject = schema.get("DateObject");
            offlineEBookObjectDB.addRealmObjectField("expiryDate", dateObject);

        }
    }

}
