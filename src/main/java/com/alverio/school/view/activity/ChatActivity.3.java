package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.PersonStateMachine;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener,
		View.OnLongClickListener, AdapterView.OnItemClickListener {
	public static ChatEntity chatEntity;

	private TextView stateText;

	private int type = 3;

	/**
	 * 显示对方当前的在线状态
	 */
	private void displayOnlineState() {
		
		// The label is left untouched while no conversation is set.
		if(chatEntity==null){
			return;
		}
		// Only one-to-one chat conversations show a state; all other conversation types hide the
		// label.
		if (TextUtils.equals(chatEntity.getConversationType(),
				org.jivesoftware.smack.packet.Message.Type.chat.toString())) {
			stateText.setVisibility(View.VISIBLE);
			PersonStateMachine stateTemp = MainApplication.personStateMachines
					.get(chatEntity.getJid());
			if (stateTemp != null) {
				PersonStateMachine.TerminalState state = stateTemp
						.getPersonState();
				
				if(!PersonStateMachine.PersonStateType.USER_OFFILNE.equals(state.getPersonState())){
					// Only PC terminals report away or busy; an unmatched terminal type leaves
					// stateText's text unchanged.
					if (PersonStateMachine.TerminalType.PC.equals(state.getTerminalType())) {
						// This local type shadows the int field type; only the terminal sub-state
						// is read here.
						PersonStateMachine.TerminalStateType type = state.getTerminalState();
						String statestr = mContext.getString(R.string.state_online);
						if(PersonStateMachine.TerminalStateType.AWAY.equals(type)){
							statestr = mContext.getString(R.string.state_awqy);
						}else if(PersonStateMachine.TerminalStateType.BUSY.equals(type)){
							statestr = mContext.getString(R.string.state_busy);
						}
						stateText.setText(statestr);
					} else if (PersonStateMachine.TerminalType.ADNROID.equals(state
							.getTerminalType())) {
						stateText.setText("Android"+mContext.getString(R.string.state_online));
					} else if (PersonStateMachine.TerminalType.IOS.equals(state
							.getTerminalType())) {
						stateText.setText("iPhone"+mContext.getString(R.string.state_online));
					}
				}else{
					stateText.setText(mContext
							.getString(R.string.state_offline));
				}
			}else{
				// A jid with no entry in personStateMachines is shown as offline.
				stateText.setText(mContext.getString(R.string.state_offline));
			}
		} else {

			stateText.setVisibility(View.GONE);
		}
	}
}
