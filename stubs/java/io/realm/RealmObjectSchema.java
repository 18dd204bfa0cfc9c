// Stand-in for Realm Java's io.realm.RealmObjectSchema: records the names of a class's fields and its primary key.
package io.realm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RealmObjectSchema {

    private final Set<String> fields = new HashSet<>();
    private String primaryKey;

    /**
     * Ignores fieldType and accepts a repeated name silently, unlike Realm Java, which throws
     * IllegalArgumentException for an existing field name.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        fields.add(fieldName);
        if (Arrays.asList(attributes).contains(FieldAttribute.PRIMARY_KEY)) {
            primaryKey = fieldName;
        }
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, Class<?> primitiveType) {
        fields.add(fieldName);
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        fields.add(fieldName);
        return this;
    }

    public boolean hasField(String fieldName) {
        return fields.contains(fieldName);
    }

    public String getPrimaryKey() {
        return primaryKey;
    }
}
