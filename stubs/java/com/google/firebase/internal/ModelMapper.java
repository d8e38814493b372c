// Stand-in helper shared by the Firebase Realtime Database and Firestore stand-ins (the real clients
// are not served by the registry): turns model objects into plain values (String, Boolean, Long,
// Double, Map, List) by their public getters and public fields, and plain values back into model
// classes through a no-arg constructor and setters or public fields, as the Firebase clients do.
package com.google.firebase.internal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ModelMapper {
    private ModelMapper() {
    }

    /** A plain copy of v: null, String, Boolean, Long, Double, Map<String,Object> or List<Object>. */
    public static Object toPlain(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Double || v instanceof Float) return ((Number) v).doubleValue();
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Character || v instanceof Enum) return v.toString();
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) out.put(String.valueOf(e.getKey()), toPlain(e.getValue()));
            return out;
        }
        if (v instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Collection<?>) v) out.add(toPlain(o));
            return out;
        }
        // Arrays are turned into lists here, unlike the Firebase clients, which throw when asked
        // to serialize an array.
        if (v.getClass().isArray()) {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < java.lang.reflect.Array.getLength(v); i++) out.add(toPlain(java.lang.reflect.Array.get(v, i)));
            return out;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            for (Method m : v.getClass().getMethods()) {
                String name = getterProperty(m);
                // Annotations such as @Exclude and @PropertyName are not read here, unlike the
                // Firebase clients, so every public getter becomes a field under its own derived
                // name.
                if (name != null) out.put(name, toPlain(m.invoke(v)));
            }
            for (Field f : v.getClass().getFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !out.containsKey(f.getName())) {
                    out.put(f.getName(), toPlain(f.get(v)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize " + v.getClass().getName(), e);
        }
        return out;
    }

    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.getDeclaringClass() == Object.class) return null;
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3 && m.getReturnType() != void.class) return decapitalize(n.substring(3));
        if (n.startsWith("is") && n.length() > 2 && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            return decapitalize(n.substring(2));
        }
        return null;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    /** Converts a plain value into the given type, converting numbers and strings as needed. */
    @SuppressWarnings("unchecked")
    public static <T> T fromPlain(Object v, Type type) {
        return (T) convert(v, type);
    }

    private static Object convert(Object v, Type type) {
        Class<?> c = raw(type);
        if (v == null) return null;
        if (c == Object.class) return v;
        // A non-string value becomes a String through toString here, and a whole double is written
        // without a fraction (5.0 gives "5"), unlike the Firebase clients, which throw when a
        // non-string value is read into a String.
        if (c == String.class) return v instanceof Double && (Double) v == Math.rint((Double) v) && !Double.isInfinite((Double) v)
                ? String.valueOf(((Double) v).longValue()) : v.toString();
        if (c == Boolean.class || c == boolean.class) return v instanceof Boolean ? v : Boolean.valueOf(v.toString());
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            // Strings are parsed as numbers here ("42" gives 42), unlike the Firebase clients,
            // which throw when a string is read into a numeric type.
            Number n = v instanceof Number ? (Number) v : Double.valueOf(v.toString().trim());
            // intValue wraps a long outside the int range here, so 3000000000L gives -1294967296,
            // unlike the Firebase clients, which throw for a value outside the 32-bit range.
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == long.class || c == Long.class) return n.longValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            if (c == float.class || c == Float.class) return n.floatValue();
            if (c == short.class || c == Short.class) return n.shortValue();
            if (c == byte.class || c == Byte.class) return n.byteValue();
        }
        if (c.isEnum()) return enumValue(c, v.toString());
        try {
            if (Map.class.isAssignableFrom(c)) {
                Map<String, Object> out = c.isAssignableFrom(LinkedHashMap.class) ? new LinkedHashMap<>() : newInstance(c);
                for (Map.Entry<?, ?> e : asMap(v, c).entrySet()) out.put(String.valueOf(e.getKey()), convert(e.getValue(), typeArg(type, 1)));
                return out;
            }
            if (Collection.class.isAssignableFrom(c)) {
                Collection<Object> out = c.isAssignableFrom(ArrayList.class) ? new ArrayList<>() : newInstance(c);
                Collection<?> in = v instanceof Map ? ((Map<?, ?>) v).values() : (Collection<?>) v;
                for (Object o : in) out.add(convert(o, typeArg(type, 0)));
                return out;
            }
            Object bean = newInstance(c);
            for (Map.Entry<?, ?> e : asMap(v, c).entrySet()) setProperty(bean, String.valueOf(e.getKey()), e.getValue());
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize to " + c.getName(), e);
        }
    }

    private static void setProperty(Object bean, String name, Object value) throws ReflectiveOperationException {
        for (Method m : bean.getClass().getMethods()) {
            String n = m.getName();
            if (n.startsWith("set") && n.length() > 3 && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())
                    && decapitalize(n.substring(3)).equals(name)) {
                Object arg = convert(value, m.getGenericParameterTypes()[0]);
                if (arg != null || !m.getParameterTypes()[0].isPrimitive()) m.invoke(bean, arg);
                return;
            }
        }
        for (Field f : bean.getClass().getFields()) {
            if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) {
                Object arg = convert(value, f.getGenericType());
                if (arg != null || !f.getType().isPrimitive()) f.set(bean, arg);
                return;
            }
        }
        // like the real clients, a value with no setter or field is skipped
    }

    private static Map<?, ?> asMap(Object v, Class<?> c) {
        if (!(v instanceof Map)) {
            throw new RuntimeException("Can't convert object of type " + v.getClass().getName() + " to type " + c.getName());
        }
        return (Map<?, ?>) v;
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<?> c) throws ReflectiveOperationException {
        Constructor<?> k = c.getDeclaredConstructor();
        k.setAccessible(true);
        return (T) k.newInstance();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> c, String name) {
        return Enum.valueOf((Class) c, name);
    }

    private static Class<?> raw(Type t) {
        if (t instanceof Class) return (Class<?>) t;
        if (t instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) t).getRawType();
        return Object.class;
    }

    private static Type typeArg(Type t, int i) {
        if (t instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) t).getActualTypeArguments();
            if (i < args.length) return args[i];
        }
        return Object.class;
    }

    /** A deep copy of a plain value, so a snapshot does not change with later writes. */
    public static Object copy(Object v) {
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) out.put(String.valueOf(e.getKey()), copy(e.getValue()));
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) v) out.add(copy(o));
            return out;
        }
        return v;
    }
}
