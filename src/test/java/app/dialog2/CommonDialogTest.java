package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitalia.classx.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDialogTest {

    @Test
    public void centreModeShowsOneButtonThatRunsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] clicked = {false};
        CommonDialog dialog = new CommonDialog(activity, CommonDialog.BUTTON_MODE_CENTER)
                .setDescription("expired")
                .setCenterButtonText("OK")
                .setCenterButtonClickListener(v -> clicked[0] = true);
        dialog.show();

        Button centre = dialog.findViewById(R.id.btn_center_button_common_dialog);
        assertEquals(View.VISIBLE, centre.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_two_button_container_common_dialog).getVisibility());
        assertEquals("expired", ((TextView) dialog.findViewById(R.id.tv_description_common_dialog)).getText().toString());
        centre.performClick();
        assertTrue(clicked[0]);
    }

    @Test
    public void defaultModeShowsTheTwoButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = new CommonDialog(activity);
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_center_button_common_dialog).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_two_button_container_common_dialog).getVisibility());
    }
}
