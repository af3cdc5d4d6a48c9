/*
 * Passes the given Application and IDoraemon straight to the AbstractBIAdapter constructor and
 * adds nothing else.
 */
package doraemon;

import android.app.Application;

import bi.service.AbstractBIAdapter;

import com.quavivik.doraemon.interf.IDoraemon;

public class DoraemonApp extends AbstractBIAdapter {
    public DoraemonApp(Application application, IDoraemon doraemon) {
        super(application, doraemon);
    }
}
