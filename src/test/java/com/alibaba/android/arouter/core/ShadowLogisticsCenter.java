package com.alibaba.android.arouter.core;

import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Build-time route registration under Robolectric. On a device ARouter finds the route tables
 * (the app's own com.alibaba.android.arouter.routes classes and the library's) either by scanning
 * the APK's dex files or, with the arouter-register Gradle plugin, through the
 * register("...routes.X") calls that the plugin writes into LogisticsCenter.loadRouterMap. The
 * JVM has no dex to scan, so this does what the plugin does: it lists the route classes of the
 * class path that are roots, provider groups or interceptor groups and hands each name to
 * LogisticsCenter's own register(String). Everything after that is ARouter's own code.
 * Registered for every test in robolectric.properties.
 */
@Implements(LogisticsCenter.class)
public class ShadowLogisticsCenter {
    private static final String ROUTES = "com/alibaba/android/arouter/routes/";

    @Implementation
    protected static void loadRouterMap() throws Exception {
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        for (String name : routeClassNames()) {
            Class<?> type = Class.forName(name, false, LogisticsCenter.class.getClassLoader());
            if (IRouteRoot.class.isAssignableFrom(type) || IProviderGroup.class.isAssignableFrom(type)
                    || IInterceptorGroup.class.isAssignableFrom(type)) {
                register.invoke(null, name);
            }
        }
    }

    private static List<String> routeClassNames() throws IOException {
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> places = LogisticsCenter.class.getClassLoader().getResources(ROUTES);
        while (places.hasMoreElements()) {
            URL place = places.nextElement();
            if ("file".equals(place.getProtocol())) {
                String[] files = new File(place.getPath()).list();
                if (files != null) {
                    for (String file : files) {
                        add(names, ROUTES + file);
                    }
                }
            } else if ("jar".equals(place.getProtocol())) {
                JarFile jar = ((JarURLConnection) place.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String entry = e.nextElement().getName();
                    if (entry.startsWith(ROUTES) && entry.indexOf('/', ROUTES.length()) < 0) {
                        add(names, entry);
                    }
                }
            }
        }
        return new ArrayList<>(names);
    }

    private static void add(TreeSet<String> names, String path) {
        if (path.endsWith(".class") && path.contains("$$")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
