package app.lib.text;

import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.player.html.HtmlSpannableParser;
import app.player.listener.TextListener;

/**
 * Turns the HTML of a text element into styled text off the main thread and hands it to the
 * listener on the main thread. Only the last load asked for a view is handed on: a load that a
 * newer one for the same view has replaced is dropped.
 */
public class HtmlTextLoader {
    private static final HtmlTextLoader INSTANCE = new HtmlTextLoader();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The number of the last load asked for each view. */
    private final Map<TextView, Integer> lastLoads = new WeakHashMap<>();
    private int loadCount;

    private HtmlTextLoader() {
    }

    public static HtmlTextLoader getInstance() {
        return INSTANCE;
    }

    public void load(final TextView view, final String html, final TextListener listener) {
        final int load;
        synchronized (lastLoads) {
            load = ++loadCount;
            lastLoads.put(view, load);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Spannable text = new HtmlSpannableParser().parse(html == null ? "" : html);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lastLoads) {
                            Integer last = lastLoads.get(view);
                            if (last == null || last != load) {
                                return;
                            }
                            lastLoads.remove(view);
                        }
                        if (listener != null) {
                            listener.onText(text);
                        }
                    }
                });
            }
        });
    }
}
