package app.course.hilt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.TextView;

import com.mitalia.classx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReserveTicketPopupTest {

    private String[] confirm(Activity activity) {
        String[] reserved = new String[4];
        ReserveTicketPopup popup = new ReserveTicketPopup(activity, "10122", "101", 2, "Live: at the shop",
                "2026-12-24", "2026-12-01T19:00:00", "2026-12-01T19:45:00",
                (lessonId, courseId, beginTime, endTime) -> {
                    reserved[0] = lessonId;
                    reserved[1] = courseId;
                    reserved[2] = beginTime;
                    reserved[3] = endTime;
                });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        TextView ticket = popup.getContentView().findViewById(R.id.tv_ticket);
        Spanned text = (Spanned) ticket.getText();
        ForegroundColorSpan mark = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("2", text.subSequence(text.getSpanStart(mark), text.getSpanEnd(mark)).toString());
        assertEquals("19:00-19:45", ((TextView) popup.getContentView().findViewById(R.id.tv_time)).getText().toString());

        popup.getContentView().findViewById(R.id.btn_reserve).performClick();
        assertFalse(popup.isShowing());
        return reserved;
    }

    @Test
    public void confirmingReservesTheSlotOnTheChosenDayAndMarksTheTicketCount() {
        String[] reserved = confirm(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("10122", reserved[0]);
        assertEquals("101", reserved[1]);
        assertEquals("2026-12-24T19:00:00", reserved[2]);
        assertEquals("2026-12-24T19:45:00", reserved[3]);
    }

    @Test
    @Config(qualifiers = "large")
    public void aTabletMarksTheSameCount() {
        confirm(Robolectric.buildActivity(Activity.class).setup().get());
    }
}
