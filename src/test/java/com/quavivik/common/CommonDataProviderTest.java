package com.quavivik.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's data provider (in the manifest; nothing in the app registers a module's provider
 * yet): a module registers its provider as a caller would, and the resolver's calls on its path
 * reach it; other paths stay with the default provider.
 */
@RunWith(RobolectricTestRunner.class)
// Registrations are process-wide (static): a sandbox of its own, as a fresh process.
@Config(instrumentedPackages = "com.quavivik.common.registry")
public class CommonDataProviderTest {

    /** A module's provider, as one would be written: it names the type of its one path. */
    public static class NotesProvider extends AbstractDataProvider {
        public NotesProvider(Context context) {
            super(context);
        }

        @Override
        public String[] getContentPaths() {
            return new String[]{"notes"};
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "vnd.android.cursor.dir/notes";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aRegisteredProviderAnswersItsPath() {
        Application app = RuntimeEnvironment.getApplication();
        Uri notes = AbstractDataProvider.buildUri(app, "notes");
        assertNull(app.getContentResolver().getType(notes));

        CommonDataProvider.registerProvider(app, NotesProvider.class);

        assertEquals("vnd.android.cursor.dir/notes", app.getContentResolver().getType(notes));
        assertNull(app.getContentResolver().getType(AbstractDataProvider.buildUri(app, "other")));
    }
}
