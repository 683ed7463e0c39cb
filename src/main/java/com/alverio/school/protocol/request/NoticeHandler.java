/*
 * Applies server notice packets to local and in-memory data. handleNotice walks each item and
 * branches on its type code: 1000017 re-fetches one organization and merges it into
 * MainApplication.orgInfos, OrgListStore and the org table. 1000014 removes an organization with
 * its local data, 1000012 and 1000013 only broadcast an org-change intent, 1000022 clears sign-in
 * data and messages two handlers, and 1000023 messages the index screen. deleteOrgData removes an
 * org's row, the contacts found in no other org, its members, departments, department groups and
 * their etags, and its reliable notices. refreshOrgMember then picks the current membership again
 * from what is left.
 */
package com.alverio.school.protocol.request;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.alverio.school.MainApplication;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.File.transfer.TransferManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.service.NotificationHelper;
import com.alverio.school.util.AppDataManager;
import com.alverio.school.util.AppSettings;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.OrgListStore;
import com.alverio.school.view.activity.IndexActivity;
import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.Etag;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.ChatInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.CloudFileDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.DepartmentInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMembDeptDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ReliableNoticeDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.NoticeItem;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.NoticePacket;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共通知处理方法
 */
public class NoticeHandler {

	public static void handleNotice(NoticePacket notice, final Context context)
			throws UnloginException, AccountException {
		// A null or empty item list ends the call without doing anything.
		List<NoticeItem> items = notice.getItems();
		if (items == null || items.size() == 0) {
			return;
		} else {
			for (NoticeItem item : items) {
					// Types 1000012 and 1000013 fall through to the final else and only broadcast;
					// item types not named in any branch are ignored.
					if (TextUtils.equals(item.getType(), "1000017")
							|| TextUtils.equals(item.getType(), "1000014")
							|| TextUtils.equals(item.getType(), "1000013")
							|| TextUtils.equals(item.getType(), "1000012")) {
						// 根据组织变化的通知更新组织列表数据
						final OrgInfo orgInfo = new OrgInfo();
						// Only the org ID is set; it is the key for the list removal and for the
						// file, transfer and etag cleanup below.
						orgInfo.setOrgId(item.getOrgId());
						if (TextUtils.equals(item.getType(), "1000017")) {
							// When the in-memory org list was never loaded, the 1000017 notice
							// does nothing.
							if(MainApplication.orgInfos!=null){
							List<String> orgIdList = new ArrayList<>();
							orgIdList.add(String.valueOf(orgInfo.getOrgId()));
							ServerRequests.getOrgInfo(orgIdList, "" + MainApplication.currentPerson.getProfileId(),new ServerRequests.ResultCallback() {

						            @Override public void onResult(boolean succ, Object obj) {
						                if (succ && obj instanceof OrgResponse) {

						                    OrgResponse resp = (OrgResponse) obj;

						           
						                    List<OrgInfo> orgInfos = resp.getOrgInfos();
						                    // Only the first returned org is used, since the
						                    // request names just this one ID.
						                    if(orgInfos.size()>0){
						                    	OrgInfo orgInfo=orgInfos.get(0);
							                    // List.remove drops the first element equal to the
							                    // fetched org, so the add replaces that entry and
							                    // puts the fresh copy at the end.
							                    MainApplication.orgInfos.remove(orgInfo);
							                    MainApplication.orgInfos.add(orgInfo);
							                    // The list is saved only after the merge, so the
							                    // stored copy matches memory.
							                    OrgListStore.save(MainApplication.orgInfos);
							                    // Once the person's memberships are stored, the joined one may be
							                    // the membership the app works in.
							                    ServerRequests.getPersonInfo(
				                                        MainApplication.currentPerson.getJid(), MainApplication.currentPerson.getProfileId()+"",
				                                        GeneralManager.getServiceGroup(), new ServerRequests.ResultCallback(){

											@Override
											public void onResult(
													boolean success,
													Object object) {
												try {
													// Runs in the person-info callback whatever its
													// success flag; exceptions are printed, not passed
													// on.
													refreshOrgMember(context);
												} catch (UnloginException | AccountException e) {
													e.printStackTrace();
												}
											}
				                                        	
				                                        }, context);
							                        try {
							                            // Issued right after the person-info request, not
							                            // inside its callback, so this table write does not
							                            // wait for that reply.
							                            OrgInfoDaoImp.getInstance(context).updateWithId(orgInfo, null, null);
							                        } catch (UnloginException e) {
							                            e.printStackTrace();
							                        } catch (AccountException e) {
							                            e.printStackTrace();
							                        }
						                    }
						                 
						                }
						            }
						        });
							}
						} else if (TextUtils.equals(item.getType(), "1000014")) {

							// 如果我的组织里面没有这个数据，就不用处理
							if(MainApplication.orgInfos!=null){
							// With a null org list the local cleanup is skipped, but the
							// login-status reload and the broadcast below still happen.
							MainApplication.orgInfos.remove(orgInfo);
							// The org's member rows are deleted here first, so the
							// refreshOrgMember call that follows can no longer pick a membership
							// in the removed org.
							deleteOrgData(context, item.getOrgId());
							refreshOrgMember(context);
							try {
								CloudFileDaoImp.getInstance(context).deleteOrgIdFiles(orgInfo.getOrgId());
								TransferManager.getInstance().cancelUploadsContaining(orgInfo.getOrgId());
								//把组织下面的云盘文件信息清空掉
								EtagDaoImp etagDao=EtagDaoImp.getInstance(MainApplication.getContext());
								// Each key is the GETCLOUDFILEUPLIST prefix, then the upper-cased
								// DirType text, then the org ID, giving one key per org folder
								// type.
								String fileEtag1=etagDao.GETCLOUDFILEUPLIST+FileManager.DirType.orgFile.toString().toUpperCase()+orgInfo.getOrgId();
								String officeEtag=etagDao.GETCLOUDFILEUPLIST+FileManager.DirType.orgOfficeFile.toString().toUpperCase()+orgInfo.getOrgId();
								String fileEtag2=etagDao.GETCLOUDFILEUPLIST+FileManager.DirType.orgOther.toString().toUpperCase()+orgInfo.getOrgId();
								// Setting each of the three etags to an empty string replaces the
								// value stored for that org folder list.
								etagDao.updateEtag(fileEtag1,"");
								etagDao.updateEtag(officeEtag,"");
								etagDao.updateEtag(fileEtag2,"");
							} catch (UnloginException e) {
								e.printStackTrace();
							} catch (AccountException e) {
								e.printStackTrace();
							}
							}

							// The status passed to the callback is ignored; on success the call
							// still stores the entity in MainApplication.loginStatus.
							OrgDataLoader.loadLoginStatus(new OrgDataLoader.LoginStatusCallback() {
								@Override
								public void onLoginStatus(int logintype) {
								}
							},MainApplication.getContext());
							// Listeners of del_org_file_data receive the removed org ID in the
							// orgId extra.
							Intent intentcon = new Intent("del_org_file_data");
							intentcon.putExtra("orgId", orgInfo.getOrgId());
							context.sendBroadcast(intentcon);
						}else{
							// Reached for 1000012 and 1000013, with no local data change.
							Intent intent=new Intent("com.alverio.torvodex.org_rechange");
							context.sendBroadcast(intent);
						}
					
					        
					
					}
					else if(TextUtils.equals(item.getType(), "1000022")){
						
						
						 // The order is: clear auth info, mark the user logged out, set the DAOs
						 // up again, clear cookies, then set the connection up again.
						 GeneralManager.getInstance(). clearAuthInfo();

						 AppSettings.setUserLogin(0,MainApplication.appContext);
						 AppDataManager.initDaos();
						 AppUtil.clearCookies(MainApplication.appContext);

						 AppDataManager.initConnection();

						
						// Each handler gets a message only if its static reference is non-null;
						// here what is 1.
						if(NotificationHelper.handler!=null){
							Message msg1=new Message();
							msg1.what=1;  
							NotificationHelper.handler.sendMessage(msg1);

						}

						if(IndexActivity.messageHandler!=null){
							Message msg=new Message();
							// The index screen gets what 501 with an empty string as obj.
							msg.what = 501;
							msg.obj="";
							IndexActivity.messageHandler.sendMessage(msg);

						}
					}
					else if(TextUtils.equals(item.getType(), "1000023")){
						
						if(IndexActivity.messageHandler!=null){
							Message msg=new Message();
							// The index screen gets what 2328 with no obj.
							msg.what = 2328;
							IndexActivity.messageHandler.sendMessage(msg);

						}
					}
			}
		}
	}

	/**
	 * The membership the app works in (MainApplication.currentOrgMember), as the sign-in sets it:
	 * the person's first stored membership, or none after the last one is left.
	 */
	private static void refreshOrgMember(Context context) throws UnloginException, AccountException {
		List<OrgMember> orgMembs = OrgMemberDaoImp.getInstance(context)
				.getOrgMembsByProfileId("" + MainApplication.currentPerson.getProfileId());
		// With no stored membership a new empty OrgMember is set rather than null, so readers of
		// currentOrgMember always get an object.
		MainApplication.currentOrgMember = orgMembs.size() > 0 ? orgMembs.get(0) : new OrgMember();
	}

	// 删除group/person/chatinfo
	public static void deleteOrgData(Context context, String orgId)
			throws UnloginException, AccountException {
		ChatInfoDaoImp chatInfoDao = ChatInfoDaoImp.getInstance(context);
		ChatMsgDaoImp chatMsgDao = ChatMsgDaoImp.getInstance(context);
		DepartmentInfoDaoImp deptInfoDao = DepartmentInfoDaoImp.getInstance(context);
		GroupInfoDaoImp groupInfoDao = GroupInfoDaoImp.getInstance(context);
		GroupMemberDaoImp groupMemberDao = GroupMemberDaoImp.getInstance(context);
		OrgMembDeptDaoImp orgMembDeptDao = OrgMembDeptDaoImp.getInstance(context);
		PersonInfoDaoImp personInfoDao = PersonInfoDaoImp.getInstance(context);
		OrgMemberDaoImp orgMemberDao = OrgMemberDaoImp.getInstance(context);
		PersonInfoDaoImp personsDao = PersonInfoDaoImp.getInstance(context);
		ReliableNoticeDaoImp noticeDao = ReliableNoticeDaoImp.getInstance(context);

		OrgInfoDaoImp mDaoImp = OrgInfoDaoImp.getInstance(context);
		mDaoImp.deleteOrgInfoById(orgId);

		// 获取当前组织下的成员
		List<PersonInfo> membInfos = null;

		try {
			// A non-numeric orgId prints the NumberFormatException and leaves membInfos null, so
			// the per-member loop is skipped but the rest of the cleanup still runs.
			membInfos = HistoryDataManager.getInstance(context).getSortedOrgMembers(Long.parseLong(orgId));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		if (membInfos != null) {
			// 遍历将一些信息删除
			for (PersonInfo random : membInfos) {
				if (random != null) {
					// The current user's own records are never removed here.
					if (random.getProfileId() != MainApplication.currentPerson.getProfileId()) {
						// The conversation ID is the own JID, a slash, then the contact's JID, for
						// example a@host/b@host.
						String converId = MainApplication.currentPerson.getJid() + "/" + random.getJid();
						//查询如果是多处存在，不用处理好友关系//
						List<OrgMember> orgmems=orgMemberDao.getOrgMembsByProfileId(String.valueOf(random.getProfileId()));
						// A contact with two or more stored memberships belongs to another org, so
						// their chat, messages and person rows are kept; with exactly one, that
						// membership row is deleted as well.
						if(orgmems.size()<=1){
							chatInfoDao.deleteChatInfoByConversationId(converId);
							chatMsgDao.deleteChatMsgById(converId);
							personInfoDao.deletePersonInfo(random);
							personsDao.deletePersonInfoByProfileId(random.getProfileId() + "");
							if(orgmems.size()==1){
								orgMemberDao.deleteOrgMember(orgmems.get(0));
							}
						}
					}
				}
			}
		}


		//删除组织成员
		orgMemberDao.deleteByOrgId(orgId);
		//根据组织id删除成员所在部门id
		orgMembDeptDao.deleteMembDeptByProfileId(orgId);

		EtagDaoImp eTagDao = EtagDaoImp.getInstance(context);
		//根据组织id获取组织部门数据
		List<DepartmentInfo> deptlist = deptInfoDao.getDeptInfos(orgId);
		List<Etag> etaglist = new ArrayList<>();
		if(deptlist!=null&&deptlist.size()>0){
			for (DepartmentInfo deptInfo : deptlist) {
				// j runs 1 to 5, so for department 7 the keys end in 017, 027, 037, 047 and 057.
				for(int j=1;j<6;j++){
					Etag etag=eTagDao.getEtag(eTagDao.GET_DEPT_ALL_ORGMEMBINFO+"0"+j+deptInfo.getDepartmentId());
					if(etag!=null){
						etaglist.add(etag);
					}
				}
				
				//删除部门群组
				String groupJid = "93" + deptInfo.getDepartmentId()+ "01" + "@" + GeneralManager.getServiceGroupName();
				// The etag is read before the group rows are deleted and is kept for the bulk
				// delete at the end.
				Etag etag=eTagDao.getEtag(eTagDao.QUERYMUCS_GROUPMEMBERS+groupJid);
				groupInfoDao.deleteGroupInfoByJid(groupJid);
				groupMemberDao.deleteByGroupJid(groupJid);
				if(etag!=null){
					etaglist.add(etag);
				}
				
			}
			//删除部门
			deptInfoDao.deleteWithDeptByList(deptlist);
		}




		// All collected etags go in one call, which also runs when the list is empty.
		eTagDao.deleteEtagAll(etaglist);

		//删除组织相关的可靠通知
		noticeDao.deleteReliableByOrgId(orgId, 3);

	}
}
