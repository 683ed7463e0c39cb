/*
 * Shows an organization tree of departments and people as a flat Android list and handles
 * expanding, selecting and opening its rows. Each root passed to the constructor is flattened
 * depth-first into allNodes, and visibleNodes is the subset the list draws; refreshVisibleNodes
 * rebuilds visibleNodes from allNodes after an expand or collapse. Expanding a department does not
 * expand it at once: onNodeClick stores it as pendingNode and posts a message to a handler, and a
 * later updateNode call merges the loaded children and then expands pendingNode. Check states
 * propagate down through selectChildren and up through updateCheckState, and getCheckResult
 * summarises them. Selected contacts are also kept in static lists owned by the selection
 * activities, so this adapter and those screens share state.
 */
package com.alverio.school.multistage.tree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CallHelper;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.PersonStateMachine;
import com.alverio.school.util.PersonStateMachine.PersonStateType;
import com.alverio.school.util.PersonStateMachine.TerminalStateType;
import com.alverio.school.util.PersonStateMachine.TerminalType;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.DetailsActivity;
import com.alverio.school.view.activity.GroupSettingActivity;
import com.alverio.school.view.activity.SelectContactActivity;
import com.alverio.school.view.activity.video.SelectActivity;
import com.alverio.school.view.fragment.ContactListFragment;
import com.alverio.school.view.fragment.OrganizationFragment;
import com.alverio.school.view.share.activity.ShareOrgActivity;
import com.alverio.school.view.view.CircleImageView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.DepartmentInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosMembInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * Adapter that shows the organization tree as a list. 
 *  
 */  
public class OrgTreeAdapter extends BaseAdapter{
	
	/**
	 * Set through setSelectMode; together with mode it decides whether check boxes are shown and
	 * whether clicks toggle selection instead of opening a person.
	 */
	boolean selectMode;
	/**
	 * Department whose expansion is waiting for its children to load; onNodeClick sets it and
	 * updateNode expands it on every call while it is non-null.
	 */
	public Node pendingNode;
	/**
	 * Static, so every adapter instance writes to the same map; addNodeTree keys nodes by JID,
	 * while insertNode and updateNode key them by curId.
	 */
	public static Map<String, Node> nodeCache = new HashMap<String, Node>();
	private Activity activity;
	private LayoutInflater inflater;
	
	/**
	 * Org id of the root organization most recently expanded; refreshVisibleNodes and getView
	 * collapse root and department rows whose org id does not match it.
	 */
	public String expandedRootOrgId = "";
	
	//list of currently visible nodes.  
	public List<Node> visibleNodes = new ArrayList<Node>();
	//reserve a list of all nodes.  
	public List<Node> allNodes = new ArrayList<Node>();  
	
	/**
	 * Receives the contact beans each time a person or a department is checked or unchecked.
	 */
	private OrganizationFragment.OrgSelectListener selectCallback;
	/**
	 * Screen mode chosen by the caller; values 2, 5, 8 and others switch behaviour in click
	 * handling and rendering.
	 */
	private int mode;
	/**
	 * -1 means no icon was set, and getView then leaves the expand arrow's image unchanged.
	 */
	private int expandedIconRes = -1;	//expandImg
	private int collapsedIconRes = -1;	//shrinkImg
    private ImageLoader imageLoader;
    /**
     * Holds only the last contact bean looked at while binding a leaf row.
     */
    private SelectContactBean lastBean;
    private List<ChatMsg> chatMsgs = null;//要发送的聊天信息数据
    private int fileType = -1;//文档类型
  
    /** 
     * Creates a new adapter for the given root nodes. 
     */  
    public OrgTreeAdapter(Activity activity, List<Node> allNodes,  
            int mode, OrganizationFragment.OrgSelectListener selectCallback, List<ChatMsg> chatMsgs, int fileType) {  
        // The inflater must come from the activity, because getView inflates every new row through
        // it.
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        
        this.activity = activity;
        this.mode = mode;
        this.selectCallback = selectCallback;
        
        this.chatMsgs = chatMsgs;
        this.fileType = fileType;
        
        // Flattens each root with its whole subtree, so allNodes and visibleNodes both start as
        // the full depth-first order with every node listed.
        for (int i=0; i<allNodes.size(); i++) {  
            this.addNodeTree(allNodes.get(i));
        }  

        imageLoader = ImageLoader.getInstance();
    }
    
    public List<Node> getVisibleNodes(){
    	return this.visibleNodes;
    }
    
    public List<Node> getListNodes(){
    	return this.visibleNodes;
    }
    
    /**
     * Merges freshly loaded children into the matching visible node and splices them in right
     * after it. The node is found with indexOf, so Node's equals decides the match; nothing is
     * inserted when pn is null, has no children or is not visible. Whatever happened, a pending
     * expansion is then applied.
     */
    public void updateNode(Node pn){
    	if(pn!= null &&pn.getChildrens().size()>0){
    		int index = visibleNodes.indexOf(pn);
    		
    		if(index != -1){
    			Node oldNode = visibleNodes.get(index);
    			oldNode.addNodeAll(pn.getChildrens());
    			oldNode.setMembers(pn.getMembers());
    			oldNode.setTitle(pn.getTitle());
    			oldNode.setIconUrl(pn.getIconUrl());
    			
    			// The incoming node, not the merged visible one, is what is cached under its
    			// curId.
    			nodeCache.put(pn.getCurId(), pn);
    			if(oldNode.isLeaf()){
    				return;
    			}
    			int next = index + 1;
    			for(int i=0;i<oldNode.getChildrens().size();i++){
    				Node tempNode = oldNode.getChildrens().get(i);
    				// Children are re-parented to the node already in the list, so later check
    				// propagation and getParent walks reach the node the user sees.
    				tempNode.setParent(oldNode);
    				// In department-selection mode a checked parent passes its check to each new
    				// child, and each new leaf is added once to the selection activity's shared
    				// selectedContacts.
    				if (selectMode && mode == 2) {
	    				if (oldNode.isChecked()) {	//add
	    					tempNode.setChecked(oldNode.isChecked());
    						if (tempNode.isLeaf()) {
    							SelectContactBean bean = toSelectBean(tempNode, selectMode);
    							if (!SelectContactActivity.selectedContacts.contains(bean)) {
    								SelectContactActivity.selectedContacts.add(bean);
    							}
    						}
	    				}
	    			}
    				// insertNode may add a whole subtree, so next is moved by how much the list
    				// grew. Example: a child with two children of its own grows the list by 3, so
    				// next moves from 5 to 8 and the following sibling lands after that subtree.
    				int before = visibleNodes.size();
    				insertNode(tempNode,next);
    				next += visibleNodes.size() - before;
    			}
    			// allNodes is replaced with the current visible order, so getCheckedNodes,
    			// getCheckResult and later refreshes see only these nodes.
    			allNodes.clear();
    			allNodes.addAll(visibleNodes);
    		}
    	}
    	if (pendingNode != null) {
    		setExpanded(pendingNode, true);
    	}
    }
    
    /**
     * Places pn at index, or replaces it where it already is, then inserts its children
     * depth-first right after index; an existing node keeps its old position, while its children
     * are still inserted from index + 1.
     */
    public void insertNode(Node pn, int index) {
		if (!visibleNodes.contains(pn)) {
			visibleNodes.add(index, pn);
		} else {
			int i = visibleNodes.indexOf(pn);
			visibleNodes.set(i, pn);
		}
    	nodeCache.put(pn.getCurId(), pn);
    	if(pn.isLeaf()){
    		return;
    	}
		int next = index + 1;
		for(int i=0;i<pn.getChildrens().size();i++){
			Node tempNode = pn.getChildrens().get(i);
			 //父节点选中时同步子节点
            if (selectMode && mode == 2) {
            	if (pn.isChecked()) {
            		tempNode.setChecked(pn.isChecked());
            	}
            }
			int before = visibleNodes.size();
			insertNode(tempNode,next);
			next += visibleNodes.size() - before;
		}
    }  
    
    
    /** 
     * add a node and its children to the list placeholders. 
     *  
     * @param n 
     */  
    public void addNodeTree(Node n) {
    	visibleNodes.add(n);  
        allNodes.add(n);  
    	nodeCache.put(n.getJID(), n);
    	if (n.getParent() != null && n.getParent().isChecked()) {
    		n.setChecked(true);
    	}
    	
        if (n.isLeaf()) {
        	return;
        }
  
        for (int i = 0; i < n.getChildrens().size(); i++) {  
            addNodeTree(n.getChildrens().get(i));  
        }  
    }
    
    
    public void setSelectMode(boolean mode) {
    	selectMode = mode;
    }

    /**
     * Takes the expanded icon first and the collapsed icon second.
     */
    public void setExpandIcons(int expandIcon, int collapseIcon) {
    	this.collapsedIconRes = collapseIcon;
    	this.expandedIconRes = expandIcon;
    }

    
    /** 
     * set the check state of all the sub-levels of pn and collect the leaf contacts. 
     *  
     * @param pn 
     */  
    public void selectChildren(Node pn, boolean checked, List<SelectContactBean> result) {
    
    	for (int i = 0; i < pn.getChildrens().size(); i++) {  
            Node n = pn.getChildrens().get(i); 
            n.setChecked(checked);
            
            if (n.isLeaf()) {
            	SelectContactBean bean = new SelectContactBean();
        		bean.setChecked(checked);
        		PersonInfo personInfo = new PersonInfo();
        		personInfo.setHeadIconUrl(n.getIconUrl());
        		personInfo.setName(n.getTitle());
        		personInfo.setProfileId(Long.parseLong(n.getProfileId()));
        		personInfo.setSex(n.getSex());
        		personInfo.setJid(n.getJID());
        		bean.setPersonInfo(personInfo);
        		bean.setCheckType(2);
        		bean.setCurId(n.getCurId());
            	if (!result.contains(bean)) {
            		result.add(bean);
            	}
            } 
            selectChildren(n, checked, result);  
        }
    }
    
    
    /**
     * Sets pn and then adjusts its ancestors. Checking a node checks its parent only when every
     * sibling is checked: with children A and B where B is already checked, checking A sets the
     * parent checked. Unchecking a node unchecks a checked parent and keeps going upward.
     */
    public void updateCheckState(Node pn, boolean checked) {
	   	pn.setChecked(checked);
    	Node parent = pn.getParent();
    	if (parent == null)
    		return;
    	if (checked) {
    		// An already checked parent is passed upward again so higher levels are re-examined.
    		if (parent.isChecked())
    			updateCheckState(parent, parent.isChecked());
    		else {
    			boolean allSelected = true;
    			for (Node n : parent.getChildrens()) {
    				if (!n.isChecked()) {
    					allSelected = false;
    					break;
    				}
    			}
    			parent.setChecked(allSelected);
    		}
    	}
    	else {
    		if (parent.isChecked()) {
    			parent.setChecked(checked);
    			updateCheckState(parent, parent.isChecked());
    		}
    		else if (!pn.isLeaf())
				updateCheckState(parent, parent.isChecked());
    	}
    }
    
    /**
     * Scans allNodes, so nodes dropped from it by updateNode are never reported.
     */
    public List<Node> getCheckedNodes() {
    	List<Node> result = new ArrayList<Node>();
    	
    	for (int i=0; i<allNodes.size(); i++) {  
            Node node = allNodes.get(i);  
            if (node.isChecked()) {
            	result.add(node);
            }
        }
    	return result;
    }
    
    /**
     * These three fields are shared by getCheckResult and collectChecked; they are cleared on
     * every call and the same map instance is returned each time, so a caller's earlier result
     * changes too.
     */
    List<Node> checkedNodes = new ArrayList<Node>();
    Map<String, Object> resultMap = new ArrayMap<String, Object>();
    int memberCount = 0;
    
    
    /**
     * Reports the smallest set of checked departments and a count of checked people outside them.
     * Only roots are looked at; a checked root is listed whole, while an unchecked root is
     * searched by collectChecked. Example: an unchecked root holding a checked department A and a
     * checked person L directly under it gives checks = [A] and members = 1.
     */
    public Map<String, Object> getCheckResult() {
    	resultMap.clear();
    	checkedNodes.clear();
    	
    	memberCount = 0;
    	for (int i=0; i<allNodes.size(); i++) {  
            Node node = allNodes.get(i);  
            if (!node.isRoot()) {
            	continue;
            }
            
            if (!node.isChecked()) {
            	collectChecked(node);
            }
            else {
            	if (node.getParent() == null || !hasCheckedAncestor(node)) {
                	checkedNodes.add(node);
                }
            }
        }
    	
    	resultMap.put("members", memberCount);
    	resultMap.put("checks", checkedNodes);
    	return resultMap;
    }
    
    /**
     * Descends only through unchecked departments; a checked department is listed as a unit, and
     * its contents are not counted one by one.
     */
    private void collectChecked(Node pn) {
    	List<Node> childs = pn.getChildrens();
    	if (childs != null && childs.size() > 0) {
    		for (int i=0; i<childs.size(); i++) {
    			Node child = childs.get(i);
    			if (!child.isLeaf()) {
    				if (!child.isChecked()) {
    					collectChecked(child);
    				}
    				else {
    					if (child.getParent() == null || !hasCheckedAncestor(child)) {
        					checkedNodes.add(child);
        				}
    				}
    			}
    			else {
    				// A checked person counts only if the lookup finds no checked parent.
    				if (child.isChecked() && !hasCheckedAncestor(child)) {
    					memberCount += 1;
    				}
    			}
    		}
    	}
    }
    
    /**
     * Returns the node's own flag when it has no parent; otherwise it returns the direct parent's
     * flag.
     */
    private boolean hasCheckedAncestor(Node pn) {
    	boolean isChecked = pn.isChecked();
    	Node parent = pn.getParent();
    	if (parent != null) {
    		isChecked = parent.isChecked();
    		if (isChecked)
    			return isChecked;
    		hasCheckedAncestor(parent);
    	}
    	return isChecked;
    }
  
    /** 
     * a handy helper class for showing and hiding children. 
     *  
     */  
    public class NodeClickListener implements View.OnClickListener {  
  
        /**
         * Row click handler that, depending on mode and selectMode, places a call, toggles a
         * person's check box or expands, collapses or opens the node.
         */
        private Node node;
        private CheckBox checkBox;
        public NodeClickListener(Node node, CheckBox checkBox) {  
            this.node = node;  
            this.checkBox = checkBox;
        }  
        /**
         * Long.parseLong in toSelectBean can throw NumberFormatException, which the outer catch
         * absorbs, so a bad profile id makes the click do nothing further.
         */
        @Override  
        public void onClick(View v) {  
        	try {
				if(mode==5){//通讯录
					// In mode 5 a person row places a call and stops; if the lookup throws,
					// tempInfo stays null and is still passed to the call helper.
					if(node.isLeaf()&&mode==5){
						PersonInfo tempInfo=null;
						try {
							tempInfo=PersonInfoDaoImp.getInstance(activity).getPersonInfoByprofileId(node.getProfileId()+"");
						} catch (UnloginException e1) {
							e1.printStackTrace();
						} catch (AccountException e1) {
							e1.printStackTrace();
						}
						
						CallHelper.getInstance().call(tempInfo, activity);
						return;
					}
				} 
				// The new state is the inverse of what the box currently shows, since the box
				// itself does not take the click.
				if (selectMode && node.isLeaf()) {
					boolean checked = !checkBox.isChecked();
					//当选中时，判断是否已经达到组员上限
					if(checked) {
						// The cap counts already selected contacts plus extraMembers. Example:
						// maxMembers 50, extraMembers 1 and 49 selected gives 50 >= 50, so the
						// toast is shown and nothing is checked.
						if((SelectContactActivity.selectedContacts.size() + SelectContactActivity.extraMembers) >= SelectContactActivity.maxMembers) {
							String toastsrc = "";
							if(mode == 1 || mode == 3) {
								if(SelectContactActivity.sendFlag) {
									toastsrc = String.format(activity.getString(R.string.select_group_people_num), SelectContactActivity.maxMembers);
								} else {
									toastsrc = String.format(activity.getString(R.string.select_start_people_num), "讨论组");
								}	
							} else if(mode == 6) {
								toastsrc = String.format(activity.getString(R.string.select_group_people_num1), SelectContactActivity.maxMembers);
							} else {
								toastsrc = String.format(activity.getString(R.string.select_start_people_num), "群组");
							}
							//需要提示是否达到上限
							DialogUtils.showTopToast(activity, toastsrc, R.drawable.top_toast_image);
							
							return;
						}
						
						//判断会议邀请人员数量上限（31）
						if (checked && mode == 8) {
							// Example: 20 newly selected plus 11 initial contacts is 31, which
							// already hits the limit, so the 32nd person is refused.
							if ((SelectActivity.selectedContacts.size() + SelectActivity.initialContacts.size()) >= 31) {
								ToastUtils.getInstance(activity).showToast(R.string.join_meeting_count_limit, 300);
								return;
							}
						}
					}
						
					checkBox.setChecked(checked);     			
        			node.setChecked(checked);
        			SelectContactBean bean = toSelectBean(node, checked);
        			List<SelectContactBean> result = new ArrayList<SelectContactBean>();
        			result.add(bean);
        			// The bean is built from the new state before ancestors are updated, and only
        			// this one person is reported to the callback.
        			updateCheckState(node, node.isChecked());
        			selectCallback.onContactsSelected(result);
        			notifyDataSetChanged();
				}				
				// For a person while selecting this does nothing, because onNodeClick opens people
				// only when not selecting; otherwise it expands, collapses or opens the node.
				onNodeClick(node, selectMode);
			} catch (NumberFormatException e) {				
				e.printStackTrace();
			}
        }  
    }  

    /**
     * Expanding a department is deferred: the local department record picks the message, code 6
     * with current and parent ids asking for a load when no record exists or its moos flag is
     * positive, otherwise code 5 carrying the record. Collapsing happens at once. A person either
     * gets the pending chat messages forwarded or has their details opened.
     */
    public void onNodeClick(Node pn, boolean selected) {
		if (pn != null) {
	        boolean expanded = !pn.isExplaned();
	        if (!pn.isLeaf()) {
	        	if (expanded) {
	        		pendingNode = pn;
					try {
						DepartmentInfo tdp = DepartmentInfoDaoImp.getInstance(activity).getDeptInfo(pn.getOrgId(), pn.getCurId());
						if (OrganizationFragment.messageHandler != null) {
							Message msg = new Message();
							if (tdp==null||tdp.getMoosFlag()>0){
								Bundle data = new Bundle();
								data.putString("currentId", pendingNode.getCurId());
								data.putString("parentId", pendingNode.getParentId());
								msg.setData(data);
								msg.what = 6;
							} else {
								msg.obj = tdp;
								msg.what = 5;
							}
							OrganizationFragment.messageHandler.sendMessage(msg);
						}
						
						// The same message is built again because a Message can be sent only once,
						// and the share screen's handler needs its own copy.
						if (MainApplication.hasShareOrgActivity() && ShareOrgActivity.handler != null) {
							Message msg = new Message();
							if (tdp==null||tdp.getMoosFlag()>0){
								Bundle data = new Bundle();
								data.putString("currentId", pendingNode.getCurId());
								data.putString("parentId", pendingNode.getParentId());
								msg.setData(data);
								msg.what = 6;
							} else {
								msg.obj = tdp;
								msg.what = 5;
							}
							ShareOrgActivity.handler.sendMessage(msg);
						}
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}
	        	} else {
	        		setExpanded(pn,expanded);
		            notifyDataSetChanged(); //allNodes
	        	}
	        }else if (!selected) {
	        	 if (chatMsgs != null) {
	        		 List<ChatMsg> Cmsg = new ArrayList<ChatMsg>();
	        		 ChatEntity chatData = new ChatEntity();
	        		 // The same ChatEntity is rewritten on every pass, and each pending message is
	        		 // readdressed from the current user to this person in place.
	        		 for (int i = 0;i < chatMsgs.size();i++) {
	        			 ChatMsg msg = chatMsgs.get(i);
	        			 chatData.setConversationId(GeneralManager.getUserJid2() + "/" + pn.getJID());
	        	         chatData.setIconUrl(pn.getIconUrl());
	        	         chatData.setConversationType(org.jivesoftware.smack.packet.Message.Type.chat.toString());
	        	         chatData.setName(pn.getTitle());
	        	         chatData.setJid(pn.getJID());
	        	         
	        	         msg.setMsgType(org.jivesoftware.smack.packet.Message.Type.chat.toString());
	        	         msg.setToUser(chatData.getJid());
	        	         msg.setFromUser(GeneralManager.getUserJid2());
	        	         msg.setConversationId(chatData.getConversationId());
	        	         Cmsg.add(msg);
	        		 }
	        		 Intent intent = new Intent();
	     			 intent.setClass(activity, ChatActivity.class);
	     			 intent.putExtra("type_file", fileType);
				   	 intent.putExtra("type_chat", 1);
				   	 intent.putExtra("chat_msg", (Serializable)Cmsg);
				   	 intent.putExtra("chat_data", chatData);
			         intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			         // The first message's type picks between the rich-text and the plain forward
			         // dialog, which receives the intent for ChatActivity.
			         if (Cmsg.get(0).getType() == ChatMsg.MSG_TYPE_RICH_TEXT) {
			        	 DialogUtils.showSendRichTextDialog(pn.getTitle(), Cmsg, activity, intent);
			         }
			         else {
			        	 DialogUtils.showSendChatDialog(pn.getTitle(), Cmsg, activity, intent);
			         }
				}
				 else {
					 // Sends code 7 with the person's profile id and parent id to the fragment's
					 // handler before opening the details screen.
					 if (OrganizationFragment.messageHandler != null) {
		     			Message msg = new Message();
		     			Bundle data = new Bundle();
		     			data.putString("profileId", pn.getProfileId());
		     			data.putString("classId", pn.getParentId());
						msg.setData(data);
		     			msg.what = 7;
		     			OrganizationFragment.messageHandler.sendMessage(msg);
		     		}
					Intent intent = new Intent(activity, DetailsActivity.class);
		            intent.putExtra("profileId", pn.getProfileId());
		            activity.startActivity(intent);
		            AppUtil.transitionSlide(activity);
				}
	        }  
		}
	}
  
    private void setExpanded(Node pn, boolean expanded) {
    	// Only a node whose parent id is "0" records its org id as the expanded root.
    	if (expanded && "0".equals(pn.getParentId())) {		//组织机构
    		expandedRootOrgId = pn.getOrgId() + "";
    	}
    	pn.setExplaned(expanded);
        refreshVisibleNodes();
    }
    
  
    /** 
     * show the nodes up to the given level, expanding the ones above it. 
     */  
    public void expandToLevel(int level) {
    	visibleNodes.clear();
    	for (int i = 0; i < allNodes.size(); i++) {  
            Node node = allNodes.get(i); 
            if (node.getLevel() <= level) {
            	if (node.getLevel() < level)
            		node.setExplaned(true);
            	else {
    	    		node.setExplaned(false);
    	    	}
            	visibleNodes.add(node);
            }
        }
    }
    
    /**
     * Keeps roots and nodes whose parents are not collapsed, in allNodes order. Roots outside the
     * expanded root org are collapsed as they pass, which hides their subtrees from later checks
     * in the same loop.
     */
    public void refreshVisibleNodes() {
        //loop through all the nodes, if this visible don't have a parent that's collapsed,
        //make it visible. otherwise make it inVisible.  
        visibleNodes.clear();  
        for (int i = 0; i < allNodes.size(); i++) {  
            Node node = allNodes.get(i);
            if (!node.isParentCollapsed() || node.isRoot()) {
            	if (node.isRoot() && !expandedRootOrgId.equals(node.getOrgId())) {
            		node.setExplaned(false);
            	}

                if (!visibleNodes.contains(node)) {
                	visibleNodes.add(node);
                }
            }  
        }  
    } 
  
    @Override  
    public int getCount() {  
        return this.visibleNodes.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return this.visibleNodes.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        // Ids are list positions, so they change whenever visibleNodes is rebuilt.
        return position;  
    }  
    

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Node node;
		// A position no longer in visibleNodes returns the recycled view unchanged instead of
		// failing.
		try {
			node=visibleNodes.get(position);
		} catch (Exception e) {
			e.printStackTrace();
			return convertView;
		}
		
		if (node == null) {
			return convertView;
		}

		ViewHolder vh = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_organization_item, null);
			vh = new ViewHolder();
			vh.rootLayout = (RelativeLayout)convertView.findViewById(R.id.rl_org_item);
			vh.selectPeopleBox = (CheckBox) convertView.findViewById(R.id.cb_select_people);
			vh.selectGroupBox = (CheckBox) convertView.findViewById(R.id.cb_select_group_people);
			vh.expandIcon = (ImageView)convertView.findViewById(R.id.iv_down_up);
			vh.headImage = (CircleImageView)convertView.findViewById(R.id.iv_head);
			vh.nameText = (TextView)convertView.findViewById(R.id.tv_name);
			vh.onlineState = (ImageView)convertView.findViewById(R.id.img_online_state);
			vh.stateText = (TextView)convertView.findViewById(R.id.tv_mine_activation);
			vh.divider = convertView.findViewById(R.id.v_org_item_line);
			vh.manageIcon = (ImageView)convertView.findViewById(R.id.class_manage);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Presence and activation labels are hidden first so a recycled person row does not show
		// the previous person's badge.
		vh.onlineState.setVisibility(View.INVISIBLE);
		vh.stateText.setVisibility(View.GONE);
		if (node != null){
			vh.selectPeopleBox.setChecked(node.isChecked());
			
			// In mode 8 the check box follows SelectActivity.selectedContacts by JID instead of
			// the node's flag; the match goes through the bean's equals.
			if(mode==8){
				SelectContactBean bean = new SelectContactBean();
        		PersonInfo personInfo = new PersonInfo();
        		personInfo.setJid(node.getJID());
        		bean.setCheckType(1);
        		bean.setPersonInfo(personInfo);
				if (SelectActivity.selectedContacts.contains(bean)) {
					vh.selectPeopleBox.setChecked(true);
				}

				else {
					vh.selectPeopleBox.setChecked(false);
				}
			}

			if (node.isLeaf()) {
				vh.manageIcon.setVisibility(View.GONE);
				vh.expandIcon.setVisibility(View.GONE);
				vh.headImage.setVisibility(View.VISIBLE);
				vh.onlineState.setVisibility(View.INVISIBLE);
				// Nodes with actived 10 skip presence and always show a full-opacity avatar with
				// the state_watch badge.
				if(node.getActived()!=10){
					imageLoader.displayImage(node.getIconUrl()==null?"":node.getIconUrl(), 
							vh.headImage, AppUtil.getStatusImageOptions(node.getSex()));
					
					PersonStateMachine stateMachine = MainApplication.personStateMachines.get(node.getJID());
					//在线状态
					if (stateMachine != null) {
						//在线
						PersonStateMachine.TerminalState terminalState = stateMachine.getPersonState();
						// A person who is not offline gets full opacity and a badge chosen by
						// terminal type. A PC shows a badge only when away or busy, a Mac also
						// when online, and Android and iOS always.
						if(!PersonStateType.USER_OFFILNE.equals(terminalState.getPersonState())){
							vh.headImage.clearColorFilter();
							vh.headImage.setAlpha(Float.valueOf("1"));
							if(TerminalType.MAC.equals(terminalState.getTerminalType())){
								//MAC
								TerminalStateType terminalSubState = terminalState.getTerminalState();
								if(TerminalStateType.ONLINE.equals(terminalSubState)){
									vh.onlineState.setVisibility(View.VISIBLE);
									vh.onlineState.setBackgroundResource(R.drawable.state_mac);
								}else if(TerminalStateType.AWAY.equals(terminalSubState)){
									vh.onlineState.setVisibility(View.VISIBLE);
									vh.onlineState.setBackgroundResource(R.drawable.state_away);
								}else if(TerminalStateType.BUSY.equals(terminalSubState)){
									vh.onlineState.setVisibility(View.VISIBLE);
									vh.onlineState.setBackgroundResource(R.drawable.state_busy);
								}
								
							}else if(TerminalType.PC.equals(terminalState.getTerminalType())){
								//PC 
								TerminalStateType terminalSubState = terminalState.getTerminalState();
								if(TerminalStateType.AWAY.equals(terminalSubState)){
									vh.onlineState.setVisibility(View.VISIBLE);
									vh.onlineState.setBackgroundResource(R.drawable.state_away);
								}else if(TerminalStateType.BUSY.equals(terminalSubState)){
									vh.onlineState.setVisibility(View.VISIBLE);
									vh.onlineState.setBackgroundResource(R.drawable.state_busy);
								}
							}else if(TerminalType.ADNROID.equals(terminalState.getTerminalType())){
								//android
								vh.onlineState.setVisibility(View.VISIBLE);
								vh.onlineState.setBackgroundResource(R.drawable.state_android);
							}else if(TerminalType.IOS.equals(terminalState.getTerminalType())){
								//IOS
								vh.onlineState.setVisibility(View.VISIBLE);
								vh.onlineState.setBackgroundResource(R.drawable.state_ios);
							}
							
						}else{
							vh.headImage.setAlpha(Float.valueOf("0.4"));
							vh.onlineState.setVisibility(View.INVISIBLE);
						}
					}else{
						// No state machine for this JID is treated like offline, dimmed to 0.4.
						vh.onlineState.setVisibility(View.INVISIBLE);
						vh.headImage.setAlpha(Float.valueOf("0.4"));
					}
					
					// The activation label shows only when actived is 0.
					if (node.getActived() == 0) {
						vh.stateText.setVisibility(View.VISIBLE);
					} else {
						vh.stateText.setVisibility(View.GONE);
					}
				}else{
					vh.onlineState.setVisibility(View.VISIBLE);
					imageLoader.displayImage(node.getIconUrl()==null?"":node.getIconUrl(), 
							vh.headImage, AppUtil.getChatImageOptions(node.getSex()));
					vh.headImage.clearColorFilter();
					vh.headImage.setAlpha(Float.valueOf("1"));
					vh.onlineState.setBackgroundResource(R.drawable.state_watch);
				}
				vh.nameText.setText(node.getTitle());
			} else {
				vh.expandIcon.setVisibility(View.VISIBLE);
				vh.headImage.setVisibility(View.GONE);
				vh.onlineState.setVisibility(View.GONE);
				// A top-level node with moos flag 1 shows a logo instead of an expand arrow.
				if (node.getMoosFlag()==1 && "0".equals(node.getParentId())){	//本地组织机构
					vh.expandIcon.setVisibility(View.GONE);
					vh.headImage.setAlpha(Float.valueOf("1"));
					vh.headImage.setVisibility(View.VISIBLE);
					vh.manageIcon.setVisibility(View.GONE);
					imageLoader.displayImage(node.getIconUrl(), 
							vh.headImage, AppUtil.getHeadImageOptions() );
				} else {
					if(node.getMoosFlag() == 2) {
						try {
							// Any failure in the membership lookup is swallowed, leaving the
							// manage icon as the recycled row had it.
							if(MainApplication.currentPerson != null && mode != 9 && mode != 2
								&& MoosMembInfoDaoImp.getInstance(activity)
									.queryMoosMember(MainApplication.currentPerson.getProfileId()+"",node.getCurId())
									.getRole().equals("普通成员")) {
								vh.manageIcon.setVisibility(View.GONE);
							} else {
								vh.manageIcon.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						vh.manageIcon.setVisibility(View.GONE);
					}
					
					// Binding has a side effect: a department row is marked collapsed unless it is
					// expanded and its org id equals expandedRootOrgId.
					if(node.isExplaned()&&expandedRootOrgId.equals(node.getOrgId()))	{
						if (expandedIconRes != -1)
							vh.expandIcon.setImageResource(expandedIconRes);
					}
					else {
						node.setExplaned(false);
						if (collapsedIconRes != -1)
							vh.expandIcon.setImageResource(collapsedIconRes);
					}
				}
				// A member count of -1 or a moos flag of 1 hides the count; otherwise the count is
				// appended in grey, as in "Science (24)".
				if (node.getMembers()==-1 || node.getMoosFlag()==1) {
					vh.nameText.setText(node.getTitle());
				}
				else {
					vh.nameText.setText(Html.fromHtml(node.getTitle() + "<font color=#8f8f94>&nbsp;&nbsp;("+node.getMembers()+")</font>"));
				}
			}
			vh.rootLayout.setVisibility(View.VISIBLE);
			vh.divider.setVisibility(View.VISIBLE);
			vh.selectGroupBox.setTag(node);
			if (!selectMode || mode != 2 || node.isLeaf()){ //选择组织机构	
				vh.selectGroupBox.setVisibility(View.GONE);
			}
			else{
				vh.selectGroupBox.setVisibility(View.VISIBLE);
				vh.selectGroupBox.setChecked(node.isChecked());
			}
			// The node travels in the box's tag, so a recycled row's listener always acts on the
			// node currently bound. Toggling checks or unchecks the whole subtree, then updates
			// the ancestors.
			vh.selectGroupBox.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {				
					List<SelectContactBean> result = new ArrayList<SelectContactBean>();
					Node pn = (Node) v.getTag();
					pn.setChecked(!pn.isChecked());
					selectChildren(pn, pn.isChecked(), result);
					if (pn.getParent() != null) {
						updateCheckState(pn, pn.isChecked());
					}
					selectCallback.onContactsSelected(result);
					notifyDataSetChanged();
				}
			});
			// && binds tighter than ||, so the selectMode 2 exception applies only to hiding the
			// current user; group members and actived-10 nodes are always hidden.
			if(selectMode&&node.isLeaf()){
				vh.selectPeopleBox.setVisibility(View.VISIBLE);
				//隐藏自己、已加为成员的和机器人
		        if(node.getProfileId().equals(String.valueOf(MainApplication.currentPerson.getProfileId()))
			                && SelectContactActivity.selectMode != 2
						 || GroupSettingActivity.groupPreofiles.contains(node.getProfileId())
						 || node.getActived() == 10) {
		        	vh.rootLayout.setVisibility(View.GONE);
					vh.divider.setVisibility(View.GONE);
		        }
				// A person is shown checked when a matching contact bean is checked or its parent
				// is checked, and the node's own flag is set to match.
				for(int i=0;i<ContactListFragment.contactBeans.size();i++){
					lastBean = ContactListFragment.contactBeans.get(i);
					
					if(lastBean.getPersonInfo().getProfileId()==Long.parseLong(node.getProfileId())){
						if(lastBean.isChecked()||(node.getParent()!=null&&node.getParent().isChecked())){ 
							node.setChecked(true); 		
							vh.selectPeopleBox.setChecked(true);
						}
					}
				}
			}else{
				vh.selectPeopleBox.setVisibility(View.GONE);
			}
			if (selectMode && mode == 8 && node.isLeaf()) {
        		SelectContactBean bean = new SelectContactBean();
        		PersonInfo personInfo = new PersonInfo();
        		personInfo.setJid(node.getJID());
        		bean.setCheckType(1);
        		bean.setPersonInfo(personInfo);
        		// Initial meeting participants are shown checked and disabled; the early return
        		// skips the click listener, so padding has to be set here too.
        		if (SelectActivity.initialContacts.contains(bean)) {
        			vh.selectPeopleBox.setChecked(true);
        			//禁用点击事件  
        			convertView.setEnabled(false);
        			convertView.setPadding((int)(17.67*(MainApplication.imageDensityScale)*node.getLevel()),0, 0, 0);
        			return convertView;
        		}  		
        	}
			convertView.setEnabled(true);
			convertView.setOnClickListener(new NodeClickListener(node, vh.selectPeopleBox));
			// Indentation grows with level. Example: imageDensityScale 2 at level 3 gives 17.67 ×
			// 2 × 3 = 106.02, cast to 106 pixels.
			convertView.setPadding((int)(17.67*(MainApplication.imageDensityScale)*node.getLevel()),0, 0, 0);
		}
		return convertView;
	}
	
	/**
	 * Builds the contact bean for a person node with type 1 for actived 10 and 0 otherwise. For a
	 * leaf, the mobile number comes from the stored person record, falling back to its tel; lookup
	 * failures are swallowed and leave the mobile unset.
	 */
	private SelectContactBean toSelectBean(Node pn, boolean checked) {
		SelectContactBean bean = new SelectContactBean();
		bean.setChecked(checked);
		PersonInfo personInfo = new PersonInfo();
		personInfo.setHeadIconUrl(pn.getIconUrl());
		personInfo.setName(pn.getTitle());
		personInfo.setProfileId(Long.parseLong(pn.getProfileId()));
		personInfo.setSex(pn.getSex());
		personInfo.setJid(pn.getJID());
		personInfo.setType(pn.getActived()==10?1:0);
		if (pn.isLeaf()){
			try {
				PersonInfo personInfoTemp = PersonInfoDaoImp.getInstance(activity).getPersonInfoByprofileId(pn.getProfileId());
				if(personInfoTemp!=null){
					if(personInfoTemp.getMobile()!=null)
						personInfo.setMobile(personInfoTemp.getMobile());
					else if(personInfoTemp.getTel()!=null)
						personInfo.setMobile(personInfoTemp.getTel());
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		bean.setPersonInfo(personInfo);
		bean.setCheckType(2);
		bean.setCurId(pn.getCurId());
		bean.setOrgId(pn.getOrgId());
		return bean;
	}
	
	 /**
	  * Holds one row's views so recycled rows skip findViewById; getView fills it once per
	  * inflated view and stores it as the view's tag.
	  */
	 public class ViewHolder {
	    	private RelativeLayout rootLayout;
        	private CheckBox selectPeopleBox;
        	private CheckBox selectGroupBox;
	       	private ImageView expandIcon;
	       	private TextView nameText;
	       	private TextView stateText;
	       	private CircleImageView headImage;
	       	private ImageView onlineState;//在线状态	
	       	private View divider;
	       	private ImageView manageIcon;
	    }
    
}
