/*
 * Stand-in for SnappyDB's DBFactory (see DB): opens the app's default database, a folder "snappydb" under the
 * app's files, where each key is one Kryo-serialised file.
 */
package com.snappydb;

import android.content.Context;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

public class DBFactory {

    private static final String DEFAULT_DBNAME = "snappydb";

    public static DB open(Context context) throws SnappydbException {
        return new FileDB(new File(context.getFilesDir(), DEFAULT_DBNAME));
    }

    private static class FileDB implements DB {
        private final File dir;
        private final Kryo kryo = new Kryo();
        private boolean open = true;

        FileDB(File dir) throws SnappydbException {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new SnappydbException("Can't create " + dir);
            }
            this.dir = dir;
            Kryo.DefaultInstantiatorStrategy strategy = new Kryo.DefaultInstantiatorStrategy();
            strategy.setFallbackInstantiatorStrategy(new StdInstantiatorStrategy());
            kryo.setInstantiatorStrategy(strategy);
        }

        private File file(String key) throws SnappydbException {
            if (!open) {
                throw new SnappydbException("Database is closed");
            }
            if (key == null || key.isEmpty()) {
                throw new SnappydbException("Key must not be empty");
            }
            try {
                return new File(dir, URLEncoder.encode(key, "UTF-8"));
            } catch (IOException e) {
                throw new SnappydbException(e.getMessage(), e);
            }
        }

        @Override
        public synchronized void put(String key, Object value) throws SnappydbException {
            if (value == null) {
                throw new SnappydbException("Value must not be null");
            }
            File f = file(key);
            try (Output out = new Output(new FileOutputStream(f))) {
                kryo.writeClassAndObject(out, value);
            } catch (IOException | RuntimeException e) {
                throw new SnappydbException("Can't store " + key, e);
            }
        }

        @Override
        public synchronized <T> T getObject(String key, Class<T> className) throws SnappydbException {
            File f = file(key);
            if (!f.isFile()) {
                throw new SnappydbException("Key not found: " + key);
            }
            try (Input in = new Input(new FileInputStream(f))) {
                return className.cast(kryo.readClassAndObject(in));
            } catch (IOException | RuntimeException e) {
                throw new SnappydbException("Can't read " + key, e);
            }
        }

        @Override
        public synchronized void close() {
            open = false;
        }
    }
}
