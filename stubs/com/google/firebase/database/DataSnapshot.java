package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database snapshot, which no registry serves: a copy of one
 * location of the in-memory tree taken when the event was raised.
 */
public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.key();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    /** The value as the given type; a bean is filled through its public setters (names matched ignoring case). */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    private static Object convert(Object v, Class<?> type) {
        if (v == null) {
            return null;
        }
        if (v instanceof Map) {
            return toBean((Map<?, ?>) v, type);
        }
        if (type == String.class) {
            return String.valueOf(v);
        }
        if (type == Long.class || type == long.class) {
            return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString());
        }
        if (type == Integer.class || type == int.class) {
            return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString());
        }
        if (type == Double.class || type == double.class) {
            return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString());
        }
        if (type == Boolean.class || type == boolean.class) {
            return v instanceof Boolean ? v : Boolean.parseBoolean(v.toString());
        }
        throw new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to " + type.getName());
    }

    private static Object toBean(Map<?, ?> map, Class<?> type) {
        try {
            Object bean = type.getDeclaredConstructor().newInstance();
            for (Method m : type.getMethods()) {
                if (m.getName().length() > 3 && m.getName().startsWith("set") && m.getParameterTypes().length == 1) {
                    String property = m.getName().substring(3);
                    for (Map.Entry<?, ?> e : map.entrySet()) {
                        if (property.equalsIgnoreCase((String) e.getKey())) {
                            m.invoke(bean, convert(e.getValue(), m.getParameterTypes()[0]));
                        }
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to convert a map to " + type.getName(), e);
        }
    }
}
