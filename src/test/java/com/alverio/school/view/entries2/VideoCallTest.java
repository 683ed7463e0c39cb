/*
 * Follows a call from a person's details into ConfirmActivity, then into SelectActivity through
 * the add tile, and back again with the selection result. tiles binds every grid position into a
 * fresh view holder, so each tile can be read no matter which ones the RecyclerView has laid out;
 * names reads each tile's name label. Member names are compared without the last two tiles, which
 * are add and delete. The selection result is delivered by hand through the Robolectric shadow,
 * because no real activity stack returns it.
 */
package com.alverio.school.view.entries2;

import static com.alverio.school.LauncherLogin.follow;
import static com.alverio.school.LauncherLogin.logIn;
import static com.alverio.school.LauncherLogin.messageTabEntry;
import static com.alverio.school.LauncherLogin.tap;
import static com.alverio.school.LauncherLogin.tapInTree;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.ContactActivity;
import com.alverio.school.view.activity.DetailsActivity;
import com.alverio.school.view.activity.video.ConfirmActivity;
import com.alverio.school.view.activity.video.SelectActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Video call: a person's details open the call's confirmation with the person; its add tile opens the selection, whose confirm hands the selection back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class VideoCallTest {

    /** The tiles of the call's member grid as bound views: the members, then add and delete. */
    @SuppressWarnings("unchecked")
    private static List<View> tiles(ConfirmActivity confirm) {
        RecyclerView grid = (RecyclerView) confirm.findViewById(R.id.rv_members);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creating a holder for each position by its view type and binding it gives every
            // tile's content, independent of the grid's layout or recycling. The resulting views
            // are not attached to the grid.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            tiles.add(holder.itemView);
        }
        return tiles;
    }

    /**
     * Expects every tile, add and delete included, to hold a tv_name TextView. A tile without one
     * makes the cast chain throw a NullPointerException.
     */
    private static List<String> names(List<View> tiles) {
        List<String> names = new ArrayList<>();
        for (View tile : tiles) {
            names.add(((TextView) tile.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void detailsOpenTheCallAndTheSelectionComesBack() throws Exception {
        tap(messageTabEntry(logIn("13800000001"), R.id.msg_tv_concat));
        ContactActivity book = follow(ContactActivity.class);
        tapInTree(book, "Teachers");
        tapInTree(book, "Wang Fang");
        DetailsActivity details = follow(DetailsActivity.class);
        waitFor("the person's details", () -> "Wang Fang".equals(((TextView) details.findViewById(R.id.myself_info_name)).getText().toString()));
        tap(details.findViewById(R.id.rl_video));

        ConfirmActivity confirm = follow(ConfirmActivity.class);
        List<String> members = names(tiles(confirm)); // the members, then add and delete
        // subList drops the last two tiles. Exactly two names must remain, so the caller appears
        // once next to the person opened from the details.
        assertEquals(Arrays.asList("Li Ming", "Wang Fang"), members.subList(0, members.size() - 2)); // the caller once
        // The tiles bound above went only into names and were not kept, so they are bound again to
        // get a view to tap.
        List<View> tiles = tiles(confirm);
        // Tiles come as members, then add, then delete, so size() - 2 is the add tile.
        tap(tiles.get(tiles.size() - 2)); // the add tile

        SelectActivity select = follow(SelectActivity.class);
        final RecyclerView chosen = (RecyclerView) select.findViewById(R.id.rv_selected_contacts);
        // A holder at position 0 shows that the chosen strip has laid out at least one entry.
        waitFor("the call's members among the chosen", () -> chosen.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, chosen.getAdapter().getItemCount()); // Wang Fang; the caller is not to be chosen
        tap(select.findViewById(R.id.btn_ok));
        // Confirming sets RESULT_OK on the selection, which the shadow exposes before it is handed
        // back.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // receiveResult calls the confirm activity's onActivityResult with the selection's result
        // intent, as if the selection had returned to it.
        shadowOf(confirm).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        members = names(tiles(confirm));
        // The same names as before: handing back the unchanged selection neither drops nor
        // duplicates a member.
        assertEquals(Arrays.asList("Li Ming", "Wang Fang"), members.subList(0, members.size() - 2));
    }
}
