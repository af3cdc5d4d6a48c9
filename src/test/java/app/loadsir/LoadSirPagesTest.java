package app.loadsir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.mitalia.classx.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadSirPagesTest {

    @Test
    public void statePagesShowTheirLayoutsAndTheSpinnerStopsOnLeaving() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View content = new View(activity);
        root.addView(content);
        activity.setContentView(root);
        LoadService service = LoadSir.beginBuilder()
                .addCallback(new RotateLoadingCallback())
                .addCallback(new CourseEmptyCallback())
                .build()
                .register(content);

        service.showCallback(RotateLoadingCallback.class);
        View spinner = root.findViewById(R.id.view_animate);
        assertNotNull(spinner.getAnimation());

        service.showCallback(CourseEmptyCallback.class);
        assertNull(spinner.getAnimation());
        TextView empty = (TextView) ((FrameLayout) service.getLoadLayout().getChildAt(1)).getChildAt(0);
        assertEquals(activity.getString(com.mitalia.classx.R.string.classx_framework_loadsir_course_empty), empty.getText().toString());
    }
}
