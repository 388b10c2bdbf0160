/*
 * Stand-in for SnappyDB's DB (com.snappydb:snappydb-lib). The served library keeps its data in a native
 * LevelDB build for Android devices, which can't load on this JVM; this stand-in keeps each key in a file,
 * serialised with Kryo as the library does. Only the members the app calls.
 */
package com.snappydb;

public interface DB {

    void put(String key, Object value) throws SnappydbException;

    <T> T getObject(String key, Class<T> className) throws SnappydbException;

    void close() throws SnappydbException;
}
