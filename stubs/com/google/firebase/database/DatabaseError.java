/*
 * Stand-in for Firebase's DatabaseError: an operation's failure, with its message.
 */
package com.google.firebase.database;

/**
 * Carries only a message, while Firebase's DatabaseError also has a code and details.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
