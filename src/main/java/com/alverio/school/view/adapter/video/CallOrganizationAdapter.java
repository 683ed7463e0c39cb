/*
 * Shows an organization tree as a flat list of the currently visible nodes, indenting each row by
 * its level. setNodes loads the starting rows. toggleChildren expands a department by querying its
 * members and subdepartments from the local databases and inserting them after it, or collapses it
 * by removing the deeper rows that follow. A row click only flips the node's expanded flag and
 * arrow and forwards the click; rows are added or removed only when toggleChildren is called.
 */
package com.alverio.school.view.adapter.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.DepartmentInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMembDeptDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.TreeNodeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：组织架构
 */
public class CallOrganizationAdapter extends BaseClickAdapter {
    private Context context;

    private ImageLoader imageLoader;

    // 树形以展开的节点
    private List<TreeNodeData> visibleNodes = new ArrayList<TreeNodeData>();
    /**
     * Scratch list reused by each collapse to gather the rows to remove, and cleared at the start
     * of every collapse.
     */
    List<TreeNodeData> childNodes = new ArrayList<TreeNodeData>();

    public CallOrganizationAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    class OrganizationViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView arrowIcon;
        public CheckBox checkBox;
        public TextView nameText;
        public ImageView avatar;
        public RelativeLayout operationsLayout;
        public View divider;

        public OrganizationViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_arrow);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_selected);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            operationsLayout = (RelativeLayout) itemView.findViewById(R.id.rl_operations);
            divider = itemView.findViewById(R.id.v_divider);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OrganizationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OrganizationViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_call_organization, parent, false);
        return new OrganizationViewHolder(view);
    }

    /**
     * Binds one visible node. The name, indent, arrow or avatar, and divider are set on every
     * bind, so recycled rows don't keep old values.
     */
    public void bindHolder(final OrganizationViewHolder holder, int position) {
        final TreeNodeData node = visibleNodes.get(position);

        holder.nameText.setText(node.getName());

        int level = node.getLevel();

        float margin = context.getResources().getDimension(R.dimen.organization_margin);

        // 设置操作区域的缩进
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) holder.operationsLayout.getLayoutParams();
        // The cast applies to margin before the multiply, so the indent is a whole margin per
        // level plus 80% of one. Example: margin 20.5 at level 2 gives 20*2 + (int)16.4 = 56 px.
        params.leftMargin = (int) margin * level + (int) (margin * 0.8);
        holder.operationsLayout.setLayoutParams(params);

        // 组织类型与人员类型的显示区别
        if (node.getType() == 1) {
            // Type 1 rows show only the expand arrow, which follows the node's expanded flag. All
            // other types show a checkbox and avatar instead.
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.avatar.setVisibility(View.GONE);
            holder.arrowIcon
                    .setImageResource(node.isExpanded() ? R.drawable.contact_up : R.drawable.contact_close);
        } else {
            holder.arrowIcon.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
            String iconStr = "";
            // The image URL is the person info's head URL, used only when the node's own avatar
            // field is non-blank. Every node not of type 1 must carry person info, because its sex
            // is read either way.
            if (AppUtil.isBlank(node.getAvatar())) {
                iconStr = "";
            } else {
                iconStr = node.getPersonInfo().getHeadIconUrl();
            }
            imageLoader.displayImage(iconStr, holder.avatar,
                    AppUtil.getStatusImageOptions(node.getPersonInfo().getSex()));
        }

        params = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
        // The divider indents by a whole margin per level. A collapsed top-level node gets a
        // full-width divider.
        if (level == 0 && !node.isExpanded()) {
            // 特殊处理第一级的收起节点
            params.leftMargin = 0;
        } else {
            params.leftMargin = (int) margin * level;
        }
        holder.divider.setLayoutParams(params);

        // Flipping the flag here updates only this row's arrow. The listener gets the current
        // adapter position, and nothing is sent if the row is already being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                node.setExpanded(!node.isExpanded());
                holder.arrowIcon
                        .setImageResource(node.isExpanded() ? R.drawable.contact_up : R.drawable.contact_close);
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    dispatchItemClick(v, position);
                }
            }
        });
    }

    /**
     * 显示或隐藏子节点
     * @param level 当前节点层级
     * @param nodeId  当前节点ID
     * @param expanded 当前节点展开状态 true ：展开  false : 关闭
     */
    public void toggleChildren(int level, String nodeId, boolean expanded) {
        // Children are queried fresh on each expand and inserted right after the node, reported as
        // one inserted range; an empty result changes nothing. If nodeId is not among the visible
        // rows, count stays 0 and the children go after the first row.
        if (expanded) {
            List<TreeNodeData> children = loadChildren(level, nodeId);
            if (children != null && children.size() > 0) {
                int count = 0;
                for (TreeNodeData node : visibleNodes) {
                    if (node.getId().equals(nodeId)) {
                        count = visibleNodes.indexOf(node);
                        break;
                    }
                }
                // Example: a node at index 4 with 3 children puts them at 5 to 7 and reports the
                // range (5, 3).
                visibleNodes.addAll(count + 1, children);
                notifyItemRangeInserted(count + 1, children.size());
            }
        } else {
            // Collapsing removes the visible rows directly below the node whose level is deeper
            // than the node's, i.e. all of its visible descendants. The removal is reported as
            // one range starting right after the node.
            childNodes.clear();
            int index = -1;
            for (TreeNodeData item : visibleNodes) {
                if (item.getId().equals(nodeId)) {
                    index = visibleNodes.indexOf(item);
                    break;
                }
            }
            if (index >= 0) {
                int nodeLevel = visibleNodes.get(index).getLevel();
                // Example: a level-1 node followed by rows at levels 2, 3, 2, 1 collects three
                // rows and stops at the second level-1 row.
                for (int i = index + 1; i < visibleNodes.size()
                        && visibleNodes.get(i).getLevel() > nodeLevel; i++) {
                    childNodes.add(visibleNodes.get(i));
                }
            }
            // If nodeId was not found, index is -1 and childNodes is empty, so the sublist (0, 0)
            // is empty and nothing is removed.
            visibleNodes.subList(index + 1, index + 1 + childNodes.size()).clear();
            notifyItemRangeRemoved(index+1, childNodes.size());
        }
    }

    /**
     * 加载下属人员组织
     *
     * @param level    当前节点层级
     * @param parentId 当前节点ID
     * @return 下属人员及部门节点
     */
    private List<TreeNodeData> loadChildren(final int level, final String parentId) {
        // Builds the children one level below level: first the department's members that resolve
        // to a person, then its subdepartments, each with parentId set to the department id. Any
        // exception outside the per-person lookups, including a parentId that is not a number, is
        // printed, and whatever was collected so far is returned.
        List<TreeNodeData> list = new ArrayList<TreeNodeData>();
        DepartmentInfo parentNodeInfo = null;
        try {
            DepartmentInfoDaoImp departmentInfoDaoImp = DepartmentInfoDaoImp.getInstance(context);
            parentNodeInfo =
                    departmentInfoDaoImp.getDepartmentInfosById(Long.parseLong(parentId));
            List<OrgMembDept> membDepts =
                    OrgMembDeptDaoImp.getInstance(MainApplication.getContext())
                            .getAllMembDeptsByDept(parentNodeInfo);

            if (membDepts != null && membDepts.size() > 0) {
                for (OrgMembDept orgMembDept : membDepts) {
                    // 增加对找出来的人不存在或者已经被删的情况的考虑，只有当该人员存在时才做显示 进行一次个人信息查询
                    PersonInfo info = null;
                    try {
                        // Person info is read from the shared cache first and queried from the
                        // database only on a miss. A database hit is added to the cache; a
                        // database miss is not.
                        info = MainApplication.personInfoCache
                                .get(String.valueOf(orgMembDept.getProfileId()));
                        if (info == null) {
                            PersonInfoDaoImp personInfoDaoImp =
                                    PersonInfoDaoImp.getInstance(context);
                            info = personInfoDaoImp.getPersonInfoByprofileId(String
                                    .valueOf(orgMembDept.getProfileId()));
                            if (info != null) {
                                MainApplication.personInfoCache
                                        .put(String.valueOf(orgMembDept.getProfileId()), info);
                            }
                        }
                    } catch (UnloginException e) {
                        e.printStackTrace();
                    } catch (AccountException e) {
                        e.printStackTrace();
                    }
                    if (info != null) { // 如果当前人存在，才做显示
                        OrgMember orgMember = null;
                        try {
                            // A failed org-member lookup just leaves orgMember null, so the node
                            // falls back to the person's own name.
                            orgMember =
                                    OrgMemberDaoImp.getInstance(context).getOrgMembByMemberId(""
                                            + orgMembDept.getMemberId());
                        } catch (UnloginException e) {
                            e.printStackTrace();
                        } catch (AccountException e) {
                            e.printStackTrace();
                        }
                        TreeNodeData node =
                                new TreeNodeData(level + 1, orgMembDept);
                        node.setParentId(String.valueOf(parentNodeInfo.getDepartmentId()));
                        // A non-blank remark name on the org member takes priority over the
                        // person's name.
                        node.setName(orgMember != null && !AppUtil.isBlank(orgMember.getRemarkName()) ?
                                orgMember.getRemarkName() : info.getName());
                        node.setAvatar(info.getHeadIconUrl());
                        node.setPersonInfo(info);
                        list.add(node);
                    }
                }
            }

            // Subdepartments are added after members, so an expanded department lists its people
            // before its subdepartments.
            List<DepartmentInfo> deptInfos = departmentInfoDaoImp.getAllDeptByDept(parentNodeInfo);
            if (deptInfos != null && deptInfos.size() > 0) {
                for (DepartmentInfo deptInfo : deptInfos) {
                    TreeNodeData node = new TreeNodeData(level + 1, deptInfo);
                    node.setParentId(String.valueOf(parentNodeInfo.getDepartmentId()));
                    node.setName(deptInfo.getDepartmentName());
                    list.add(node);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return list;
    }

    @Override
    public int getItemCount() {
        return visibleNodes.size();
    }

    public TreeNodeData getNode(int position) {
        return visibleNodes.get(position);
    }

    /**
     * A null argument keeps the current rows but still refreshes. The list is copied, so later
     * edits to the caller's list are not seen.
     */
    public void setNodes(List<TreeNodeData> nodes) {
        if (nodes != null) {
            visibleNodes.clear();
            visibleNodes.addAll(nodes);
        }
        notifyDataSetChanged();
    }
}
