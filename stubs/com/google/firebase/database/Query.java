/*
 * Stand-in for Firebase's Query: children in key order, optionally cut at endAt and limited from
 * the first or the last.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final Repo repo;
    final String[] path;
    private final String endAt;
    private final int limitToFirst;
    private final int limitToLast;

    Query(Repo repo, String[] path, String endAt, int limitToFirst, int limitToLast) {
        this.repo = repo;
        this.path = path;
        this.endAt = endAt;
        this.limitToFirst = limitToFirst;
        this.limitToLast = limitToLast;
    }

    /**
     * Children are always kept in key order, so this query is the same one.
     */
    public Query orderByKey() {
        return this;
    }

    /**
     * A limit of zero or less means no limit here and an earlier limitToLast is dropped, where the
     * library throws IllegalArgumentException for both.
     */
    public Query limitToFirst(int limit) {
        return new Query(repo, path, endAt, limit, 0);
    }

    public Query limitToLast(int limit) {
        return new Query(repo, path, endAt, 0, limit);
    }

    /**
     * A second endAt replaces the first here; the library throws once an end point is already set.
     */
    public Query endAt(String key) {
        return new Query(repo, path, key, limitToFirst, limitToLast);
    }

    /**
     * Everything is in memory, so it is always in sync.
     */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.addListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.removeListener(listener);
    }

    DataSnapshot snapshot() {
        Object value = repo.read(path);
        if (value instanceof Map && (endAt != null || limitToFirst > 0 || limitToLast > 0)) {
            List<String> keys = new ArrayList<>();
            for (String key : ((Map<String, Object>) value).keySet()) {
                if (endAt == null || ValueMapper.KEY_ORDER.compare(key, endAt) <= 0) {
                    keys.add(key);
                }
            }
            if (limitToFirst > 0 && keys.size() > limitToFirst) {
                keys = keys.subList(0, limitToFirst);
            }
            if (limitToLast > 0 && keys.size() > limitToLast) {
                keys = keys.subList(keys.size() - limitToLast, keys.size());
            }
            Map<String, Object> children = new TreeMap<>(ValueMapper.KEY_ORDER);
            for (String key : keys) {
                children.put(key, ((Map<String, Object>) value).get(key));
            }
            value = children.isEmpty() ? null : children;
        }
        return new DataSnapshot(path.length == 0 ? null : path[path.length - 1], value);
    }

    static boolean related(String[] a, String[] b) {
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (!a[i].equals(b[i])) {
                return false;
            }
        }
        return true;
    }
}
