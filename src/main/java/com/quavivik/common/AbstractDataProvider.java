/*
 * Base class for the data providers that CommonDataProvider instantiates by class name and
 * forwards content-provider calls to. Subclasses name the URI paths they serve in getContentPaths
 * and implement insert, query, update, delete and getType for those paths. buildUri makes content
 * URIs under CommonDataProvider's authority.
 */
package com.quavivik.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

@Keep
public abstract class AbstractDataProvider implements Serializable {

    /**
     * Transient because a Context is not serializable; an instance read back by deserialization
     * has it null.
     */
    public transient Context mContext;

    /**
     * CommonDataProvider finds subclasses through getConstructor(Context.class), so each one it
     * loads needs a public constructor with exactly this parameter.
     */
    public AbstractDataProvider(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public static Uri buildUri(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(ContentResolver.SCHEME_CONTENT)
                .append("://")
                .append(CommonDataProvider.getAuthority(context))
                .append("/")
                .append(path);
        return Uri.parse(builder.toString());
    }
    
    /**
     * Each non-empty path returned is mapped to this provider when it is loaded; empty entries are
     * skipped.
     */
    public abstract
    @NonNull
    String[] getContentPaths();

    public abstract int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs);

    @Nullable
    public abstract String getType(@NonNull Uri uri);

    @Nullable
    public abstract Uri insert(@NonNull Uri uri, @Nullable ContentValues values);


    @Nullable
    public abstract Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder);

    public abstract int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs);


}
