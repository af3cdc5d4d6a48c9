package com.quavivik.account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import app.core.SdkConfig;
import com.quavivik.account.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewPasswordEditTextTest {
    @Test
    public void toggleShowsThenHidesThePasswordAndKeepsToTheAllowedCharacters() {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        NewPasswordEditText view = new NewPasswordEditText(app);
        EditText edit = view.getEditText();
        View toggle = view.findViewById(R.id.new_password_show_bt);

        edit.setText("");
        assertEquals(View.GONE, toggle.getVisibility());
        edit.setText("abc12345");
        assertEquals(View.VISIBLE, toggle.getVisibility());

        toggle.performClick(); // shown
        assertFalse(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("ab", filtered(edit, "a b"));

        toggle.performClick(); // hidden again
        assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    private static String filtered(EditText edit, String typed) {
        CharSequence out = ((android.text.method.DigitsKeyListener) edit.getKeyListener())
                .filter(typed, 0, typed.length(), new android.text.SpannableStringBuilder(), 0, 0);
        return out == null ? typed : out.toString();
    }
}
