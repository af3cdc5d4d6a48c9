package com.quavivik.browser.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class Html5MimeUtil {

    private static final Map<String, Map<String, String>> sCache = new HashMap<>();

    /**
     * File extension to MIME type, read once from an asset table whose lines hold an extension
     * and its type separated by blanks ('#' starts a comment).
     */
    public static synchronized Map<String, String> getMimeContentType(Context context, String assetName) {
        Map<String, String> types = sCache.get(assetName);
        if (types != null) {
            return types;
        }
        types = new HashMap<>();
        InputStream in = AssetUtils.getFromAssets(context, assetName);
        if (in != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (TextUtils.isEmpty(line) || line.startsWith("#")) {
                        continue;
                    }
                    String[] parts = line.split("\\s+");
                    if (parts.length >= 2) {
                        types.put(parts[0].toLowerCase(), parts[1]);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        sCache.put(assetName, types);
        return types;
    }
}
