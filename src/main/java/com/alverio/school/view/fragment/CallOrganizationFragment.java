/*
 * Shows an organization's departments as an expandable tree in a RecyclerView. Once the host
 * activity exists, the views and adapter are built first, then the root departments are read from
 * the local department store for MainApplication.orgInfos. Each root becomes a level-0
 * TreeNodeData in treeNodes, and a message to the handler hands that list to the adapter. Tapping
 * a node whose type is 1 asks the adapter to expand or collapse its children.
 */
package com.alverio.school.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.listener.OnViewItemClickListener;
import com.alverio.school.multistage.tree.NodeResource;
import com.alverio.school.view.adapter.video.CallOrganizationAdapter;
import com.alverio.school.view.view.CallItemAnimator;
import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.impl.DepartmentInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.TreeNodeData;

import java.util.ArrayList;
import java.util.List;

public class CallOrganizationFragment extends CallBaseFragment {

	private View rootView;

	private RelativeLayout dataLayout;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private CallOrganizationAdapter adapter;

	/**
	 * Root departments from the last load; it is cleared at the start of each load, so after a
	 * failed read it stays empty.
	 */
	public List<DepartmentInfo> departments = new ArrayList<>();
	public List<OrgMembDept> orgDepts = new ArrayList<>();
	public List<NodeResource> nodeResources = new ArrayList<>();
	public List<TreeNodeData> treeNodes = new ArrayList<>();

	@Nullable
	@SuppressWarnings("ConstantConditions")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_call_organization, container, false);
		return rootView;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views must exist first, because the handler message sent by loadData reads adapter,
		// which initViews creates from the rootView inflated in onCreateView.
		initViews();

		loadData(true);
	}

	private void initViews() {
		dataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_showdata);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_organizations);

		layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);// 设置RecyclerView的布局
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new CallItemAnimator());// 设置RecyclerView的动画
		// Zero durations make change and move animations finish at once, so rows that change or
		// shift during a toggle snap into place.
		recyclerView.getItemAnimator().setChangeDuration(0);
		recyclerView.getItemAnimator().setMoveDuration(0);
		adapter = new CallOrganizationAdapter(activity);
		adapter.setListener(new OnViewItemClickListener(){
			@Override
			public void onItemClick(View v, int position) {
				TreeNodeData node = adapter.getNode(position);
				// Only type-1 nodes toggle; the node's level, id and current expanded flag tell
				// the adapter which children to show or hide, and taps on other nodes do nothing.
				if(node.getType() == 1) {
					adapter.toggleChildren(node.getLevel(), node.getId(), node.isExpanded());
				}
			}
		});
		recyclerView.setAdapter(adapter);
	}

	public void loadData(boolean loading) {
		try {
			// A login or account exception is only printed; departments was already cleared, so
			// the check below then sends nothing and the adapter keeps its old nodes.
			loadRootDepartments();
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}

		if(departments!=null && departments.size()>0){
			treeNodes.clear();
			for (DepartmentInfo departmentInfo : departments) {
				// Every root department starts at tree level 0, and its id becomes text, e.g.
				// department 42 gets the id "42".
				TreeNodeData nodeData = new TreeNodeData(0, departmentInfo);
				nodeData.setId(String.valueOf(departmentInfo.getDepartmentId()));
				nodeData.setName(departmentInfo.getDepartmentName());
				treeNodes.add(nodeData);
			}
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 获取根部门
	 */
	public void loadRootDepartments() throws UnloginException, AccountException {
		if(departments!=null){
			departments.clear();
		}

		List<DepartmentInfo> rootDepartments =DepartmentInfoDaoImp.getInstance(MainApplication.getContext())
				.getAllRootDept(MainApplication.orgInfos);
		if(rootDepartments!=null){
			departments.addAll(rootDepartments);
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * constructed the fragment; message 1 passes treeNodes to the adapter only when the list is
	 * non-empty.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			if (msg.what ==1 ) {
				if(treeNodes!=null && treeNodes.size()>0){
					adapter.setNodes(treeNodes);
				}
			}

		}

	};
}
