/*
 * Every test signs in as 10001, sets up the main screen and taps its message tab, then reaches a
 * screen through that tab's top row or popup menu and builds each started screen with follow.
 * Layout is judged by heights and widths above zero and by isShown, which also needs every
 * ancestor visible, so a view the code squeezes or hides fails the check. row and begins look only
 * at attached list children and visible text views whose text starts with a prefix, so an adapter
 * item off screen never matches; the tree test scrolls with setSelection to bring a member into
 * view.
 */
package com.alverio.school.view.screens;

import static com.alverio.school.TestWaits.waitFor;
import static com.alverio.school.view.screens.ScreenTestSupport.click;
import static com.alverio.school.view.screens.ScreenTestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.update.UpdateShowActivity;
import com.alverio.school.view.activity.AddContactsActivity;
import com.alverio.school.view.activity.AuthLoginActivity;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.ContactActivity;
import com.alverio.school.view.activity.DetailsActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.SearchAllActivity;
import com.alverio.school.view.activity.dial.DialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.hugo.android.scanner.CaptureActivity;

import com.torvodex.umtv.simplexmpp.protocol.update.packet.GetUpdateInfoPacket.UpdateItem;

/**
 * Screens of the main screen's message tab as a new user sees them at Robolectric's 320x470 dp: each list, pager and
 * button that the code fills, shows or hides has room, and what the code hides stays hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LayoutFaultsTest {

    private IndexActivity index;

    @Before
    public void signedInOnTheMainScreen() throws Exception {
        ScreenTestSupport.signIn("13800000001", "10001");
        index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The message tab is tapped once here, so messageTabEntry and messageMenu read its list
        // without tapping it again.
        click(index.findViewById(R.id.activity_main_msg_layout));
    }

    /** The entry of the message tab's top row with the given id. */
    private View messageTabEntry(int id) {
        ListView chats = (ListView) index.findViewById(R.id.fragment_msg_list);
        // Position getHeaderViewsCount() is the first item after the header views, the top row
        // whose entries open the book and the menu.
        return chats.getAdapter().getView(chats.getHeaderViewsCount(), null, chats).findViewById(id);
    }

    /** Opens the message tab's menu and taps its entry with the given id. */
    private void messageMenu(int id) {
        click(messageTabEntry(R.id.msg_tv_more));
        // The popup read here is the one the tap on the more entry has just opened.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
    }

    /** The laid-out row of the list with a text that begins with the given one, once the list has given it room. */
    private static View row(ListView list, String text) {
        // Only attached children are scanned. If a list of 30 items shows 8, item 20 cannot be
        // found until the list scrolls. The first match from the top wins, and null means none.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getHeight() > 0 && begins(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }


    private static boolean begins(View view, String text) {
        // A view that is not VISIBLE ends the search for its whole subtree, though ancestors above
        // the starting view are not checked.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // This is a prefix match, so "Wang" would also match a row reading "Wang Fang".
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (begins(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private ContactActivity contactBook() {
        click(messageTabEntry(R.id.msg_tv_concat));
        return follow(index, ContactActivity.class);
    }

    @Test
    public void theContactBookPagesHaveRoomAndTheOrganisationTreeOpensAColleaguesDetails() throws Exception {
        ContactActivity book = contactBook();
        final ViewGroup tree = (ViewGroup) book.findViewById(R.id.rl_org_list);
        final List<View> tapped = new ArrayList<>();
        // the fragment puts a new tree in place each time the organisation data arrives: the department is tapped in
        // the tree on show, and again should a newer tree replace it before it opens
        waitFor("a member of the school's department in the tree", () -> {
            // The list on show is the tree container's first child. It stays null until the
            // container has height and a child.
            ListView shown = tree.getHeight() > 0 && tree.getChildCount() > 0 ? (ListView) tree.getChildAt(0) : null;
            // Either member's row means the department has opened, and the poll then ends with
            // true. With no list yet it returns false and polls again.
            if (shown == null || row(shown, "Li Ming") != null || row(shown, "Wang Fang") != null) {
                return shown != null;
            }
            // tapped records each tree list already tapped, so one tree is not tapped twice while
            // it opens, yet a newer tree that replaces it gets its own tap.
            if (row(shown, "Teachers") != null && !tapped.contains(shown)) {
                tapped.add(shown);
                click(row(shown, "Teachers"));
            }
            return false;
        });
        assertTrue(book.findViewById(R.id.tv_group).isShown());
        assertTrue(book.findViewById(R.id.tv_contact).isShown());

        // a colleague's details offer what the relation allows: a message, no invitation (she is registered)
        waitFor("the colleague laid out in the tree", () -> {
            ListView members = (ListView) tree.getChildAt(0);
            // Adapter items are scanned until the row is on screen; setSelection scrolls a
            // matching item into view, and the next poll checks again after layout.
            for (int i = 0; row(members, "Wang Fang") == null && i < members.getAdapter().getCount(); i++) {
                if (begins(members.getAdapter().getView(i, null, members), "Wang Fang")) {
                    members.setSelection(i);
                }
            }
            return row(members, "Wang Fang") != null;
        });
        assertTrue(row((ListView) tree.getChildAt(0), "Wang Fang").findViewById(R.id.tv_name).getWidth() > 0); // her name has room
        // The row is looked up again because the tree may have been replaced since the wait ended.
        click(row((ListView) tree.getChildAt(0), "Wang Fang"));
        DetailsActivity details = follow(book, DetailsActivity.class);
        // The wait is on the message button, since the details fill in after the screen starts.
        waitFor("the details' message button", () -> details.findViewById(R.id.btn_msg).isShown());
        assertFalse(details.findViewById(R.id.btn_invite).isShown());
    }

    @Test
    public void aGroupOfTheContactBookOpensTheChatWhoseOptionsPanelShows() throws Exception {
        ContactActivity book = contactBook();
        click(book.findViewById(R.id.ll_group));
        final ListView groups = (ListView) book.findViewById(R.id.lv_grouplist);
        waitFor("the group laid out in the contact book", () -> row(groups, "Class 1 parents") != null);
        // The tap goes to the row's inner ll_group view rather than to the row itself.
        click(row(groups, "Class 1 parents").findViewById(R.id.ll_group));

        ChatActivity chat = follow(book, ChatActivity.class);
        click(chat.findViewById(R.id.activity_chat_more_send));
        final GridView options = (GridView) chat.findViewById(R.id.chat_options_grid);
        // The options grid is only shown after the more button is tapped, and its items are laid
        // out later, so both are waited on.
        waitFor("the options laid out", () -> options.isShown() && options.getChildCount() > 0);
        // The first option's image must have height, not just exist.
        assertTrue(options.getChildAt(0).findViewById(R.id.chat_option_item_image).getHeight() > 0);
    }

    @Test
    public void theMessagesMenuOpensTheCreateGroupDialogWithItsNameHint() throws Exception {
        messageMenu(R.id.rl_pop_window_option_create_group);
        // The create-group dialog is found through its fragment tag on the main screen's fragment
        // manager.
        DialogFragment dialog = (DialogFragment) index.getSupportFragmentManager().findFragmentByTag("baseDialog");
        assertTrue(dialog.getDialog().isShowing());
        EditText name = (EditText) dialog.getDialog().findViewById(R.id.et_multi_room_name);
        assertEquals("Group name", name.getHint().toString());
    }

    @Test
    public void theDialPadsCloseHidesItsKeysAndLeavesTheCallRecordsRoom() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        messageMenu(R.id.rl_pop_window_option_umai_call);
        DialActivity dial = follow(index, DialActivity.class);
        // Running the main looper's queued tasks lets the dial screen finish its start-up before
        // its keys are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dial.findViewById(R.id.DigitFiveButton).isShown());
        click(dial.findViewById(R.id.ib_close));
        // After the close button the digit keys are hidden while the call records list stays
        // shown.
        assertFalse(dial.findViewById(R.id.DigitFiveButton).isShown());
        assertTrue(dial.findViewById(R.id.dial_list).isShown());
    }

    @Test
    public void aScannedLoginCodeAsksForApprovalWithoutOfferingToCancelAnAuthorisation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        messageMenu(R.id.rl_pop_window_option_scan_qr);
        Activity scanner = follow(index, CaptureActivity.class);
        ((EditText) ((ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0))
                .setText("{\"device\":\"PC\",\"barCode\":\"b1\",\"barSign\":\"s1\",\"tokenType\":\"t\"}");
        click(((ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1));
        // The scanner's result code and intent are handed back to the main screen against the
        // request it made, as the system would deliver them once the scanner finishes.
        shadowOf(index).receiveResult(shadowOf(index).getNextStartedActivityForResult().intent,
                shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        AuthLoginActivity auth = follow(index, AuthLoginActivity.class);
        assertTrue(auth.findViewById(R.id.btn_auth_login).isShown());
        assertFalse(auth.findViewById(R.id.btn_cancel_auth).isShown());
    }

    @Test
    public void aForcedUpdateOffersNoCancel() throws Exception {
        // what UpdateManager starts on a check whose answer is "update 2" (install now): the stand-in's version record
        // is shared by the test run, so the answer's item is made here as UpdateManager.toUpdateItem makes it
        UpdateItem forced = new UpdateItem();
        forced.setUpgradeMode(0);
        forced.setDesc("Version 2.0 must be installed");
        Robolectric.buildActivity(UpdateShowActivity.class, new Intent(index, UpdateShowActivity.class)
                .putExtra(UpdateShowActivity.UPDATE_INFO, forced)).setup();
        Dialog dialog = null;
        // Every shown dialog is checked, and the last one whose content text equals the
        // description is kept. If none matches, dialog stays null and the next line fails with a
        // NullPointerException.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            View text = shown.findViewById(R.id.content_text);
            dialog = text instanceof TextView && forced.getDesc().equals(((TextView) text).getText().toString()) ? shown : dialog;
        }
        assertTrue(dialog.findViewById(R.id.sure_button).isShown());
        assertFalse(dialog.findViewById(R.id.cancel_button).isShown());
    }

    @Test
    public void addingAnOrganisationOffersNoCreateTabAndItsPhoneSearchSaysWhenNobodyIsFound() throws Exception {
        // The contacts permission is granted through the shadow application before the
        // add-organisation entry is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        messageMenu(R.id.rl_pop_window_option_add_org);
        AddContactsActivity add = follow(index, AddContactsActivity.class);
        assertEquals("Add", ((TextView) add.findViewById(R.id.common_title_middle_text)).getText().toString()); // as Add organization reads
        // The add screen hides its create-organisation entry while still offering the class
        // search.
        assertFalse(add.findViewById(R.id.ll_create_org).isShown());
        assertTrue(add.findViewById(R.id.ll_search_moos_classs).isShown());

        click(add.findViewById(R.id.ll_search));
        SearchAllActivity search = follow(add, SearchAllActivity.class);
        ((EditText) search.findViewById(R.id.et_search_content)).setText("13899999999");
        final TextView empty = (TextView) search.findViewById(R.id.tv_empty);
        waitFor("the empty result", () -> empty.isShown());
        // The empty view must carry some message, not just be shown blank.
        assertTrue(empty.getText().length() > 0);
    }
}
