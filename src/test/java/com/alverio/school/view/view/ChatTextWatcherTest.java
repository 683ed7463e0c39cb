/*
 * Puts "hi[smile]xy" into an EditText with an ExpressionImageSpan over "[smile]" (offsets 2 to 9)
 * and attaches ChatTextWatcher. Deleting a character next to the code must leave the code alone.
 * Deleting a character inside the code must remove the whole code along with its span.
 */
package com.alverio.school.view.view;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Spanned;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In the chat input an emoticon code goes with one delete. */
@RunWith(RobolectricTestRunner.class)
public class ChatTextWatcherTest {

    @Test
    public void deletingIntoACodeRemovesTheWholeCodeAndDeletingBesideItKeepsIt() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.setText("hi[smile]xy");
        Editable text = input.getText();
        text.setSpan(new ExpressionImageSpan(new ColorDrawable()), 2, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        input.addTextChangedListener(new ChatTextWatcher(input));
        // Deleting the "y" at 10 touches no span, so only that character goes.
        text.delete(10, 11);
        assertEquals("hi[smile]x", text.toString());
        // The "]" at 8 lies inside the 2..9 span, so the watcher removes all of 2..9 and leaves
        // "hi" followed by "x".
        text.delete(8, 9);
        assertEquals("hix", text.toString());
        assertEquals(0, text.getSpans(0, text.length(), ExpressionImageSpan.class).length);
    }
}
