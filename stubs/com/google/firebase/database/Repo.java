/*
 * Holds one in-memory tree of nested key-ordered maps and the value listeners on it. Writes
 * replace or remove paths, prune empty maps and notify related listeners with a fresh snapshot
 * through the main looper. Reads return deep copies, so callers cannot change the tree.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Part of the stand-in for the Firebase Realtime Database client, which no registry serves: the
 * one in-memory tree of the process (nested maps, children in key order as the real client sorts
 * them) and the value listeners on it, told of changes on the main looper.
 */
final class Repo {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    // Keys that are 32-bit integers come first, in numeric order, then the others as strings.
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private final int[] lastRandomChars = new int[12];
    private long lastPushTime;

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static List<String> segments(String path) {
        List<String> list = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                list.add(s);
            }
        }
        return list;
    }

    static String join(String parent, String child) {
        return String.join("/", segments(parent + "/" + child));
    }

    static Object at(Object node, List<String> segs) {
        for (String s : segs) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(s);
        }
        return node;
    }

    synchronized Object read(String path) {
        return copy(at(root, segments(path)));
    }

    /** Writes each path of changes (null removes it), then tells the listeners concerned. */
    synchronized void write(Map<String, Object> changes) {
        for (Map.Entry<String, Object> e : changes.entrySet()) {
            root = put(root, segments(e.getKey()), 0, normalize(e.getValue()));
        }
        // Every listener whose path overlaps a written path is told, even when its value did not
        // change; the real client raises value events only on actual changes.
        for (Registration r : registrations) {
            for (String path : changes.keySet()) {
                if (related(r.query.path, path)) {
                    post(r.listener, r.query.snapshot());
                    break;
                }
            }
        }
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        post(listener, query.snapshot());
        if (!once) {
            registrations.add(new Registration(query, listener));
        }
    }

    /** Ends the value listener's registrations at this path: it is told of no later change. */
    synchronized void unlisten(String path, ValueEventListener listener) {
        registrations.removeIf(r -> r.listener == listener && r.query.path.equals(path));
    }

    /** A push key: 8 characters of time then 12 random ones, so later keys sort after earlier ones. */
    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            key.insert(0, PUSH_CHARS.charAt((int) (now % 64)));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandomChars[i] = random.nextInt(64);
            }
        } else {
            int i = 11;
            while (i > 0 && lastRandomChars[i] == 63) {
                lastRandomChars[i] = 0;
                i--;
            }
            lastRandomChars[i]++;
        }
        for (int i = 0; i < 12; i++) {
            key.append(PUSH_CHARS.charAt(lastRandomChars[i]));
        }
        return key.toString();
    }

    private static void post(final ValueEventListener listener, final DataSnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    private static Object put(Object node, List<String> segs, int i, Object value) {
        if (i == segs.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? asNode(node) : new TreeMap<String, Object>(KEY_ORDER);
        Object child = put(map.get(segs.get(i)), segs, i + 1, value);
        if (child == null) {
            map.remove(segs.get(i));
        } else {
            map.put(segs.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asNode(Object node) {
        return (Map<String, Object>) node;
    }

    /** The stored form of a written value: maps become nodes, whole numbers Long, others Double. */
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> node = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) {
                    node.put(String.valueOf(e.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        // Lists and plain objects are rejected here, unlike the real client, which maps them to
        // child nodes.
        throw new DatabaseException("Failed to convert a value of type " + value.getClass().getName());
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : asNode(value).entrySet()) {
            node.put(e.getKey(), copy(e.getValue()));
        }
        return node;
    }
}
