/*
 * One ContentProvider hands each URI to a pluggable AbstractDataProvider chosen by path.
 * Subclasses are registered by class name through inserts on the "default" path: the name is
 * checked to be a loadable subclass, stored in a SQLite table and loaded, and onCreate loads every
 * stored name again on the next start. Loading instantiates the class with the Context and maps
 * each of its paths, by hashCode, in a static UriMatcher and a ConcurrentHashMap. getProvider
 * consults both on every call and falls back to a built-in provider that returns null or zero.
 */
package com.quavivik.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ArrayUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@Keep
public class CommonDataProvider extends ContentProvider {

    /**
     * Cached authority, set by the first getAuthority call that has a Context and null before
     * that.
     */
    private static String AUTHORITIES;

    /**
     * Static and shared by every instance; match and addURI both synchronize on it.
     */
    private static UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Maps a matcher code to its provider: the default provider sits under its fixed code and
     * loaded providers under their paths' hash codes.
     */
    private static ConcurrentHashMap<Integer, AbstractDataProvider> sProviders = new ConcurrentHashMap<>();

    private DefaultDataProvider mDefaultProvider;

    /**
     * A null Context returns the cache, which stays null until some call passes a Context; for
     * package a.b the authority is a.b.CommonDataProvider.
     */
    public static String getAuthority(Context context) {
        if (null == context) {
            return AUTHORITIES;
        }
        if (null == AUTHORITIES) {
            AUTHORITIES = context.getPackageName() + ".CommonDataProvider";
        }
        return AUTHORITIES;
    }

    /**
     * An unknown URI matches as UriMatcher.NO_MATCH, which normally has no entry in sProviders, so
     * it falls through to the default provider.
     */
    private AbstractDataProvider getProvider(Uri uri) {
        int id;
        synchronized (mUriMatcher) {
            id = mUriMatcher.match(uri);
        }
        AbstractDataProvider provider = sProviders.get(id);
        if (null == provider) {
            return mDefaultProvider;
        }
        return provider;
    }

    /**
     * Goes through the ContentResolver to the "default" path instead of touching static state, so
     * the insert runs in the provider instance the system created for this authority.
     */
    public static <T extends AbstractDataProvider> void registerProvider(Context context, Class<T> clz) {
        ContentValues cv = new ContentValues();
        String name = clz.getName();
        cv.put("_name", name);
        context.getContentResolver().insert(AbstractDataProvider.buildUri(context, "default"), cv);
    }

    public static <T extends AbstractDataProvider> void unRegisterProvider(Context context, Class<T> clz) {
        // The class name travels as selectionArgs[0], which is the only argument delete reads on
        // this path.
        context.getContentResolver().delete(AbstractDataProvider.buildUri(context, "default"), null, new String[]{clz.getName()});
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        AbstractDataProvider provider = this.getProvider(uri);
        if (provider instanceof DefaultDataProvider) {
            // A null array or empty first argument deletes nothing; either way the call returns 0,
            // and already loaded paths stay mapped.
            if (null != selectionArgs && !TextUtils.isEmpty(selectionArgs[0])) {
                String name = selectionArgs[0];
                ProviderDatabaseHelper.getInstance(this.getContext()).deleteProvider(name);
            }

            return 0;
        }
        return provider.delete(uri, selection, selectionArgs);
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return this.getProvider(uri).getType(uri);
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        AbstractDataProvider provider = this.getProvider(uri);
        if (provider instanceof DefaultDataProvider) {
            // values must be non-null on this path; the name is read from the same _name key that
            // registerProvider writes.
            String name = values.getAsString("_name");
            if (isProviderClass(name)) {
                // The name is stored before loading so onCreate reloads it on a later start; a
                // duplicate name fails the UNIQUE column quietly, yet loadProvider still runs and
                // maps the paths to a new instance.
                ProviderDatabaseHelper.getInstance(this.getContext()).insertProvider(name);
                this.loadProvider(name);
            }
            // The default URI is returned whether or not the name was accepted.
            return AbstractDataProvider.buildUri(this.getContext(), "default");
        }
        return provider.insert(uri, values);
    }

    @Override
    public boolean onCreate() {
        // The default provider is placed in the map and the matcher first, so the "default" path
        // resolves before any stored class is loaded.
        mDefaultProvider = new DefaultDataProvider(this.getContext());
        sProviders.put(1544803905, mDefaultProvider);
        mUriMatcher.addURI(getAuthority(mDefaultProvider.getContext()), "default", 1544803905);
        // Names stored by earlier inserts; each is loaded the same way as a fresh registration,
        // and a failing one is only logged.
        List<String> providers = ProviderDatabaseHelper.getInstance(this.getContext()).queryProviders();
        if (!ArrayUtils.isEmpty(providers)) {
            for (String clzName : providers) {
                loadProvider(clzName);
            }
        }
        return true;
    }

    private static Class<? extends AbstractDataProvider> findProviderClass(String clzName) throws ClassNotFoundException {
        // initialize is false, so the class is looked up without running its static initializers;
        // asSubclass throws ClassCastException when the class is not an AbstractDataProvider.
        Class<?> clz = Class.forName(clzName, false, CommonDataProvider.class.getClassLoader());
        return clz.asSubclass(AbstractDataProvider.class);
    }

    /**
     * True only when the name loads through this class's loader and extends AbstractDataProvider;
     * load or link failures give false instead of escaping.
     */
    private static boolean isProviderClass(String clzName) {
        if (TextUtils.isEmpty(clzName)) {
            return false;
        }
        try {
            findProviderClass(clzName);
            return true;
        } catch (ClassNotFoundException | ClassCastException | LinkageError e) {
            return false;
        }
    }

    private void loadProvider(String clzName) {
        try {
            Class<? extends AbstractDataProvider> clz = findProviderClass(clzName);
            // getConstructor finds only a public constructor taking exactly a Context.
            Constructor<?> constructor = clz.getConstructor(Context.class);
            AbstractDataProvider provider = (AbstractDataProvider) constructor.newInstance(this.getContext());
            String[] paths = provider.getContentPaths();
            if (!ArrayUtils.isEmpty(paths)) {
                int length = paths.length;
                for (int i = 0; i < length; ++i) {
                    String path = paths[i];
                    if (!TextUtils.isEmpty(path)) {
                        // the path's hash code serves as the UriMatcher code
                        int id = path.hashCode();
                        // Two paths with equal hash codes share one entry, and the provider loaded
                        // later replaces the earlier one; for example, path "a" gets code 97.
                        sProviders.put(id, provider);
                        // Uses the same lock as getProvider's match, so a lookup never runs while
                        // an entry is being added.
                        synchronized (mUriMatcher) {
                            mUriMatcher.addURI(getAuthority(provider.getContext()), path, id);
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any failure, from a missing constructor to a throwing getContentPaths, is only
            // printed; entries already added for this provider remain.
            e.printStackTrace();
        }

    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // query and update route to the chosen provider unchanged; on the default path they return
        // null and 0.
        return this.getProvider(uri).query(uri, projection, selection, selectionArgs, sortOrder);
    }


    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return this.getProvider(uri).update(uri, values, selection, selectionArgs);
    }

    @Keep
    public static class DefaultDataProvider extends AbstractDataProvider {
        public static final String URI_PATH = "default";

        public DefaultDataProvider(Context context) {
            super(context);
        }

        @Override
        @NonNull
        public String[] getContentPaths() {
            return new String[]{"default"};
        }

        @Override
        public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
            return 0;
        }

        @Override
        @Nullable
        public String getType(@NonNull Uri uri) {
            return null;
        }

        @Override
        @Nullable
        public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
            return null;
        }

        @Override
        @Nullable
        public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
            return null;
        }

        @Override
        public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * SQLite store of registered class names, one row per name, used through getInstance as a
     * single shared instance.
     */
    public static class ProviderDatabaseHelper extends SQLiteOpenHelper {
        private static final String databaseName = "common_data.db";
        private static final int databaseVersion = 1;
        private static final String idColumn = "_id";
        private static final String nameColumn = "_name";
        private static final String tableName = "providers";
        private static final String[] columns = new String[]{"_id", "_name"};
        private static ProviderDatabaseHelper instance;
        /**
         * queryProviders takes the read lock and insert and delete take the write lock, so a
         * listing never overlaps a change made through this instance.
         */
        private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        private Lock readLock;
        private Lock writeLock;

        public ProviderDatabaseHelper(Context context) {
            super(context, databaseName, null, databaseVersion);
            this.readLock = this.rwLock.readLock();
            this.writeLock = this.rwLock.writeLock();
        }

        /**
         * The Context of the first call builds the instance; Contexts passed to later calls are
         * ignored.
         */
        public static ProviderDatabaseHelper getInstance(Context context) {
            if (instance == null) {
                synchronized (ProviderDatabaseHelper.class) {
                    if (instance == null) {
                        instance = new ProviderDatabaseHelper(context);
                    }
                }
            }

            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS common_data.db;");
            // _name is NOT NULL UNIQUE, so inserting a name that is already stored makes
            // insertOrThrow throw.
            StringBuilder builder = (new StringBuilder()).append("CREATE TABLE ").append("providers").append("(").append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append("_name").append(" TEXT NOT NULL UNIQUE);");
            db.execSQL(builder.toString());
        }

        /**
         * Only version 1 exists, so there are no upgrade steps.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        }

        /**
         * Null or empty names are ignored, and any insert failure, such as a duplicate name, is
         * swallowed, so callers never learn whether the row was added.
         */
        public void insertProvider(String name) {
            if (!TextUtils.isEmpty(name)) {
                try {
                    this.writeLock.lock();
                    SQLiteDatabase db = this.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put("_name", name);
                    db.insertOrThrow("providers", null, cv);
                } catch (Exception ignored) {
                } finally {
                    this.writeLock.unlock();
                }
            }

        }

        /**
         * Returns names in the order the query yields them and skips empty ones; an empty table
         * gives an empty list.
         */
        public List<String> queryProviders() {
            List<String> names = new ArrayList<>();

            try {
                this.readLock.lock();
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor cursor = db.query("providers", columns, null, null, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        String name = null;

                        do {
                            name = cursor.getString(cursor.getColumnIndex("_name"));
                            if (!TextUtils.isEmpty(name)) {
                                names.add(name);
                            }
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }
            } finally {
                this.readLock.unlock();
            }

            return names;
        }

        /**
         * Removes the row with exactly this name and does nothing when none matches; unlike
         * insertProvider, database errors propagate to the caller.
         */
        public void deleteProvider(String name) {
            if (!TextUtils.isEmpty(name)) {
                try {
                    this.writeLock.lock();
                    SQLiteDatabase db = this.getWritableDatabase();
                    db.delete("providers", "_name=?", new String[]{name});
                } finally {
                    this.writeLock.unlock();
                }

            }
        }
    }
}
