/*
 * Lists local files as rows showing name, time, formatted size, type icon and a source line, and
 * passes row clicks, by position, to an ItemClickListener. updateFiles replaces the rows in place
 * and redraws. getView binds each row from the list and hides the download progress bar and status
 * text every time.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.FileUtils;
import com.torvodex.umtv.simplexmpp.db.account.LocalFile;

import java.util.ArrayList;
import java.util.List;

public class ImageFileAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor and refilled in place by updateFiles. It is null
     * after the no-argument constructor, which makes getCount 0.
     */
    private List<LocalFile> files;
    private LayoutInflater inflater;

    private String keyword = "";

    private Activity activity;
    private ImageLoader imageLoader;
    private ItemClickListener itemListener;

    public ImageFileAdapter() {
    }

    public ImageFileAdapter(Activity activity, List<LocalFile> files) {
        this.activity = activity;
        this.files = files;
        this.inflater = LayoutInflater.from(activity);
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Ignores null input, and files must already be set. Copying first keeps the data when the
     * caller passes this adapter's own list, which clear would otherwise empty.
     */
    public void updateFiles(List<LocalFile> fileList, String keyword) {
        if (fileList == null) {
            return;
        }

        List<LocalFile> newFileList = new ArrayList<LocalFile>();
        newFileList.addAll(fileList);

        if (newFileList != null) {
            files.clear();
            files.addAll(newFileList);
        }

        this.keyword = keyword;

        notifyDataSetChanged();
    }

    public int getCount() {
        if (files == null) {
            return 0;
        }

        return files.size();
    }

    /**
     * Returns null for a missing or empty list; any other position outside the list throws from
     * List.get.
     */
    public Object getItem(int position) {
        if (files == null || files.size() == 0) {
            return null;
        }

        return files.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageFileViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ImageFileViewHolder();

            convertView = inflater.inflate(R.layout.item_search_file, parent,
                    false);

            viewHolder.container = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item);

            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_file);

            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.iv_item_file);

            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_file_name);

            viewHolder.sizeView = (TextView) convertView
                    .findViewById(R.id.tv_file_size);

            viewHolder.timeView = (TextView) convertView
                    .findViewById(R.id.tv_file_time);

            viewHolder.fromView = (TextView) convertView
                    .findViewById(R.id.tv_file_from);

            viewHolder.textLayout = (RelativeLayout) convertView.findViewById(R.id.rl_file_text);

            viewHolder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.rl_file_progress);

            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_download_progress);

            viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_download_status);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ImageFileViewHolder) convertView.getTag();
        }

        LocalFile localFile = (LocalFile) getItem(position);

        String name = localFile.getFileName();

        viewHolder.nameView.setText(name);

        String time = localFile.getTime();
        viewHolder.timeView.setText(time);

        // The local path, not a size, decides whether the size column is filled: a file with no
        // local path shows an empty size even if getFileSize has a value.
        String fileSize = localFile.getLoaclPath();

        if (!TextUtils.isEmpty(fileSize)) {

            String size = FileUtils.formatFileSize(localFile.getFileSize());

            viewHolder.sizeView.setText(size);
        } else {
            viewHolder.sizeView.setText("");
        }

        // The icon comes from the extension of the local path, through FileUtils.getFileIcon.
        String fileExtension = FileUtils
                .getFileExtension(localFile.getLoaclPath());

        Drawable icon = FileUtils.getFileIcon(activity, fileExtension);
        viewHolder.icon.setImageDrawable(icon);

        // formatSource joins the source type label and the detail into one line.
        String sourceType = formatSource(localFile.getSrcType(), localFile.getFromOrToDetail());
        viewHolder.fromView.setText(sourceType);


        // The checkbox is stored in the container's tag, but the click handler only passes on the
        // view and the position.
        viewHolder.container.setTag(viewHolder.checkBox);
        viewHolder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // itemListener must be set with setItemClickListener before any row is clicked.
                // position is the final parameter captured by this binding.
                itemListener.onItemClick(v, position);
            }

        });

        // 隐藏下载进度等控件
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.statusView.setVisibility(View.GONE);

        return convertView;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemListener = listener;
    }

    /**
     * Caches a row's child views in its tag, so they are looked up once per inflated row.
     */
    static class ImageFileViewHolder {
        private RelativeLayout container;
        private CheckBox checkBox;
        private ImageView icon;
        private TextView nameView;
        private TextView sizeView;
        private RelativeLayout textLayout;
        private RelativeLayout progressLayout;
        private TextView timeView;
        private TextView fromView;
        private ProgressBar progressBar;
        private TextView statusView;
    }

    /**
     * Builds the source line from a fixed prefix, then a label for types 0, 1 and 2, then the
     * detail; any other type gets only the prefix and the detail. Example: type 2 with detail "A"
     * gives the prefix, the type 2 label and "A". A null detail is appended as the text null by
     * string concatenation.
     */
    private String formatSource(int sourceType, String sourceDetail) {
        String sourceText = "来自";

        switch (sourceType) {
            case 0:
                sourceText += "消息" + sourceDetail;
                break;
            case 1:
                sourceText += "文化墙" + sourceDetail;
                break;

            case 2:
                sourceText += "邮件" + sourceDetail;
                break;

            default:
                sourceText += sourceDetail;
                break;
        }

        return sourceText;
    }

    /**
     * Receives the clicked container view and the row position.
     */
    public interface ItemClickListener {
        public void onItemClick(View v, int position);
    }
}
