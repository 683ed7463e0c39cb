/*
 * Renders a list of work-circle posts (WorkLine items) as rows, each with an author header, text,
 * an optional forwarded post, an optional shared rich-text card, photos, attached files, and
 * delete, forward, comment and like actions. getView recycles row layouts through a ViewHolder
 * stored in the view's tag, and rebinds every part of the row on each call. Author details come
 * from the local PersonInfo DAO first; on a miss, ServerRequests fetches them and a UI-thread
 * runnable patches the row only if it still shows the same post. Like toggles update the shared
 * WorkLine first and report it through WorkLineCallback, then roll back if the server call fails.
 * Deletion removes the item from the shared list and refreshes the adapter.
 */
package com.alverio.school.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.request.ServerRequests.ResultCallback;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.DialogUtils.StandardDialogListener;
import com.alverio.school.util.FileUtils;
import com.alverio.school.util.RichTextUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.util.WorkLineCallback;
import com.alverio.school.view.activity.ImageScanActivity;
import com.alverio.school.view.activity.QrcodeDiscussionActivity;
import com.alverio.school.view.activity.WebPageActivity;
import com.alverio.school.view.activity.workline.WorkLineDetailActivity;
import com.alverio.school.view.activity.workline.WorkLinePersonActivity;
import com.alverio.school.view.activity.workline.WorklineTransmitActivity;
import com.alverio.school.view.view.ChatTextView;
import com.alverio.school.view.view.CircleImageView;
import com.alverio.school.view.view.FlowLayout;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.WorkLine;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineDetail;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineLikePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseAdapter over a caller-owned list; the adapter mutates that same list on delete and mutates
 * the WorkLine objects themselves on like and author lookups.
 */
public class WorkLineAdapter extends BaseAdapter
{

    /**
     * Used for inflating, resources and starting activities; several paths cast it to Activity, so
     * the adapter expects an Activity context.
     */
    private Context context;

    /**
     * Shared with the caller, not copied; getCount, getView and the delete handler all read or
     * change this one list.
     */
    private List<WorkLine> workLines;

    private LayoutInflater inflater;

    /**
     * Shared singleton loader used for avatars, photos and rich-text icons.
     */
    private ImageLoader imageLoader;

    /**
     * Local cache of people looked up by JID; it stays null when getInstance throws in the
     * constructor.
     */
    private PersonInfoDaoImp personInfoDao;

    /**
     * Receives the changed post and its row position after each like toggle and after any
     * rollback.
     */
    private WorkLineCallback updateListener;

    /**
     * Keeps references to the list and listener, and looks up the DAO here so getView does not
     * repeat it per row; a login or account exception is only printed.
     */
    public WorkLineAdapter(List<WorkLine> workLines, Context context, WorkLineCallback updateListener)
    {
        this.workLines = workLines;
        this.context = context;
        this.updateListener = updateListener;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        try
        {
            personInfoDao = PersonInfoDaoImp.getInstance(context);
        }
        catch (UnloginException e)
        {
            e.printStackTrace();
        }
        catch (AccountException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Row count tracks the live list, so removals in the delete handler show up after
     * notifyDataSetChanged.
     */
    @Override
    public int getCount()
    {
        return workLines.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getWorkLine(position);
    }

    /**
     * Typed accessor behind getItem; throws IndexOutOfBoundsException for positions outside the
     * list like List.get.
     */
    public WorkLine getWorkLine(int position)
    {
        return workLines.get(position);
    }

    /**
     * NewApi is suppressed because the group-share branch calls View.setBackground. Every part of
     * the row is set, shown or hidden here, since a recycled view still carries the previous
     * post's state.
     */
    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup viewGroup)
    {
        View view = null;
        ViewHolder viewHolder;
        // Only a fresh inflate looks up child views; the ViewHolder is then kept in the row's tag
        // so recycled rows skip findViewById.
        if (convertView == null)
        {
            view = inflater.inflate(R.layout.listview_item_workline, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (CircleImageView) view.findViewById(R.id.workline_item_avatar);
            viewHolder.nameText = (TextView) view.findViewById(R.id.workline_item_name);
            viewHolder.timeText = (TextView) view.findViewById(R.id.workline_item_time);
            viewHolder.forwardLayout = (LinearLayout) view.findViewById(R.id.workline_item_forward_layout);
            viewHolder.nameTimeLayout = (LinearLayout) view.findViewById(R.id.workline_item_name_time);
            viewHolder.forwardSubject = (ChatTextView) view.findViewById(R.id.workline_item_forwoard_subject);
            viewHolder.subject = (ChatTextView) view.findViewById(R.id.workline_item_subject);
            viewHolder.photosLayout = (FlowLayout) view.findViewById(R.id.workline_item_photos);
            viewHolder.photo = (ImageView) view.findViewById(R.id.workline_item_photo);
            viewHolder.filesLayout = (LinearLayout) view.findViewById(R.id.workline_item_files);
            viewHolder.forwardText = (TextView) view.findViewById(R.id.workline_item_forward);
            viewHolder.commentText = (TextView) view.findViewById(R.id.workline_item_comment);
            viewHolder.deleteIcon = (ImageView) view.findViewById(R.id.workline_item_delete);
            viewHolder.likeText = (TextView) view.findViewById(R.id.workline_item_like);

            viewHolder.shareRichTextLayout = (LinearLayout) view.findViewById(R.id.ll_workline_item_share_richtext);
            viewHolder.shareRichTextIcon = (ImageView) view.findViewById(R.id.img_workine_share_richtext_icon);
            viewHolder.shareRichTextTitle = (TextView) view.findViewById(R.id.tv_workline_share_richtext_title);
            viewHolder.shareRichTextDescription = (TextView) view
                    .findViewById(R.id.tv_workline_share_richtext_description);
            view.setTag(viewHolder);
        }
        else
        {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // The post is stored on nameText as a marker; async callbacks compare against it to detect
        // that this row now shows another post.
        final WorkLine workLine = workLines.get(position);
        viewHolder.nameText.setTag(workLine);
        // Name and avatar are reset before lookup so a recycled row never briefly shows the
        // previous author.
        viewHolder.nameText.setText("");
        viewHolder.avatar.setImageResource(R.drawable.workline_avatar_default);
        // Local lookup by the publisher JID; a hit binds at once, a miss triggers the server
        // request below.
        PersonInfo personInfo = personInfoDao.getPersonInfoByJid(workLine.getPublicjid());
        // Final copy so the anonymous callbacks can reach this row's holder after getView returns.
        final ViewHolder holderRef = viewHolder;
        if (personInfo != null)
        {
            String avatarUrl = personInfo.getHeadIconUrl();

            // A blank URL is replaced with an empty string before loading, so the loader gets a
            // non-null value and the role-based options decide the placeholder.
            avatarUrl = AppUtil.isBlank(avatarUrl) ? "" : avatarUrl;
            imageLoader.displayImage(avatarUrl, viewHolder.avatar,
                    AppUtil.getRoleImageOptions(personInfo.getSex()));

            viewHolder.nameText.setText(personInfo.getName());
            // Caching the person on the post lets openWorkLine pass it on without another lookup.
            workLine.setPersonInfo(personInfo);
        }
        else
        {
            // The JID is trimmed of every "@" plus service-name suffix before the request, so a
            // JID like name@service is sent as name; note replaceAll treats the suffix as a
            // regular expression.
            ServerRequests.getPersonInfo(GeneralManager.getUserJid2(),
                    workLine.getPublicjid().replaceAll("@".concat(GeneralManager.getServiceName()), ""),
                    GeneralManager.getServiceGroup(), new ResultCallback()
                    {
                        @Override
                        public void onResult(boolean isSuccess, Object object)
                        {
                            if (isSuccess && object != null)
                            {
                                PersonInfoResponse personInfoResponse = (PersonInfoResponse) object;
                                List<PersonInfo> diffPersonInfos = personInfoResponse.getModifyPersonInfos();
                                List<PersonInfo> newPersonInfos = personInfoResponse.getNewOrgPersonInfos();
                                PersonInfo person = null;
                                // A person from the new-organisation list wins; the modified list
                                // is only consulted when the new list is null or empty, and only
                                // the first entry is used.
                                if (newPersonInfos != null && newPersonInfos.size() > 0)
                                {
                                    person = newPersonInfos.get(0);
                                }
                                else if (diffPersonInfos != null && diffPersonInfos.size() > 0)
                                {
                                    person = diffPersonInfos.get(0);
                                }
                                if (person != null)
                                {
                                    // Stored on the post even if the row has moved on, so a later
                                    // getView for this post finds it attached.
                                    workLine.setPersonInfo(person);
                                    ((Activity) context).runOnUiThread(new Runnable()
                                    {
                                        public void run()
                                        {
                                            // Identity check: if the row was recycled for another
                                            // post while the request ran, the result must not
                                            // overwrite it.
                                            if (holderRef.nameText.getTag() != workLine)
                                            {
                                                return;
                                            }
                                            // Reads the person back from the post rather than the
                                            // local variable, giving the same value as the one
                                            // just stored.
                                            String avatarUrl = workLine.getPersonInfo().getHeadIconUrl();
                                            avatarUrl = AppUtil.isBlank(avatarUrl) ? "" : avatarUrl;
                                            imageLoader.displayImage(avatarUrl, holderRef.avatar,
                                                    AppUtil.getRoleImageOptions(workLine.getPersonInfo().getSex()));

                                            holderRef.nameText.setText(workLine.getPersonInfo().getName());
                                        }
                                    });
                                }
                            }
                        }

                    }, context);
        }
        // Creation time shown in a relative form by AppUtil.
        String strTime = AppUtil.formatRelativeTimeDefault(workLine.getCreateime());
        viewHolder.timeText.setText(strTime);

        AppUtil.getDefaultImageOptions();
        // Only the author sees the delete icon: the current user's JID must equal the publisher
        // JID exactly.
        if (MainApplication.currentPerson.getJid().equals(workLine.getPublicjid()))
        {
            viewHolder.deleteIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.deleteIcon.setVisibility(View.GONE);
        }
        // Listeners are reassigned on each bind so the click always refers to this row's post, not
        // a recycled one.
        viewHolder.avatar.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openWorkLine(workLine);
            }
        });

        // Post text is stripped of its CDATA wrapper and converted to HTML text before display;
        // blank text hides the subject view.
        String words = AppUtil.unwrapCdata(workLine.getWords());
        if (!AppUtil.isBlank(words))
        {
            viewHolder.subject.setVisibility(View.VISIBLE);
            viewHolder.subject.setSpanRemindText(AppUtil.toHtmlText(words));

        }
        else
        {
            viewHolder.subject.setVisibility(View.GONE);
        }

        // A non-blank transmit id marks a forwarded post; the original content goes into
        // forwardSubject.
        String forwardId = workLine.getTransmitId();
        if (!AppUtil.isBlank(forwardId))
        {
            viewHolder.forwardLayout.setVisibility(View.VISIBLE);
            viewHolder.forwardSubject
                    .setSpanRemindText(AppUtil.toHtmlText(AppUtil.unwrapCdata(workLine.getTransmitContent())));
            // With a known original author, the subject is rewritten as a grey "name：" prefix
            // followed by the forwarder's own words, or the prefix alone when the words are blank,
            // and shown even if it was hidden above.
            if (workLine.getTransmitPublicJid() != null)
            {
                PersonInfo transferPersonInfo = personInfoDao.getPersonInfoByJid(workLine.getTransmitPublicJid());
                if (transferPersonInfo != null)
                {

                    // Example: author "Li" with words "ok" gives the grey "Li：" span followed by
                    // "ok"; with blank words only the grey "Li：" span is set.
                    String transferPersonInfoSpan = null;
                    if (!AppUtil.isBlank(AppUtil.unwrapCdata(workLine.getWords())))
                    {
                        transferPersonInfoSpan = "<font color='#C8C8C8'>" + transferPersonInfo.getName()
                                + "：</font>"
                                + AppUtil.toHtmlText(AppUtil.unwrapCdata(workLine.getWords()));
                    }
                    else
                    {
                        transferPersonInfoSpan = "<font color='#C8C8C8'>" + transferPersonInfo.getName()
                                + "：</font>";
                    }
                    viewHolder.subject.setVisibility(View.VISIBLE);
                    viewHolder.subject.setSpanRemindText(AppUtil.unwrapCdata(transferPersonInfoSpan));
                    workLine.setTransferPersonInfo(transferPersonInfo);
                }// request Person
                else
                {
                    // Same fetch and suffix trimming as for the publisher, but for the original
                    // author of the forwarded post.
                    ServerRequests.getPersonInfo(GeneralManager.getUserJid2(),
                            workLine.getTransmitPublicJid().replaceAll("@".concat(GeneralManager.getServiceName()), ""),
                            GeneralManager.getServiceGroup(), new ResultCallback()
                            {
                                @Override
                                public void onResult(boolean isSuccess, Object object)
                                {
                                    if (isSuccess && object != null)
                                    {
                                        PersonInfoResponse personInfoResponse = (PersonInfoResponse) object;
                                        List<PersonInfo> diffPersonInfos = personInfoResponse.getModifyPersonInfos();
                                        List<PersonInfo> newPersonInfos = personInfoResponse.getNewOrgPersonInfos();
                                        PersonInfo person = null;
                                        // Same preference as above: the first new-organisation
                                        // person, otherwise the first modified person.
                                        if (newPersonInfos != null && newPersonInfos.size() > 0)
                                        {
                                            person = newPersonInfos.get(0);
                                        }
                                        else if (diffPersonInfos != null && diffPersonInfos.size() > 0)
                                        {
                                            person = diffPersonInfos.get(0);
                                        }
                                        if (person != null)
                                        {
                                            // Kept on the post so the next bind of this post takes
                                            // the local-hit path above.
                                            workLine.setTransferPersonInfo(person);
                                            ((Activity) context).runOnUiThread(new Runnable()
                                            {
                                                public void run()
                                                {
                                                    // The row marker is checked again because the
                                                    // response may arrive after the view was reused.
                                                    if (holderRef.nameText.getTag() != workLine)
                                                    {
                                                        return;
                                                    }
                                                    String transferPersonInfoSpan = null;
                                                    if (!AppUtil
                                                            .isBlank(AppUtil.unwrapCdata(workLine.getWords())))
                                                    {
                                                        transferPersonInfoSpan = "<font color='#C8C8C8'>"
                                                                + workLine.getTransferPersonInfo().getName()
                                                                + "：</font>"
                                                                + AppUtil.toHtmlText(AppUtil.unwrapCdata(
                                                                workLine.getWords()));
                                                    }
                                                    else
                                                    {
                                                        transferPersonInfoSpan = "<font color='#C8C8C8'>"
                                                                + workLine.getTransferPersonInfo().getName()
                                                                + "：</font>";
                                                    }
                                                    holderRef.subject.setVisibility(View.VISIBLE);
                                                    holderRef.subject.setSpanRemindText(
                                                            AppUtil.unwrapCdata(transferPersonInfoSpan));
                                                }
                                            });

                                        }
                                    }
                                }
                            }, context);
                }
            }
        }
        else
        {
            viewHolder.forwardLayout.setVisibility(View.GONE);
        }

        // Called before getRichTextMsgs is read; a null list hides the shared card.
        workLine.paraserContent();
        List<RichTextMsg> richTextMsgs = workLine.getRichTextMsgs();
        if (richTextMsgs != null)
        {
            // Only the first rich-text message is shown as the card.
            final RichTextMsg richTextMsg = richTextMsgs.get(0);
            viewHolder.shareRichTextLayout.setVisibility(View.VISIBLE);

            viewHolder.shareRichTextLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A blank room JID, or the literal string "null", means a plain shared link:
                    // RichTextUtil handles it if it can, otherwise it opens in WebPageActivity.
                    if (AppUtil.isBlank(richTextMsg.getRoomJid())
                            || "null".equals(richTextMsg.getRoomJid()))
                    {
                        if (RichTextUtil.canHandle(richTextMsg))
                        {
                            RichTextUtil.handle(context, richTextMsg);
                        }
                        else
                            WebPageActivity.startActivity(context,
                                    richTextMsg.getUrl(), -1, false,
                                    richTextMsg);
                    }
                    else
                    {
                        // A non-empty room JID is treated as a shared group: a GroupInfo is built
                        // from the message fields and passed with flag 3.
                        GroupInfo group = new GroupInfo();
                        group.setName(AppUtil.unwrapCdata(richTextMsg.getTitle()));
                        group.setJid(AppUtil.unwrapCdata(richTextMsg.getRoomJid()));
                        group.setIconUrl(AppUtil.unwrapCdata(richTextMsg.getIconUrl()));

                        Intent intent = new Intent(context,
                                QrcodeDiscussionActivity.class);
                        intent.putExtra("groupInfo", group);
                        intent.putExtra("flag", 3);
                        context.startActivity(intent);
                    }
                }
            });

            viewHolder.shareRichTextTitle.setText(richTextMsg.getTitle());
            // This test unwraps CDATA before checking the room JID, unlike the click test; when
            // blank the card shows the abstract and the shared icon with round-corner options.
            if (AppUtil.isBlank(AppUtil.unwrapCdata(richTextMsg.getRoomJid())))
            {
                viewHolder.shareRichTextDescription.setText(richTextMsg.getAbstractText());
                String groupIconUrl = AppUtil.isBlank(richTextMsg.getIconUrl()) ? ""
                        : richTextMsg.getIconUrl();
                imageLoader.displayImage(groupIconUrl, viewHolder.shareRichTextIcon,
                        MainApplication.workCircleRoundOptions);
            }
            else
            {
                // Group cards clear any background, use the group icon options and show a fixed
                // group description string instead of the abstract.
                viewHolder.shareRichTextIcon.setBackground(null);
                String gravatarUrl = AppUtil.isBlank(richTextMsg.getIconUrl()) ? ""
                        : richTextMsg.getIconUrl();
                imageLoader.displayImage(gravatarUrl, viewHolder.shareRichTextIcon,
                        MainApplication.groupIconOptions);
                viewHolder.shareRichTextDescription
                        .setText(context.getString(R.string.share_group_abstract));
            }
        }
        else
        {
            viewHolder.shareRichTextLayout.setVisibility(View.GONE);
        }

        // The photo grid is emptied on every bind because a recycled row may still hold the
        // previous post's image views.
        viewHolder.photosLayout.removeAllViews();
        if (workLine.getPhotos() != null)
        {
            final int photosNum = workLine.getPhotos().size();
            final List<String> imageUrls = new ArrayList<String>();
            // A single photo goes into the dedicated photo view; two or more use the flow-layout
            // grid.
            if (photosNum == 1)
            {
                viewHolder.photosLayout.setVisibility(View.GONE);
                viewHolder.photo.setVisibility(View.VISIBLE);
                String imageUrl = AppUtil.unwrapCdata((workLine.getPhotos().get(0)).getUrl());
                imageUrls.add(imageUrl);

                imageLoader.displayImage(imageUrl, viewHolder.photo,
                        AppUtil.getEmptyImageOptions());
                // The tag holds the photo's index in imageUrls; the viewer receives it as "index".
                viewHolder.photo.setTag(0);
                viewHolder.photo.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(context, ImageScanActivity.class);
                        // imageUrls is built per bind and captured by the listener, so the viewer
                        // always gets this post's URLs in display order.
                        String[] imageUrlArray = imageUrls.toArray(new String[0]);
                        intent.putExtra("posterImgs", imageUrlArray);
                        intent.putExtra("index", ((Integer) v.getTag()).intValue());
                        intent.putExtra("display_type", 1);
                        context.startActivity(intent);
                        AppUtil.transitionSlide((Activity) context);
                    }
                });
            }
            else
            {
                viewHolder.photo.setVisibility(View.GONE);
                viewHolder.photosLayout.setVisibility(View.VISIBLE);
                // Grid cells start at 107.67dp with a 4.33dp top and left margin. If the screen
                // width is known, the side shrinks to fit three per row: at density 2 and width
                // 600px the side is 215, the padding 74, and (600 - 74) / 3 = 175, so 175 is used.
                int imageSide = (int) (107.67f * context.getResources().getDisplayMetrics().density);
                int mediumMargin = (int) (4.33f * context.getResources().getDisplayMetrics().density);
                if (MainApplication.screenWidth > 0)
                {
                    int rightPadding = (int) (37.33f * context.getResources().getDisplayMetrics().density);
                    if ((MainApplication.screenWidth - rightPadding) / 3 < imageSide)
                    {
                        imageSide = (MainApplication.screenWidth - rightPadding) / 3;
                    }
                }

                for (int i = 0; i < photosNum; i++)
                {
                    ImageView imageView = new ImageView(context);
                    // Each cell's tag is its loop index, which matches its position in imageUrls
                    // since URLs are added in the same order.
                    imageView.setTag(i);
                    // New layout params per cell, since each ImageView needs its own instance.
                    FlowLayout.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                            imageSide, imageSide);
                    marginLayoutParams.setMargins(mediumMargin, mediumMargin, 0, 0);
                    imageView.setLayoutParams(marginLayoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    String imageUrl = AppUtil.unwrapCdata((workLine.getPhotos().get(i)).getUrl());
                    imageUrls.add(imageUrl);
                    imageLoader.displayImage(imageUrl, imageView,
                            AppUtil.getEmptyImageOptions());
                    imageView.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(context, ImageScanActivity.class);
                            String[] imageUrlArray = imageUrls.toArray(new String[0]);
                            intent.putExtra("posterImgs", imageUrlArray);
                            intent.putExtra("index", ((Integer) v.getTag()).intValue());
                            intent.putExtra("display_type", 1);
                            context.startActivity(intent);
                            AppUtil.transitionSlide((Activity) context);
                        }
                    });
                    viewHolder.photosLayout.addView(imageView);
                }
            }
        }
        else
        {
            viewHolder.photo.setVisibility(View.GONE);
            viewHolder.photosLayout.setVisibility(View.GONE);
        }

        // File rows are rebuilt on every bind; the layout's own visibility is not changed here.
        viewHolder.filesLayout.removeAllViews();
        if (workLine.getFiles() != null)
        {
            int fileNum = workLine.getFiles().size();
            for (int i = 0; i < fileNum; i++)
            {
                final WorkLineDetail workLineDetail = workLine.getFiles().get(i);
                // Inflated with a null parent, so the item's root layout parameters are not
                // applied before addView.
                View fileView = inflater.inflate(R.layout.listview_item_workline_file, null);
                ImageView filesIcon = (ImageView) fileView.findViewById(R.id.workline_item_files_icon);
                TextView filesName = (TextView) fileView.findViewById(R.id.workline_item_files_name);
                TextView filesSize = (TextView) fileView.findViewById(R.id.workline_item_files_size);
                filesName.setSingleLine();
                // Middle ellipsis keeps both the start of the name and its extension visible on
                // one line.
                filesName.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
                filesName.setText(workLineDetail.getFileName());
                // Size text comes from FileUtils.formatFileSize and the icon is chosen from the
                // file name.
                filesSize.setText(FileUtils.formatFileSize(workLineDetail.getFileSize()));
                filesIcon.setImageResource(AppUtil.getFileIconRes(workLineDetail.getFileName()));
                viewHolder.filesLayout.addView(fileView);
            }
        }

        // The analytics event is sent on tap, before confirmation; the server delete runs only
        // after the positive button.
        viewHolder.deleteIcon.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("tag", "文化墙列表");
                MobclickAgent.onEvent(context, "WorkCircleDelete", map);
                DialogUtils.showStandardDialog2("确定删除吗？", "删除", context, new StandardDialogListener()
                {

                    @Override
                    public void onPositive()
                    {
                        // When deviceCode is 0 a toast is shown and no request is sent.
                        if (MainApplication.deviceCode == 0)
                        {
                            ToastUtils.getInstance(context).showToast(
                                    context.getString(R.string.no_net_notice_false));
                            return;
                        }

                        ServerRequests.deleteWorkLine(workLine.getCircleId(), context, new ResultCallback()
                        {
                            @Override
                            public void onResult(boolean isSuccess, Object object)
                            {
                                // On success the list is changed on the UI thread, as the
                                // adapter's data must only change there.
                                if (isSuccess)
                                {
                                    ((Activity) context).runOnUiThread(new Runnable()
                                    {
                                        public void run()
                                        {
                                            // Removes the first item with the same circle id; the
                                            // break right after remove keeps the for-each loop
                                            // from advancing, which would throw
                                            // ConcurrentModificationException.
                                            for (WorkLine item : workLines)
                                            {
                                                if (workLine.getCircleId() == item.getCircleId())
                                                {
                                                    workLines.remove(item);
                                                    break;
                                                }
                                            }
                                            // Refreshes the list so getCount and the rows reflect
                                            // the removal.
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                                else
                                {
                                    ToastUtils.getInstance(context).showToast("删除文化墙失败！");
                                }
                            }
                        });

                    }

                    @Override
                    public void onNegative()
                    {
                    }
                });
            }
        });

        // Counts above 99 show as "99+": 150 gives "99+", 12 gives "12", and 0 or less shows the
        // comment label.
        int commentNum = workLine.getCommentNum();
        if (commentNum > 0)
        {
            viewHolder.commentText.setText(commentNum > 99 ? "99+" : (commentNum + ""));
        }
        else
        {
            viewHolder.commentText.setText(context.getResources().getString(R.string.comment));
        }

        int mycomment = workLine.getMycomment();
        int drawableId;
        int textColorId;
        // A mycomment of 1 marks posts the user has commented on, in green with the filled icon;
        // any other value uses gray.
        if (mycomment == 1)
        {
            drawableId = R.drawable.workline_has_comment;
            textColorId = R.color.theme_green;
        }
        else
        {
            drawableId = R.drawable.workline_comment;
            textColorId = R.color.theme_gray;
        }
        Drawable drawable = context.getResources().getDrawable(drawableId);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first or the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        viewHolder.commentText.setCompoundDrawables(drawable, null, null, null);
        viewHolder.commentText.setTextColor(context.getResources().getColor(textColorId));

        int likeNum = workLine.getLikeNum();
        // Same capping as comments: 0 or less shows the like label, above 99 shows "99+".
        String likeText = (likeNum > 0) ? ((likeNum > 99) ? "99+" : (likeNum + "")) : context.getResources()
                .getString(R.string.like);
        if (workLine.getMylike() == 1)
        {
            drawableId = R.drawable.workline_has_like;
            textColorId = R.color.theme_green;

        }
        else
        {
            drawableId = R.drawable.workline_like;
            textColorId = R.color.theme_gray;
        }
        Drawable likeDrawable = context.getResources().getDrawable(drawableId);
        viewHolder.likeText.setText(likeText);
        viewHolder.likeText.setTextColor(context.getResources().getColor(textColorId));
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
        viewHolder.likeText.setCompoundDrawables(likeDrawable, null, null, null);

        viewHolder.forwardText.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("tag", "文化墙列表");
                MobclickAgent.onEvent(context, "WorkCircleForward", map);
                // The whole post is passed as an extra with push type 1 to the forward screen.
                Intent intent = new Intent(context, WorklineTransmitActivity.class);
                intent.putExtra("pushType", 1);
                intent.putExtra("workline", workLine);
                context.startActivity(intent);
                AppUtil.transitionSlide((Activity) context);
            }
        });

        viewHolder.likeText.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("oper", workLine.getMylike() == 1 ? "取消点赞" : "点赞");
                map.put("tag", "文化墙列表");

                MobclickAgent.onEvent(context, "WorkCircleLike", map);
                // Optimistic toggle: the operation is picked from the current state, the post is
                // updated at once, then the server is called.
                final String operation = workLine.getMylike() == 1 ? "dellike"
                        : "publike";
                int tempNum = workLine.getLikeNum();

                if ("publike".equals(operation))
                {
                    workLine.setMylike(1);
                    // Example: liking at 5 gives 6; unliking at 0 stays 0 because the decrement is
                    // clamped at zero.
                    workLine.setLikeNum(tempNum + 1);
                }
                else if ("dellike".equals(operation))
                {
                    workLine.setMylike(0);
                    workLine.setLikeNum(((tempNum - 1) > 0) ? (tempNum - 1) : 0);
                }
                else
                {
                    return;
                }
                // The caller is told right away so it can refresh the row without waiting for the
                // server.
                updateListener.onWorkLine(workLine, position);
                ServerRequests.likeWorkLine(operation, workLine.getCircleId(), new ResultCallback()
                {
                    @Override
                    public void onResult(boolean isSuccess, Object Object)
                    {
                        // Any failure, or a result that is not a WorkLineLikePacket, undoes the
                        // toggle: a like is removed with the count clamped at zero, an unlike is
                        // restored with the count plus one, and the listener is told again.
                        if (!(isSuccess && (Object instanceof WorkLineLikePacket)))
                        {
                            // 改变点赞失败
                            ToastUtils.getInstance(context)
                                    .showToast("操作失败");
                            // Reads the current count from the post, so the undo applies to
                            // whatever value the post holds at callback time.
                            int tempNum = workLine.getLikeNum();
                            if ("publike".equals(operation))
                            {
                                workLine.setMylike(0);
                                workLine.setLikeNum(((tempNum - 1) > 0) ? (tempNum - 1) : 0);
                            }
                            else if ("dellike"
                                    .equals(operation))
                            {
                                workLine.setMylike(1);
                                workLine.setLikeNum(tempNum + 1);
                            }
                            else
                            {
                                return;
                            }
                            updateListener.onWorkLine(workLine, position);
                        }
                    }
                }, context);
            }
        });
        viewHolder.commentText.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the detail screen in comment-editing mode for this post.
                MobclickAgent.onEvent(context, "WorkCircleComment");
                Intent intent = new Intent(context, WorkLineDetailActivity.class);
                intent.putExtra("operType", "edit_comment");
                intent.putExtra("workline", workLine);
                context.startActivity(intent);
                AppUtil.transitionSlide((Activity) context);
            }
        });

        viewHolder.nameTimeLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the name and time area opens the post's detail view.
                Intent intent = new Intent(context, WorkLineDetailActivity.class);
                intent.putExtra("operType", "show_detail");
                intent.putExtra("workline", workLine);
                context.startActivity(intent);
                AppUtil.transitionSlide((Activity) context);
            }
        });

        return view;
    }

    /**
     * Inside WorkLinePersonActivity the avatar opens the post detail; anywhere else it opens the
     * author's person page with the JID and any cached PersonInfo.
     */
    private void openWorkLine(WorkLine workLine)
    {
        if (context instanceof WorkLinePersonActivity)
        {
            Intent intent = new Intent(context, WorkLineDetailActivity.class);
            intent.putExtra("operType", "show_detail");
            intent.putExtra("workline", workLine);
            context.startActivity(intent);
            AppUtil.transitionSlide((Activity) context);
        }
        else
        {
            Intent intent = new Intent(context, WorkLinePersonActivity.class);
            intent.putExtra("jid", workLine.getPublicjid());
            intent.putExtra("personInfo", workLine.getPersonInfo());
            context.startActivity(intent);
            AppUtil.transitionSlide((Activity) context);
        }
    }

    /**
     * The position is used as the id, so ids change when items are removed.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Holds the child views of one row layout; created once per inflate and read back from the
     * view tag on reuse.
     */
    public class ViewHolder
    {
        public CircleImageView avatar;

        public TextView nameText;

        public TextView timeText;

        public LinearLayout forwardLayout;

        public LinearLayout nameTimeLayout;

        public ChatTextView forwardSubject;

        public ChatTextView subject;

        public FlowLayout photosLayout;

        public ImageView photo;

        public LinearLayout filesLayout;

        public TextView forwardText;

        public TextView commentText;

        public TextView likeText;

        public ImageView deleteIcon;

        public LinearLayout shareRichTextLayout;

        public ImageView shareRichTextIcon;

        public TextView shareRichTextTitle;

        public TextView shareRichTextDescription;
    }
}
