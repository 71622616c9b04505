/*
 * Stand-in for Firebase's DatabaseReference: a location in the in-process tree.
 */
package com.google.firebase.database;

import java.security.SecureRandom;
import java.util.Arrays;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    DatabaseReference(Repo repo, String[] path) {
        super(repo, path, null, 0, 0);
    }

    /**
     * A relative path, whose segments are separated by "/".
     */
    public DatabaseReference child(String pathString) {
        // Segments are not checked for '.', '#', '$', '[' or ']', which the library rejects in
        // keys.
        String[] segments = ValueMapper.segments(pathString);
        String[] childPath = Arrays.copyOf(path, path.length + segments.length);
        System.arraycopy(segments, 0, childPath, path.length, segments.length);
        return new DatabaseReference(repo, childPath);
    }

    public DatabaseReference push() {
        return child(nextPushId());
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /**
     * Writes at once and returns nothing, where the library's setValue returns a Task that
     * completes when the server confirms the write.
     */
    public void setValue(Object value) {
        repo.write(path, ValueMapper.toTree(value));
    }

    public void runTransaction(Transaction.Handler handler) {
        repo.runTransaction(this, handler);
    }

    /**
     * Eight characters of the time in milliseconds, then twelve random ones that count up when two
     * keys are made in the same millisecond, so keys sort in the order they were made.
     */
    static synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i--] = 0;
            }
            lastRandom[Math.max(i, 0)]++;
        } else {
            for (int i = 0; i < 12; i++) {
                lastRandom[i] = RANDOM.nextInt(64);
            }
            lastPushTime = now;
        }
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 0; i < 12; i++) {
            id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(id);
    }
}
