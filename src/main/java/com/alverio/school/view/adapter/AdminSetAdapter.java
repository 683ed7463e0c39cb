/*
 * Shows a group's members as rows with an avatar, a name, a check box and an admin label, and
 * records which rows are chosen as admins in a position-keyed map shared through static accessors.
 * The constructor fills that map from each member's stored affiliation; getView resyncs a row from
 * the database until the user's toggles take over, and row or box clicks flip entries within a
 * limit of five. A message handler shows toasts and, for the cancel message, also sends a
 * broadcast.
 */
package com.alverio.school.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.util.ViewHolderUtil;
import com.torvodex.umtv.simplexmpp.db.account.GroupMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.ArrayList;
import java.util.HashMap;

public class AdminSetAdapter extends ArrayAdapter<PersonInfo> {

    private final Context context;
    private ArrayList<PersonInfo> members;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private boolean isAdmin;
    private String groupId;
    /**
     * Holds the caller's own map object, so the caller sees every change made here through the
     * same reference; keys are list positions and values say whether that row is chosen as admin.
     * Being static, it is shared by all instances, and each new adapter replaces it.
     */
    private static HashMap<Integer, Boolean> checkedMap;
    /**
     * True after the last toggle cleared a row and false after it set one; while true, getView no
     * longer copies admin state from the database into the map.
     */
    private boolean unchecked = false;
    /**
     * Becomes true on the first user toggle and stays so; after that, getView stops forcing
     * database non-admins back to unchecked.
     */
    private boolean changed = false;

    private final int MSG_ERROR = -1;
    private final int MSG_CANCEL_ADMIN = 1;
    private final int MSG_TOAST = 0;


    /**
     * Number of checked positions; the click handlers compare it against the limit of five and
     * move it by one per toggle.
     */
    private int adminCount = 0;
    /**
     * Built without an explicit looper, so it runs its callback on the thread that created the
     * adapter.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TOAST:
                    if (!TextUtils.isEmpty((String) msg.obj))
                        ToastUtils.getInstance(context).showToast((String) msg.obj);
                    break;
                case MSG_ERROR:
                    if (!TextUtils.isEmpty((String) msg.obj))
                        ToastUtils.getInstance(context).showToast((String) msg.obj);
                    break;
                // Shows the cancel toast, then broadcasts an intent with this action for any
                // receiver registered for it.
                case MSG_CANCEL_ADMIN:
                    ToastUtils.getInstance(context).showToast("取消管理员");

                    Intent intent = new Intent();
                    intent.setAction("com.alverio.torvodex.receiver.CancelAdminReceiver");
                    context.sendBroadcast(intent);
                    break;
            }
            return false;
        }
    });


    public AdminSetAdapter(Context context, ArrayList<PersonInfo> members, HashMap<Integer, Boolean> isSelected, String groupId) {
        super(context, 0, members);
        this.members = members;
        this.context = context;
        checkedMap = isSelected;
        this.groupId = groupId;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
        // Sets positions 0..size-1 to whether the database lists that member as admin, overwriting
        // whatever the caller's map held there. Keys at or beyond the list size stay as they were.
        initCheckedMap();
    }

    /**
     * Runs once from the constructor, so rows not yet scrolled into view already carry their
     * stored admin state.
     */
    private void initCheckedMap() {
        for (int i = 0; i < members.size(); i++) {
            // Each position gets false first, so a failed lookup still leaves a non-null value;
            // later code unboxes these entries and would throw on null.
            getCheckedMap().put(i, false);
            try {
                // Rows not yet shown must hold their admins too, or the caller demotes them.
                GroupMember mem = GroupMemberDaoImp.getInstance(MainApplication.getContext()).getGroupInfo(String.valueOf(members.get(i).getJid()), groupId);
                getCheckedMap().put(i, null != mem && "admin".equals(mem.getAffiliation()));
            } catch (UnloginException e) {
                e.printStackTrace();
            } catch (AccountException e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_admin_set, parent, false);
        }

        // findView caches lookups per row view, so recycled rows skip repeated searches.
        RelativeLayout adminLayout = findView(convertView, R.id.ll_admin);
        final CheckBox checkBox = findView(convertView, R.id.checkbox);
        ImageView avatar = findView(convertView, R.id.img_avatar);
        TextView name = findView(convertView, R.id.tv_name);
        View line = findView(convertView, R.id.line);
        final TextView adminText = findView(convertView, R.id.tv_admin);

        final PersonInfo memInfo = members.get(position);
        name.setText(memInfo.getName());
        // The separator is hidden only under the final row.
        line.setVisibility(position == members.size() - 1 ? View.GONE : View.VISIBLE);
        String imageUrl = memInfo.getHeadIconUrl();
        // A null URL is replaced with an empty string before loading; the display options are
        // picked from the member's sex.
        imageUrl = imageUrl == null ? "" : imageUrl;
        imageLoader.displayImage(imageUrl, avatar, AppUtil.getSexImageOptions(memInfo.getSex()));
        // Resync rules: while unchecked is false, a stored admin is forced checked; while both
        // flags are false, a stored non-admin is forced unchecked. Example: after the user checks
        // a non-admin, changed is true and unchecked false, so that row keeps true when rebound;
        // after unchecking a stored admin, unchecked is true, so it stays cleared.
        try {
            GroupMember mem = GroupMemberDaoImp.getInstance(MainApplication.getContext()).getGroupInfo(String.valueOf(memInfo.getJid()), groupId);
            if (null != mem) {
                String affiliation = mem.getAffiliation();
                affiliation = null == affiliation ? "" : affiliation;
                // isAdmin is a field but only this binding's checks read it.
                isAdmin = "admin".equals(affiliation);
                if (isAdmin && !unchecked && !getCheckedMap().get(position)) {
                    getCheckedMap().put(position, true);
                    setCheckedMap(getCheckedMap());
                    adminText.setText("管理员");
                }
                if (!isAdmin && !unchecked && !changed) {
                    getCheckedMap().put(position, false);
                    setCheckedMap(getCheckedMap());
                    adminText.setText("");
                }
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }

        // Clicking anywhere on the row toggles the same entry as the box.
        adminLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: with five checked, clicking a checked row clears it and lowers the
                // count to four; clicking an unchecked row only shows the limit toast.
                if (adminCount >= 5) {//管理员只能最多5个
                    if (getCheckedMap().get(position)) {
                        changed = true;
                        if (getCheckedMap().get(position)) {
                            getCheckedMap().put(position, false);
                            setCheckedMap(getCheckedMap());
                            adminText.setText("");
                            unchecked = true;
                        } else {
                            getCheckedMap().put(position, true);
                            setCheckedMap(getCheckedMap());
                            adminText.setText("管理员");
                            unchecked = false;
                        }

                        // Keeps the box in step with the map, since the row rather than the box
                        // was clicked.
                        checkBox.setChecked(getCheckedMap().get(position));


                        if (getCheckedMap().get(position)) {
                            adminCount++;
                        } else {
                            adminCount--;
                        }
                    } else {

                        ToastUtils.getInstance(context).showToast("最多只能设置5个管理员");
                    }
                } else {
                    changed = true;
                    if (getCheckedMap().get(position)) {
                        getCheckedMap().put(position, false);
                        setCheckedMap(getCheckedMap());
                        adminText.setText("");
                        unchecked = true;
                    } else {
                        getCheckedMap().put(position, true);
                        setCheckedMap(getCheckedMap());
                        adminText.setText("管理员");
                        unchecked = false;
                    }

                    checkBox.setChecked(getCheckedMap().get(position));


                    // The count moves by exactly one, matching the single toggle above.
                    if (getCheckedMap().get(position)) {
                        adminCount++;
                    } else {
                        adminCount--;
                    }

                }

                boolean check = getCheckedMap().get(position);
                if (check) {

                }
            }
        });

        // A CheckBox flips its own state before its click listener runs, so each path below sets
        // it again from the map.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click fast after the previous one is ignored. The CheckBox has already flipped
                // itself by now, so it is put back to the state held in the map.
                if (AppUtil.isFastClick()) {
                    // At the limit the limit toast is also shown before the box is restored.
                    if (adminCount >= 5) {
                        checkBox.setChecked(false);
                        ToastUtils.getInstance(context).showToast("最多只能设置5个管理员");
                    }
                    checkBox.setChecked(getCheckedMap().get(position));
                    return;
                }

                // At the limit an unchecked box is put back to unchecked and the click is refused;
                // only clearing a checked row is allowed.
                if (adminCount >= 5) {
                    if (!getCheckedMap().get(position)) {
                        checkBox.setChecked(false);
                        ToastUtils.getInstance(context).showToast("最多只能设置5个管理员");
                        return;
                    }
                    changed = true;
                    if (getCheckedMap().get(position)) {
                        getCheckedMap().put(position, false);
                        setCheckedMap(getCheckedMap());
                        adminText.setText("");
                        unchecked = true;
                    } else {
                        getCheckedMap().put(position, true);
                        setCheckedMap(getCheckedMap());
                        adminText.setText("管理员");
                        unchecked = false;
                    }

                    checkBox.setChecked(getCheckedMap().get(position));


                    if (getCheckedMap().get(position)) {
                        adminCount++;
                    } else {
                        adminCount--;
                    }

                } else {
                    changed = true;
                    if (getCheckedMap().get(position)) {
                        getCheckedMap().put(position, false);
                        setCheckedMap(getCheckedMap());

                        adminText.setText("");
                        unchecked = true;
                    } else {
                        getCheckedMap().put(position, true);
                        setCheckedMap(getCheckedMap());
                        adminText.setText("管理员");
                        unchecked = false;
                    }

                    // The map decides the box's state, overriding the flip the widget already
                    // made.
                    checkBox.setChecked(getCheckedMap().get(position));


                    if (getCheckedMap().get(position)) {
                        adminCount++;
                    } else {
                        adminCount--;
                    }
                }

                boolean check = getCheckedMap().get(position);
                if (check) {

                }
            }
        });


        // adminCount is recounted from the map each time a row is bound.
        adminCount = countChecked();


        // Logs the position and its map state on each bind.
        Log.i("AdminSet", "---------状态--" + position + "------ " + getCheckedMap().get(position));
        // setChecked does not fire the click listener, so restoring state while binding never
        // toggles the map.
        checkBox.setChecked(getCheckedMap().get(position));
        adminText.setText(getCheckedMap().get(position) ? "管理员" : "");
        return convertView;
    }

    /**
     * Counts true entries for positions 0 to size-1, treating a missing entry as unchecked; for
     * example {0:true, 1:false, 2:true} over three members gives 2.
     */
    private int countChecked() {
        int count = 0;
        for (int i = 0; i < members.size(); i++) {
            Boolean checked = getCheckedMap().get(i);
            if (checked != null && checked) {
                count++;
            }
        }
        return count;
    }

    /**
     * The return type is inferred at each call site, so an id that points at a different view type
     * fails with a ClassCastException at the assignment.
     */
    private <T extends View> T findView(View view, int id) {
        return ViewHolderUtil.findCachedView(view, id);
    }


    /**
     * Lets the caller read the chosen admins after editing; it returns the same map the caller
     * passed in.
     */
    public static HashMap<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    /**
     * Inside this adapter it is always called with the current map, so it reassigns the same
     * reference.
     */
    public static void setCheckedMap(HashMap<Integer, Boolean> checkedMap) {
        AdminSetAdapter.checkedMap = checkedMap;
    }


}
