/*
 * The in-process tree behind the Realtime Database stand-in, with its value listeners. Listeners
 * hear on the main looper: once after they register, then after each write under their location.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

class Repo {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private Object root;

    Repo(String dataFile) {
        if (dataFile != null) {
            try {
                String json = new String(Files.readAllBytes(new File(dataFile).toPath()), StandardCharsets.UTF_8);
                root = ValueMapper.toTree(fromJson(new JSONObject(json)));
            } catch (Exception e) {
                throw new DatabaseException("Cannot load " + dataFile, e);
            }
        }
    }

    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new TreeMap<>(ValueMapper.KEY_ORDER);
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            Map<String, Object> map = new TreeMap<>(ValueMapper.KEY_ORDER);
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                map.put(String.valueOf(i), fromJson(((JSONArray) json).get(i)));
            }
            return map;
        }
        return json == JSONObject.NULL ? null : json;
    }

    synchronized Object read(String[] path) {
        Object node = root;
        for (String segment : path) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(segment) : null;
        }
        return ValueMapper.copy(node);
    }

    /**
     * Replaces the value at path; null removes it, and parents left empty go with it.
     */
    void write(String[] path, Object value) {
        synchronized (this) {
            root = replace(root, path, 0, value);
        }
        for (Registration registration : registrations) {
            if (Query.related(registration.query.path, path)) {
                deliver(registration);
            }
        }
    }

    private static Object replace(Object node, String[] path, int depth, Object value) {
        if (depth == path.length) {
            return value;
        }
        Map<String, Object> children = node instanceof Map
                ? (Map<String, Object>) node : new TreeMap<String, Object>(ValueMapper.KEY_ORDER);
        Object child = replace(children.get(path[depth]), path, depth + 1, value);
        if (child == null) {
            children.remove(path[depth]);
        } else {
            children.put(path[depth], child);
        }
        return children.isEmpty() ? null : children;
    }

    void addListener(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        deliver(registration);
    }

    /**
     * Removes the listener from every query it was added with, where the library's
     * removeEventListener drops it only from the query it is called on.
     */
    void removeListener(ValueEventListener listener) {
        for (Registration registration : registrations) {
            if (registration.listener == listener) {
                registrations.remove(registration);
            }
        }
    }

    /**
     * One delivery is pending at a time for each listener, and it carries the data as it is when
     * it runs.
     */
    private void deliver(final Registration registration) {
        synchronized (registration) {
            if (registration.pending) {
                return;
            }
            registration.pending = true;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (registration) {
                    registration.pending = false;
                }
                if (registrations.contains(registration)) {
                    // Only onDataChange is ever called here; the library also calls onCancelled
                    // when a read is refused, such as by security rules.
                    registration.listener.onDataChange(registration.query.snapshot());
                }
            }
        });
    }

    void runTransaction(DatabaseReference ref, final Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        synchronized (this) {
            try {
                // The handler runs once, on the caller's thread, where the library may call
                // doTransaction several times as the server's data changes.
                Transaction.Result result = handler.doTransaction(new MutableData(read(ref.path)));
                if (result != null) {
                    write(ref.path, result.data.getRawValue());
                    committed = true;
                }
            } catch (Exception e) {
                error = new DatabaseError(e.toString());
            }
        }
        final DatabaseError completedError = error;
        final boolean completedCommitted = committed;
        final DataSnapshot snapshot = error == null ? ref.snapshot() : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(completedError, completedCommitted, snapshot);
            }
        });
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        boolean pending;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
