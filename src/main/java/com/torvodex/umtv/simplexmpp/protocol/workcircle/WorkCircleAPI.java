/*
 * Singleton module that wires the work circle protocol into Smack. register adds one IQ provider
 * for element workline in namespace workline.star and maps each oper string to a response parser
 * in WorkLineParaserManager; unregister removes the same provider and keys. getElement and
 * getNameSpace report that same element and namespace, and getFilter names WorkLineIQ. The
 * lifecycle overrides only delegate to ModuleAPI.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle;

import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.PubWorklinMsgPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineIQ;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.PubWorklinMsgParaser;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkLineCommentDelRespParase;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkLineCommentRelRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkLineCommentRespParase;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkLineDelRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkLineDetailRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkLineLikeRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkLineListRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkMsgRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkMsgUnreadRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.provider.WorkLineParaserManager;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.provider.WorkLineProvider;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

public class WorkCircleAPI extends ModuleAPI  {
	/**
	 * Lazily created by getInstance; once set, the same object is returned to every caller.
	 */
	private static WorkCircleAPI instance;
	
	/**
	 * Synchronized so that two threads making the first call cannot each construct an instance.
	 */
	public static synchronized WorkCircleAPI getInstance() {
		if (instance == null)
		{
			instance = new WorkCircleAPI();
		}
		return instance;
	}

	/**
	 * Private so that getInstance is the only way to obtain the module.
	 */
	private WorkCircleAPI() {
		
	}
	@Override
	public void init() {
		super.init();
	}

	@Override
	public void start(XMPPConnection connection) {
		super.start(connection);
		
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	public void destory() {
		super.destory();
	}

	@Override
	protected Class getFilter() {
		return WorkLineIQ.class;
	}

	@Override
	protected void register() {
		// The element and namespace here must stay identical to getElement, getNameSpace and the
		// removeIQProvider call in unregister.
		ProviderManager.addIQProvider("workline", "workline.star", new WorkLineProvider());
		
		// 注册解析器
		
		// 工作圈解析器
		WorkLineParaserManager.addParaser("queryrecmsg", new WorkLineListRespParaser());
		// Each oper key gets its own parser instance: the three list queries share the
		// WorkLineListRespParaser type, and publike and dellike share WorkLineLikeRespParaser.
		// Every key added here needs a matching removeParaser call in unregister.
		WorkLineParaserManager.addParaser("querymmsg", new WorkLineListRespParaser());
		WorkLineParaserManager.addParaser("queryomsg", new WorkLineListRespParaser());
		
		// 点赞或取消点赞
		WorkLineParaserManager.addParaser("publike", new WorkLineLikeRespParaser());
		WorkLineParaserManager.addParaser("dellike", new WorkLineLikeRespParaser());

		// 获取动态信息
		WorkLineParaserManager.addParaser("querymsgunread", new WorkMsgUnreadRespParaser());
		WorkLineParaserManager.addParaser("querymsg", new WorkMsgRespParaser());
		
		// 获取详细信息
		WorkLineParaserManager.addParaser("qrywmsg", new WorkLineDetailRespParaser());
		
		// 删除动态
		WorkLineParaserManager.addParaser("delwmsg", new WorkLineDelRespParaser());
		
		// 发布评论
		WorkLineParaserManager.addParaser("publishcomment", new WorkLineCommentRelRespParaser());
		
		// 删除评论
		WorkLineParaserManager.addParaser("delcomment", new WorkLineCommentDelRespParase());
		
		// 查询评论
		WorkLineParaserManager.addParaser("qrycomment", new WorkLineCommentRespParase());
		// The key is read from the public static PubWorklinMsgPacket.oper at call time, so
		// unregister removes this entry only if that field still holds the same value when it
		// runs.
		WorkLineParaserManager.addParaser(PubWorklinMsgPacket.oper, new PubWorklinMsgParaser());
		
	}

	@Override
	protected void unregister() {
		// Removal mirrors register key for key; any oper left out here stays mapped to its parser.
		ProviderManager.removeIQProvider("workline", "workline.star");
		
		// 注销解析器
		
		// 工作圈解析器
		WorkLineParaserManager.removeParaser("queryrecmsg");
		WorkLineParaserManager.removeParaser("querymmsg");
		WorkLineParaserManager.removeParaser("queryomsg");
		
		// 点赞或取消点赞
		WorkLineParaserManager.removeParaser("publike");
		WorkLineParaserManager.removeParaser("dellike");

		// 获取动态信息
		WorkLineParaserManager.removeParaser("querymsgunread");
		WorkLineParaserManager.removeParaser("querymsg");
		
		// 获取详细信息
		WorkLineParaserManager.removeParaser("qrywmsg");
		
		// 删除动态
		WorkLineParaserManager.removeParaser("delwmsg");
		
		// 发布评论
		WorkLineParaserManager.removeParaser("publishcomment");
		
		// 删除评论
		WorkLineParaserManager.removeParaser("delcomment");
		
		// 查询评论
		WorkLineParaserManager.removeParaser("qrycomment");
		WorkLineParaserManager.removeParaser(PubWorklinMsgPacket.oper);
	}

	@Override
	protected String getElement() {
		// These two values repeat the element and namespace passed to ProviderManager in register
		// and unregister, so change all four places together.
		return "workline";
	}

	@Override
	protected String getNameSpace() {
		return "workline.star";
	}

	@Override
	protected void handlerPacket(Stanza packet) {
		
	}

}
