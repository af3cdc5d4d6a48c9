package app.player.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import com.quavivik.ocs.playv5.widget.loading.OCSPlayerLoadingView;

import ocs.player.dialog.LoadingDialog;
import ocs.player.dialog.MessageDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerDialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void questionAlertShowsItsTextsAndButtons() {
        QuestionAlertDialog dialog = new QuestionAlertDialog(activity);
        final int[] clicks = new int[1];
        dialog.titleView.setText("Quiz");
        dialog.setFirstDescription("Answer the question first");
        dialog.setLeftButton("Later", v -> clicks[0]++);
        dialog.show();

        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.firstDescriptionView.getVisibility());
        assertEquals(View.GONE, dialog.secondDescriptionView.getVisibility());
        dialog.leftButton.performClick();
        assertEquals(1, clicks[0]);
        dialog.hideLeftButton();
        assertEquals(View.GONE, dialog.leftButton.getVisibility());
    }

    @Test
    public void messageDialogButtonsRunTheirListenerThenDismiss() {
        final int[] clicks = new int[1];
        MessageDialog dialog = new MessageDialog(activity, "Delete this lesson?")
                .setNegativeButton(android.R.string.cancel, v -> clicks[0]++);
        dialog.show();
        assertTrue(dialog.dialog.isShowing());
        TextView message = dialog.dialog.findViewById(com.quavivik.ocs.player.R.id.tv_message);
        assertEquals("Delete this lesson?", message.getText().toString());

        Button negative = dialog.dialog.findViewById(com.quavivik.ocs.player.R.id.btn_dialog_negative);
        assertEquals(View.VISIBLE, negative.getVisibility());
        negative.performClick();
        assertEquals(1, clicks[0]);
        assertFalse(dialog.dialog.isShowing());
    }

    @Test
    public void studyCompleteDialogDismissesItself() {
        StudyCompleteDialog dialog = new StudyCompleteDialog(activity);
        dialog.show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loadingDialogShowsItsSpinnerAndWindowDialogPlacesItsWindow() {
        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        loading.showLoading();
        View spinner = ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(spinner instanceof OCSPlayerLoadingView && spinner.isShown());
        loading.hideLoading();
        assertEquals(View.GONE, spinner.getVisibility());

        WindowDialog window = new WindowDialog(activity);
        window.setGravity(Gravity.TOP | Gravity.START);
        window.setPosition(10, 20);
        window.show();
        window.setDimAmount(0.3f);
        WindowManager.LayoutParams params = window.getWindow().getAttributes();
        assertEquals(Gravity.TOP | Gravity.START, params.gravity);
        assertEquals(20, params.y);
        assertEquals(0.3f, params.dimAmount, 0f);
    }
}
