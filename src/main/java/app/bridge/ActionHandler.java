/*
 * Contract for an action run with an Android Context, typed handler data and the name of the
 * callback to answer.
 */
package app.bridge;

import android.content.Context;

public interface ActionHandler {
    <D extends ActionHandler> void execute(Context context, D data, String callbackName);

}
