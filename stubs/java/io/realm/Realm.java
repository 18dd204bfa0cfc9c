// Stand-in for Realm Java's io.realm.Realm (its native core cannot load on this JVM): an in-memory store.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A view of a configuration's store. A row holds its model's stored fields by Java field name,
 * links as row ids; each query builds new objects from the rows. A transaction works on a copy of
 * the rows, written back from the objects it handed out before each of its queries and at commit.
 * Objects read outside a transaction are read-only snapshots.
 */
public class Realm {

    /** A stored object: its class and its field values. */
    static final class Row extends HashMap<String, Object> {
        final Class<?> type;

        Row(Class<?> type, Map<String, Object> values) {
            super(values);
            this.type = type;
        }
    }

    final RealmConfiguration configuration;
    /** The transaction's copy of the rows; null outside a transaction. */
    private Map<Long, Row> transactionRows;
    private final List<RealmObject> handedOut = new ArrayList<>();

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void init(Context context) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        return createObject(clazz, null);
    }

    /** Throws when an object of this class with that primary key is already stored. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            if (primaryKeyValue != null) {
                primaryKey(clazz).set(object, primaryKeyValue);
            }
            rowOf(object, true);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Stores a copy of the object's stored fields; an object of this realm is left alone. */
    public void insert(RealmObject object) {
        try {
            rowOf(object, false);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs on the store's writer thread in call order; the callback is posted to this thread's Looper. */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        final Handler handler = new Handler(Looper.myLooper());
        configuration.writer.execute(() -> {
            Realm backgroundRealm = new Realm(configuration);
            backgroundRealm.transactionRows = new LinkedHashMap<>();
            configuration.rows.forEach((id, row) -> backgroundRealm.transactionRows.put(id, new Row(row.type, row)));
            try {
                transaction.execute(backgroundRealm);
                backgroundRealm.writeBack();
            } catch (Throwable error) {
                handler.post(() -> onError.onError(error));
                return;
            }
            configuration.rows = backgroundRealm.transactionRows;
            handler.post(onSuccess::onSuccess);
        });
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    Map<Long, Row> writableRows() {
        if (transactionRows == null) {
            throw new IllegalStateException("Not in a transaction");
        }
        return transactionRows;
    }

    <E extends RealmObject> RealmResults<E> findAll(Class<E> clazz, Map<String, Object> conditions) {
        try {
            if (transactionRows != null) {
                writeBack();
            }
            RealmResults<E> results = new RealmResults<>();
            for (Map.Entry<Long, Row> entry : rows().entrySet()) {
                if (entry.getValue().type == clazz && entry.getValue().entrySet().containsAll(conditions.entrySet())) {
                    results.add(clazz.cast(read(entry.getKey())));
                }
            }
            return results;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void deleteAll(List<?> objects) {
        for (Object object : objects) {
            ((RealmObject) object).deleteFromRealm();
        }
        objects.clear();
    }

    private Map<Long, Row> rows() {
        return transactionRows != null ? transactionRows : configuration.rows;
    }

    /** The row of this realm's object, else a new row copied from the object (which it then owns if own). */
    private long rowOf(RealmObject object, boolean own) throws ReflectiveOperationException {
        if (object.realm == this) {
            return object.rowId;
        }
        Map<Long, Row> rows = writableRows();
        Field key = primaryKey(object.getClass());
        for (Row row : rows.values()) {
            if (key != null && row.type == object.getClass() && Objects.equals(row.get(key.getName()), key.get(object))) {
                throw new IllegalArgumentException("Primary key value already exists: " + key.get(object));
            }
        }
        Row row = new Row(object.getClass(), new HashMap<>());
        for (Field field : fields(object.getClass())) {
            row.put(field.getName(), stored(field.get(object), own));
        }
        long id = ++configuration.lastRowId;
        rows.put(id, row);
        if (own) {
            own(object, id, row);
        }
        return id;
    }

    private Object stored(Object value, boolean own) throws ReflectiveOperationException {
        if (value instanceof RealmObject) {
            return rowOf((RealmObject) value, own);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(stored(element, own));
            }
            return list;
        }
        return value;
    }

    /** A new object built from a row, with the objects it links to built the same way. */
    private RealmObject read(long id) throws ReflectiveOperationException {
        Row row = rows().get(id);
        RealmObject object = (RealmObject) row.type.getDeclaredConstructor().newInstance();
        for (Field field : fields(row.type)) {
            Object value = row.get(field.getName());
            if (field.getType() == RealmList.class) {
                boolean links = RealmObject.class.isAssignableFrom(
                        (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]);
                RealmList<Object> list = new RealmList<>();
                for (Object stored : value == null ? List.of() : (List<?>) value) {
                    if (!links) {
                        list.add(stored);
                    } else if (rows().containsKey(stored)) {
                        list.add(read((Long) stored));
                    }
                }
                value = list;
            } else if (RealmObject.class.isAssignableFrom(field.getType())) {
                value = rows().containsKey(value) ? read((Long) value) : null;
            }
            field.set(object, value);
        }
        own(object, id, row);
        return object;
    }

    private void own(RealmObject object, long id, Row row) {
        object.realm = this;
        object.rowId = id;
        object.snapshot = new HashMap<>(row);
        if (transactionRows != null) {
            handedOut.add(object);
        }
    }

    /** Stores the fields that handed-out objects changed since they were built or last written back. */
    private void writeBack() throws ReflectiveOperationException {
        for (int i = 0; i < handedOut.size(); i++) {
            RealmObject object = handedOut.get(i);
            Row row = transactionRows.get(object.rowId);
            if (row == null) {
                continue;
            }
            for (Field field : fields(object.getClass())) {
                Object value = stored(field.get(object), true);
                if (!Objects.equals(value, object.snapshot.get(field.getName()))) {
                    row.put(field.getName(), value);
                    object.snapshot.put(field.getName(), value);
                }
            }
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }
}
