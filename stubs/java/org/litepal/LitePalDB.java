package org.litepal;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LitePal's database description (library not served here).
 * Names the database file, its version, where it is stored and the model classes that get tables.
 */
public class LitePalDB {

    public static final String STORAGE_EXTERNAL = "external";

    private final String dbName;
    private final int version;
    private boolean externalStorage;
    private String storage;
    private final List<String> classNames = new ArrayList<>();

    public LitePalDB(String dbName, int version) {
        this.dbName = dbName;
        this.version = version;
    }

    public void setExternalStorage(boolean externalStorage) {
        this.externalStorage = externalStorage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    /**
     * Full class name of a model; its table is made or extended when the database opens.
     */
    public void addClassName(String className) {
        if (!classNames.contains(className)) {
            classNames.add(className);
        }
    }

    public String getDbName() {
        return dbName;
    }

    public int getVersion() {
        return version;
    }

    /**
     * True when either setter asked for external storage.
     */
    public boolean isExternalStorage() {
        return externalStorage || STORAGE_EXTERNAL.equalsIgnoreCase(storage);
    }

    public List<String> getClassNames() {
        return new ArrayList<>(classNames);
    }

    /**
     * Same file, version and model list: switching to it needs no new connection.
     */
    boolean sameAs(LitePalDB other) {
        return other != null && dbName.equals(other.dbName) && version == other.version
                && isExternalStorage() == other.isExternalStorage() && classNames.equals(other.classNames);
    }
}
