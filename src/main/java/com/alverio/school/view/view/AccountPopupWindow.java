/*
 * Builds a small dropdown popup from the pop_window_account layout, sends taps on its four row
 * layouts to one listener supplied by the caller, and keeps the unpaid-order badge so the owner
 * can show or hide a count. The constructor casts the context to Activity to get its inflater, so
 * it must be given an Activity. The popup's size is fixed from MainApplication.imageDensityScale
 * rather than measured from its content.
 */
package com.alverio.school.view.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;

public class AccountPopupWindow extends PopupWindow {

	/**待支付数量*/
	private TextView waitingPayAmountText;
	

	public AccountPopupWindow(Context context, View.OnClickListener listener) {
		super(context);
		// A non-null background is set so that setOutsideTouchable can dismiss the popup on a tap
		// outside it, which older platform versions require.
		setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View layout = inflater.inflate(R.layout.pop_window_account, null);
		setContentView(layout);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// Fixed design sizes are scaled by the app's density factor and truncated by the int cast.
		// For example, a scale of 2.0 gives 294 by 333 pixels.
		setWidth((int)(MainApplication.imageDensityScale*147.33));
		setHeight((int)(MainApplication.imageDensityScale*166.67));
		RelativeLayout myOrderLayout = (RelativeLayout)layout.findViewById(R.id.rl_pop_window_my_order);
		// All four rows share this one listener, so its onClick must tell them apart by view id.
		myOrderLayout.setOnClickListener(listener);
		
		RelativeLayout callListLayout = (RelativeLayout)layout.findViewById(R.id.rl_pop_window_call_list);
		callListLayout.setOnClickListener(listener);
		
		RelativeLayout smsListLayout = (RelativeLayout)layout.findViewById(R.id.rl_pop_window_sms_list);
		smsListLayout.setOnClickListener(listener);
		
		RelativeLayout invoiceListLayout = (RelativeLayout)layout.findViewById(R.id.rl_pop_window_invoice_list);
		invoiceListLayout.setOnClickListener(listener);
		
		waitingPayAmountText = (TextView)layout.findViewById(R.id.tv_waiting_pay_amount);
		int bottom = waitingPayAmountText.getPaddingBottom();
		int top = waitingPayAmountText.getPaddingTop();
		int right = waitingPayAmountText.getPaddingRight();
		int left = waitingPayAmountText.getPaddingLeft();
		waitingPayAmountText.setPadding(left, top, right, bottom);
		waitingPayAmountText.setBackgroundResource(R.drawable.account_not_pay_order);
		layout.findViewById(R.id.view_branchline).setVisibility(View.VISIBLE);
	}
	
	/** 隐藏待支付订单提醒*/
	public void hideUnpaidAmount(){
		// GONE rather than INVISIBLE takes the badge out of the layout, so it leaves no gap.
		waitingPayAmountText.setVisibility(View.GONE);
	}
	
	/** 显示待支付订单数量*/
	public void showUnpaidAmount(int unpaidCount){
		// The spaces pad the text inside the badge background. For example, a count of 3 shows "
		// 未支付3 ".
		waitingPayAmountText.setText(" 未支付" + unpaidCount + " ");
		waitingPayAmountText.setVisibility(View.VISIBLE);
	}
	
}
