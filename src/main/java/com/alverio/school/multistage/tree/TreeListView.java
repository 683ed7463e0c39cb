/*
 * A ListView that shows an organization tree. The constructor styles the list and adds an optional
 * header. It then turns the flat NodeResource list into linked Node roots with buildNodes and
 * hands them to an OrgTreeAdapter through initAdapter. The adapter is kept in a public field so
 * that get() can read the contacts the user checked.
 */
package com.alverio.school.multistage.tree;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alverio.school.R;
import com.alverio.school.view.activity.SelectContactActivity;
import com.alverio.school.view.fragment.OrganizationFragment.OrgSelectListener;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 复杂树
 */
public class TreeListView extends ListView {

	/**
	 * Refers to this same view; all setup calls in the constructor go through it.
	 */
	ListView	listView	= null;
	public OrgTreeAdapter	adapter	= null;

	/**
	 * @param activity
	 * @param nodeList
	 * @param headerView 列表头部视图，可为空
	 */
	public TreeListView(Activity activity, List<NodeResource> nodeList, boolean selectMode, OrgSelectListener selectListener, int selectMask, List<ChatMsg> toOfflineMsg, View headerView, int showlevel) {
		super(activity);

		listView = this;
		listView.setFocusable(false);

		// 透明的白色
		listView.setBackgroundColor(0x00FFFFFF);
		listView.setFadingEdgeLength(0);

		listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		listView.setDrawSelectorOnTop(false);

		listView.setCacheColorHint(0x00FFFFFF);// 如果这个属性不写,当滚动一个list出现一个黑颜色的背影
		listView.setDivider(null);
		listView.setDividerHeight(0);// 设置分割线大小
		listView.setFastScrollEnabled(true);

		// The header is added before initAdapter calls setAdapter, because ListView on older
		// Android rejects addHeaderView once an adapter is set.
		if (headerView != null) {
			listView.addHeaderView(headerView);
		}

		listView.setVerticalScrollBarEnabled(false);

		// Passes -1 for both icons so initAdapter picks its default drawables, and an expand level
		// of 1; selectMode becomes the adapter's checkbox mode.
		initAdapter(activity, buildNodes(nodeList, selectMask), selectMode, -1, -1, 1, selectMask, selectListener, toOfflineMsg, showlevel);
	}


	/**
	 * @param nodeResourceList 接口返回的组织列表
	 * @param selectMask       选人模式，非0时标记已勾选的联系人
	 * @return 前端可用的node
	 */
	public List<Node> buildNodes(List<NodeResource> nodeResourceList, int selectMask) {
		List<Node> nodes = new ArrayList<Node>();
		List<Node> roots = new ArrayList<Node>();
		Map<String, Node> contacts = new LinkedHashMap<String, Node>();

		// Step one makes one Node per resource, keyed by curId in insertion order. A later
		// resource with the same curId replaces the earlier node but keeps that key's position.
		for (int i = 0; i < nodeResourceList.size(); i++) {
			NodeResource nodeResource = nodeResourceList.get(i);

			Node node = new Node(nodeResource.title, nodeResource.actived, nodeResource.parentId, nodeResource.curId, nodeResource.iconUrl, nodeResource.profileId, nodeResource.JID, nodeResource.getOrgId(), nodeResource.getMembers(), nodeResource.sex, nodeResource.isSelect);

			node.setMoosFlag(nodeResource.getMoosFlag());

			// Only leaves, whose curId starts with "-", are matched against the contacts already
			// selected. Their profileId must parse as a long, or Long.parseLong throws
			// NumberFormatException.
			if (selectMask != 0 && node.isLeaf()) {//只有联系人有多选框,组织没有多选框
				SelectContactBean contactBean = new SelectContactBean();
				PersonInfo personInfo = new PersonInfo();

				personInfo.setProfileId(Long.parseLong(node.getProfileId()));
				contactBean.setPersonInfo(personInfo);

				// The probe bean carries only a PersonInfo with the profileId filled in.
				if (SelectContactActivity.selectedContacts.contains(contactBean)) {//已经勾选的联系人需在node赋值isChecked
					node.setChecked(true);
				}
			}
			contacts.put(node.getCurId(), node);
		}

		Set<String> ids = contacts.keySet();
		Collection<Node> values = contacts.values();

		// 父节点不在列表中的作为根节点
		for (Iterator<Node> iterator = values.iterator(); iterator.hasNext(); ) {
			Node candidate = iterator.next();
			if (!ids.contains(candidate.getParentId())) {
				roots.add(candidate);
			}
			nodes.add(candidate);
		}

		// Each pair is compared once and linked in whichever direction matches, which is quadratic
		// in the number of entries. Every node needs a non-null curId.
		for (int i = 0; i < nodes.size(); i++) {
			Node n = nodes.get(i);

			for (int j = i + 1; j < nodes.size(); j++)
			{
				Node node2 = nodes.get(j);
				if (n.getCurId().equals(node2.getParentId())) {
					n.addNode(node2);
					node2.setParent(n);
					continue;
				}
				if (node2.getCurId().equals(n.getParentId())) {
					node2.addNode(n);
					n.setParent(node2);
				}
			}
		}

		// Only roots are returned; all other nodes are reached through getChildrens.
		return roots;
	}


	/**
	 * @param thatContext 上下文
	 * @param datas       (节点数据)
	 * @param showCheckBox
	 * @param showMax 自定义图片
	 * @param showMin 自定义图片
	 * @param expanderLevel 需要展开层级数
	 * @param selectMask 选人模式
	 * @param orgSelectListener 选择联系人回调
	 */
	public void initAdapter(Activity thatContext, List<Node> datas, boolean showCheckBox, int showMax, int showMin, int expanderLevel, int selectMask, OrgSelectListener orgSelectListener, List<ChatMsg> toOfflineMsg, int showlevel) {

		adapter = new OrgTreeAdapter(thatContext, datas, selectMask, orgSelectListener, toOfflineMsg, showlevel);
		adapter.setSelectMode(showCheckBox);
		// -1 stands for the default icons, contact_up and contact_close.
		if (showMax == -1) {
			showMax = R.drawable.contact_up;
		}
		if (showMin == -1) {
			showMin = R.drawable.contact_close;
		}
		adapter.setExpandIcons(showMax, showMin);
		adapter.expandToLevel(expanderLevel);

		this.setAdapter(adapter);
	}

	/**
	 * @return 获取用户勾选的联系人树
	 */
	public List<Node> get() {
		// adapter is assigned in the constructor, so it is set whenever this is called on a
		// constructed view.
		return adapter.getCheckedNodes();
	}

}
