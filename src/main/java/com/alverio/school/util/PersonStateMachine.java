/*
 * Keeps one state slot for PC terminals and one for all other terminals. After each updateState it
 * recomputes a combined personState from the two slots. Callers read the result through
 * getPersonState.
 */
package com.alverio.school.util;

/**
 * 人当前的状态由当前的终端状态决定，PC 终端优先于其他终端。
 */
public class PersonStateMachine {	
	private TerminalState personState = new TerminalState();
	
	private TerminalState phoneState = new TerminalState();
	private TerminalState pcState = new TerminalState();
	
	public void updateState(TerminalStateType type,TerminalType type2){
		// An update with either argument null is ignored and leaves every state unchanged.
		if(type == null || type2 == null){
			return;
		}
		if(TerminalType.PC.equals(type2)){
			pcState.setTerminalType(type2);
			pcState.setTerminalState(type);
		}else{
			//处理其他终端，默认为处理手机
			phoneState.setTerminalType(type2);
			phoneState.setTerminalState(type);
		}
			
		refreshPersonState();
	}
	
	
	/**
	 * 根据不同的终端设备状态变化，刷新用户状态
	 */
	private void refreshPersonState() {
		
		// If the PC is BUSY and the phone is ONLINE, the result is PC_ONLINE with BUSY. If the PC
		// is OFFLINE and the phone is AWAY, the result is PHONE_ONLINE with AWAY.
		if(!TerminalStateType.OFFLINE.equals(pcState.terminalState)){
			personState.personState = PersonStateType.PC_ONLINE;
			personState.terminalType = pcState.terminalType;
			personState.terminalState = pcState.terminalState;
		}else if(!TerminalStateType.OFFLINE.equals(phoneState.terminalState)){
			personState.personState = PersonStateType.PHONE_ONLINE;
			personState.terminalType = phoneState.terminalType;
			personState.terminalState = phoneState.terminalState;
		}else{
			// When both slots are offline, only personState changes. terminalType and
			// terminalState keep their last values.
			personState.personState = PersonStateType.USER_OFFILNE;
		}
  
	}
	
	
	public static class TerminalState{
		/**
		 * A new slot starts as offline with terminal type PC.
		 */
		PersonStateType personState = PersonStateType.USER_OFFILNE;
		TerminalStateType terminalState = TerminalStateType.OFFLINE;
		TerminalType terminalType = TerminalType.PC;
		
		public PersonStateType getPersonState() {
			return personState;
		}

		public TerminalStateType getTerminalState() {
			return terminalState;
		}

		public void setTerminalState(TerminalStateType terminalState) {
			this.terminalState = terminalState;
		}

		public TerminalType getTerminalType() {
			return terminalType;
		}

		public void setTerminalType(TerminalType terminalType) {
			this.terminalType = terminalType;
		}
	}
	
	/**
	 * 终端类型
	 */
	public static enum TerminalType{
		PC,
		ADNROID,
		IOS,
		MAC
	}
	
	/**
	 * 终端状态
	 */
	public static enum TerminalStateType{
		OFFLINE,
		ONLINE,
		BUSY,
		AWAY
		
	}
	/**
	 * 用户状态,由当前的终端决定
	 */
	public static enum PersonStateType{
		USER_OFFILNE,
		PC_ONLINE,
		PHONE_ONLINE
	}
	
	/**
	 * The live object is returned, so later updates show through it.
	 */
	public TerminalState getPersonState(){
		return personState;
	}
	
	
}
