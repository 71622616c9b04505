/*
 * Conversions of the Realtime Database stand-in: values written into the tree (strings, booleans,
 * whole numbers as Long, other numbers as Double, maps in key order) and tree values read back as
 * the classes the app asks for, beans filled through their setters and public fields.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class ValueMapper {

    /**
     * Firebase's key order: keys that read as 32-bit integers first, by value, then the others as
     * strings.
     */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInteger(a);
            Integer y = asInteger(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private ValueMapper() {
    }

    private static Integer asInteger(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    static String[] segments(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        if (trimmed.isEmpty()) {
            throw new DatabaseException("Invalid path: \"" + path + "\"");
        }
        return trimmed.split("/+");
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return System.currentTimeMillis();
            }
            Map<String, Object> tree = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) {
                    // Keys that are not strings are turned into text here, where the library
                    // refuses a map whose keys are not strings.
                    tree.put(String.valueOf(entry.getKey()), child);
                }
            }
            return tree.isEmpty() ? null : tree;
        }
        // Lists and beans are refused here, whereas the library's setValue also writes a List and
        // an object's public getters and fields.
        throw new DatabaseException("Cannot store a value of type " + value.getClass().getName());
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> tree = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            tree.put(entry.getKey(), copy(entry.getValue()));
        }
        return tree;
    }

    static <T> T convert(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        Object result;
        if (type == Object.class) {
            result = copy(value);
        } else if (type == String.class) {
            result = value instanceof String ? value : fail(value, type);
        } else if (type == Integer.class || type == int.class) {
            result = value instanceof Number ? (Object) ((Number) value).intValue() : fail(value, type);
        } else if (type == Long.class || type == long.class) {
            result = value instanceof Number ? (Object) ((Number) value).longValue() : fail(value, type);
        } else if (type == Double.class || type == double.class) {
            result = value instanceof Number ? (Object) ((Number) value).doubleValue() : fail(value, type);
        } else if (type == Boolean.class || type == boolean.class) {
            result = value instanceof Boolean ? value : fail(value, type);
        } else if (Map.class.isAssignableFrom(type)) {
            result = value instanceof Map ? new HashMap<>((Map<String, Object>) copy(value)) : fail(value, type);
        } else {
            result = value instanceof Map ? toBean((Map<String, Object>) value, type) : fail(value, type);
        }
        return (T) result;
    }

    private static Object fail(Object value, Class<?> type) {
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                + " to " + type.getSimpleName());
    }

    private static <T> T toBean(Map<String, Object> map, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Method setter = findSetter(type, entry.getKey());
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                try {
                    Field field = type.getField(entry.getKey());
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Exclude.class)) {
                        field.set(bean, convert(entry.getValue(), field.getType()));
                    }
                } catch (NoSuchFieldException unknownKey) {
                    // keys that the class does not have are ignored
                }
            }
            return bean;
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw new DatabaseException("Cannot fill " + type.getName(), e);
        }
    }

    private static Method findSetter(Class<?> type, String property) {
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1
                    && !method.isAnnotationPresent(Exclude.class)) {
                return method;
            }
        }
        return null;
    }
}
