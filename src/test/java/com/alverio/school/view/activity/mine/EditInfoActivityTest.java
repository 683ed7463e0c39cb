/*
 * Opens the name editor with flag 1 and the old name, and checks that it prefills the field and
 * labels its button Save. Text of spaces alone keeps the screen open, while padded text is trimmed
 * and returned as "content" with RESULT_OK.
 */
package com.alverio.school.view.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alverio.school.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Profile: the name edited on its own screen goes back to the profile screen; a blank one does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditInfoActivityTest {

    @Test
    public void theEditedNameGoesBackAndABlankNameIsNotSaved() throws Exception {
        // "content" prefills the field and "title" names the screen; flag 1 selects the name case.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class)
                .putExtra("flag", 1).putExtra("content", "Old Name").putExtra("title", "Name");
        ActivityController<EditInfoActivity> controller = Robolectric.buildActivity(EditInfoActivity.class, start).setup();
        EditInfoActivity screen = controller.get();
        EditText edit = (EditText) screen.findViewById(R.id.ed_update_group_name);
        assertEquals("Old Name", edit.getText().toString());
        assertEquals("Save", ((TextView) screen.findViewById(R.id.common_title_right_btn)).getText().toString());

        // Only spaces, so trimmed it is empty and must be refused.
        edit.setText("   ");
        screen.findViewById(R.id.common_title_right_btn).performClick();
        // A refused save leaves the editor open with no result.
        assertFalse(screen.isFinishing());

        // The surrounding spaces must be trimmed from the returned value, giving "New Name".
        edit.setText(" New Name ");
        // AppUtil.isFastClick drops a second tap within half a second of wall-clock time.
        Thread.sleep(600);
        screen.findViewById(R.id.common_title_right_btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("New Name", shadowOf(screen).getResultIntent().getStringExtra("content"));
    }
}
