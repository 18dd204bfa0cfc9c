/*
 * Checks DatabaseMigration on a DynamicRealm opened with the default configuration. From version
 * 0, every model class named in the first test gets, checked by reflection, a schema field for
 * each field Realm would store, plus the expected primary keys. From 780000, only the expiry
 * changes are applied to a schema holding two empty classes.
 */
package telsavio.apps.eschoolshelves.DatabasePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.DateObject;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.GetEBookConfigResponse;
import telsavio.apps.eschoolshelves.DatabaseObjects.OfflineEBookObjectDB;
import telsavio.apps.eschoolshelves.DatabaseObjects.Users;

import io.realm.DynamicRealm;
import io.realm.RealmConfiguration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.annotations.Ignore;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DatabaseMigrationTest {

    /**
     * Each test instance opens its own dynamic Realm, and the schema is taken from it.
     */
    private final DynamicRealm dynamicRealm = DynamicRealm.getInstance(new RealmConfiguration.Builder().build());
    private final RealmSchema schema = dynamicRealm.getSchema();

    /** From version 0 every step runs, leaving each migrated class with every field its model stores. */
    @Test
    public void migrateFromZeroGivesEveryStoredFieldOfTheModels() {
        // Migrates from 0 to 800000, so every step in that range runs.
        new DatabaseMigration().migrate(dynamicRealm, 0, 800000);

        for (Class<?> model : new Class<?>[]{GetEBookConfigResponse.class, OfflineEBookObjectDB.class, Users.class, DateObject.class}) {
            RealmObjectSchema objectSchema = schema.get(model.getSimpleName());
            for (Field field : model.getDeclaredFields()) {
                // Realm stores neither static fields nor @Ignore fields, so they are skipped.
                if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Ignore.class)) {
                    assertTrue(model.getSimpleName() + "." + field.getName(), objectSchema.hasField(field.getName()));
                }
            }
        }
        // The migration must also set these primary keys.
        assertEquals("eBookCode", schema.get("OfflineEBookObjectDB").getPrimaryKey());
        assertEquals("generatedUserKey", schema.get("Users").getPrimaryKey());
    }

    @Test
    public void migrateFrom780000RunsOnlyTheExpiryStep() {
        // Creates as empty classes the two classes the expiry step adds fields to.
        schema.create("GetEBookConfigResponse");
        schema.create("OfflineEBookObjectDB");

        new DatabaseMigration().migrate(dynamicRealm, 780000, 800000);

        assertTrue(schema.get("DateObject").hasField("seconds"));
        assertTrue(schema.get("GetEBookConfigResponse").hasField("expired"));
        assertTrue(schema.get("GetEBookConfigResponse").hasField("expiryDate"));
        assertTrue(schema.get("OfflineEBookObjectDB").hasField("expiryDate"));
        // Fields from earlier steps are not added, and Users is not created at all.
        assertFalse(schema.get("OfflineEBookObjectDB").hasField("ebookLocalStorage"));
        assertNull(schema.get("Users"));
    }
}
