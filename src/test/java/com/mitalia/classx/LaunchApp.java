package com.mitalia.classx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/**
 * "Starts the app" beside the stand-in server: the application and launcher activity named by the
 * manifest, with the app's server setting ("server_url") pointed at the stand-in server; prints the
 * screen's views with their texts (the activity, then a dialog it shows) and saves
 * target/screen.png. Not matched by Surefire's default includes; run it with
 *   mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
  @Test
  @SuppressWarnings("unchecked")
  public void launch() throws Exception {
    StubServer server = new StubServer();
    String base = server.start();
    try {
      Application app = RuntimeEnvironment.getApplication();
      PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", base).commit();
      Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      Class<? extends Activity> cls =
          (Class<? extends Activity>) Class.forName(main.getComponent().getClassName());
      Activity activity = Robolectric.buildActivity(cls, main).setup().get();
      Dialog dialog = waitForDialog();

      View root = activity.getWindow().getDecorView();
      System.out.println("== " + app.getClass().getName() + " launched " + cls.getName()
          + " (title \"" + activity.getTitle() + "\"), server " + base);
      dump(root, "");
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      root.draw(canvas);
      if (dialog != null) {
        View window = dialog.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        System.out.println("== dialog " + dialog.getClass().getName());
        dump(window, "");
        canvas.drawColor(Color.argb(128, 0, 0, 0));
        canvas.save();
        canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
        window.draw(canvas);
        canvas.restore();
      }
      File png = new File(System.getProperty("screen.png", "target/screen.png"));
      try (FileOutputStream out = new FileOutputStream(png)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("== screenshot " + png.getAbsolutePath()
          + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    } finally {
      server.stop();
    }
  }

  /** The app checks the saved answer off the main thread before it shows a dialog. */
  private static Dialog waitForDialog() throws InterruptedException {
    for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowDialog.getLatestDialog();
  }

  private static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) { // a resource id, not a generated one
      try {
        line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (RuntimeException ignored) { }
    }
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      line.append(" \"").append(((TextView) v).getText()).append('"');
    }
    line.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
    System.out.println(line);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }
}
