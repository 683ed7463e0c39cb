/*
 * Backs a list of LocalFile records, each row showing name, time, size, an icon picked from the
 * path's extension and a source line, plus a checkbox when editMode is 1. When
 * MainApplication.deviceCode is 0, an extra row built from item_no_net sits at position 0, so
 * getCount adds one and getView and the click callback shift positions down by one to index files.
 * Checked state lives in a static index-to-boolean map that initSelection fills from
 * FileSelectionUtil and that getView reads through getSelectionMap. Row taps go to the
 * FileActionListener, which must be set before any tap, and showProgress and showStatus later
 * switch a bound row between its text and progress layouts.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.FileSelectionUtil;
import com.alverio.school.util.FileUtils;
import com.alverio.school.view.activity.FileManageActivity;
import com.torvodex.umtv.simplexmpp.db.account.LocalFile;

import java.util.HashMap;
import java.util.List;

public class LocalFileAdapter extends BaseAdapter {

    private Activity activity;
    private List<LocalFile> files;
    private FileActionListener itemActionListener;
    private LayoutInflater inflater;
    /**
     * Static, so every instance shares it and each initSelection call replaces it for all of them;
     * keys are indexes into files, not list positions.
     */
    private static HashMap<Integer, Boolean> selectionMap;
    /**
     * Only the value 1 shows the row checkboxes; any other value hides them.
     */
    private int editMode = -1;

    public LocalFileAdapter(Activity activity, List<LocalFile> files, int editMode) {
        this.activity = activity;
        this.files = files;
        this.editMode = editMode;
        inflater = LayoutInflater.from(activity);
        // The selection map is built here at once, so files must be non-null when constructing
        // even though getCount tolerates null.
        initSelection();
    }

    /**
     * Rebuilds the map with one entry per file index by asking FileSelectionUtil whether the
     * file's id string is among FileManageActivity's cloud or local choices. Call it again after
     * files changes so indexes still match, and getId must be non-null or toString throws.
     */
    public void initSelection() {   // 根据文件列表，初始化各文件项的选中状态
        selectionMap = new HashMap<Integer, Boolean>();
        for (int i = 0; i < files.size(); i++) {
            String id = files.get(i).getId().toString();
            boolean isCheck = FileSelectionUtil.isFileSelected(id, FileManageActivity.choice_file_cloud,
                    FileManageActivity.choice_file_local, false);
            if (isCheck) {
                getSelectionMap().put(i, true);
            } else {
                getSelectionMap().put(i, false);
            }

        }
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
        // Rebinds every visible row so checkbox visibility follows the new mode.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (files == null) {
            return 0;
        }
        // Example: 3 files give 3 rows when deviceCode is above 0, and 4 rows when it is 0 or
        // less, the extra one being the leading row.
        if (MainApplication.deviceCode > 0) {
            return files.size();
        } else {
            return files.size() + 1;
        }

    }

    @Override
    public Object getItem(int position) {
        if (files == null || files.size() == 0) {
            return null;
        }
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (files == null) {
            return 0;
        } else {
            if (MainApplication.deviceCode > 0) {
                return files.size();
            } else {
                return files.size() + 1;
            }
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FileViewHolder viewHolder;
        final View view;
        // A recycled view without a holder tag, such as the leading row returned below, is not
        // reused, and a fresh file row is inflated instead.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new FileViewHolder();
            view = inflater.inflate(R.layout.item_search_file, parent, false);
            viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_select_file);
            viewHolder.icon = (ImageView) view.findViewById(R.id.iv_item_file);
            viewHolder.nameText = (TextView) view.findViewById(R.id.tv_file_name);
            viewHolder.sizeText = (TextView) view.findViewById(R.id.tv_file_size);
            viewHolder.timeText = (TextView) view.findViewById(R.id.tv_file_time);
            viewHolder.fromText = (TextView) view.findViewById(R.id.tv_file_from);
            viewHolder.textLayout = (RelativeLayout) view.findViewById(R.id.rl_file_text);
            viewHolder.progressLayout = (RelativeLayout) view.findViewById(R.id.rl_file_progress);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.pb_download_progress);
            viewHolder.statusText = (TextView) view.findViewById(R.id.tv_download_status);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FileViewHolder) convertView.getTag();
            view = convertView;
        }
        LocalFile file;
        if (MainApplication.deviceCode == 0) {
            if (position == 0) {
                viewHolder.itemLayout.setVisibility(View.GONE);
                // The leading row is returned before any binding and never gets a tag, so it is
                // never recycled into a file row.
                return inflater.inflate(R.layout.item_no_net, null);
            }
            // Shift by one: with deviceCode 0, position 1 shows files[0].
            file = files.get(position - 1);
        } else {
            file = files.get(position);
        }
        // Reset because a recycled row may carry any earlier visibility state.
        viewHolder.itemLayout.setVisibility(View.VISIBLE);
        if (editMode == 1) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        viewHolder.nameText.setText(file.getFileName());//  设置文件名
        viewHolder.timeText.setText(file.getTime());
        // Size is only set when the record has a local path, and getFileSize must then be
        // non-null.
        if (!TextUtils.isEmpty(file.getLoaclPath())) {
            String size = FileUtils.formatFileSize(file.getFileSize().longValue());
            viewHolder.sizeText.setText(size);
        }
        String extension = FileUtils.getFileExtension(file.getLoaclPath());
        Drawable drawable = FileUtils.getFileIcon(activity, extension);
        viewHolder.icon.setImageDrawable(drawable);
        String text = buildSourceText(file.getSrcType(), file.getFromOrToDetail());
        viewHolder.fromText.setText(text);   // 显示文件来源


        // The file is stored on both the checkbox and the row so listeners can read it back from
        // the view.
        viewHolder.checkBox.setTag(file);
        // Reads the selection map with the same index shift as the file lookup; a missing entry
        // counts as unchecked.
        viewHolder.checkBox.setChecked(getSelectionMap().get(MainApplication.deviceCode == 0 ? position - 1
                : position) != null ? getSelectionMap().get(MainApplication.deviceCode == 0 ? position - 1 : position)
                : false);
        viewHolder.itemLayout.setTag(file);
        final FileViewHolder finalViewHolder = viewHolder;
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the file index, not the list position, so with deviceCode 0 a tap on
                // position 3 reports 2.
                itemActionListener.onItemAction(view, finalViewHolder.checkBox, MainApplication.deviceCode == 0 ? position - 1
                        : position);
            }
        });

        // Each rebind puts the row back in text mode, so a progress display set by showProgress
        // does not survive it.
        viewHolder.progressLayout.setVisibility(View.GONE);   //  隐藏进度布局
        viewHolder.textLayout.setVisibility(View.VISIBLE);

        return view;
    }

    public class FileViewHolder {
        public RelativeLayout itemLayout;
        public CheckBox checkBox;
        public ImageView icon;
        public TextView nameText;
        public TextView sizeText;
        public RelativeLayout textLayout;
        public TextView timeText;
        public TextView fromText;
        public RelativeLayout progressLayout;
        public ProgressBar progressBar;
        public TextView statusText;
    }

    /**
     * Expects a row view returned by getView, whose tag is a FileViewHolder; it hides the text
     * block and shows the bar at the given progress with the status text.
     */
    public void showProgress(View view, int progress, String status) {
        if (view == null) {
            return;
        }
        FileViewHolder holder = (FileViewHolder) view.getTag();
        holder.textLayout.setVisibility(View.GONE);
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(progress);
        holder.statusText.setText(status);
    }

    /**
     * Returns the row to its text layout and colours the status text theme_green; the progress bar
     * keeps its last value.
     */
    public void showStatus(View view, String status) {
        if (view == null) {
            return;
        }
        FileViewHolder holder = (FileViewHolder) view.getTag();
        holder.textLayout.setVisibility(View.VISIBLE);
        holder.progressLayout.setVisibility(View.GONE);
        holder.statusText.setText(status);
        holder.statusText.setTextColor(activity.getResources().getColor(R.color.theme_green));
    }

    /**
     * Joins a source prefix with detail: types 0 and 2 add their own word after the common prefix,
     * while 1 and every unlisted type use the common prefix alone.
     */
    private String buildSourceText(int type, String detail) {
        String text;
        switch (type) {
            case 0:
                text = "来自消息" + detail;
                break;
            case 1:
                text = "来自" + detail;
                break;
            case 2:
                text = "来自邮件" + detail;
                break;
            default:
                text = "来自" + detail;
                break;
        }
        return text;
    }

    public void setItemActionListener(FileActionListener listener) {
        this.itemActionListener = listener;
    }

    public interface FileActionListener {
        /**
         * pos is the index into the file list, already adjusted for the leading row.
         */
        public void onItemAction(View itemView, View checkBox, int pos);
    }

    public static HashMap<Integer, Boolean> getSelectionMap() {
        return selectionMap;
    }
}
