/*
 * Shows a list of selectable orders as rows with a checkbox, name, amount, payment time and order
 * number. The adapter keeps the caller's list object and reads it directly. `updateOrders` empties
 * that list, refills it and redraws the rows. `getView` reuses inflated rows through a holder kept
 * in the view tag. It fills every field of the holder from the `OrderBean` inside each
 * `SelectOrderBean`.
 */
package com.alverio.school.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.torvodex.umtv.simplexmpp.protocol.bean.OrderBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectOrderBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InvAdminOrderAdapter extends BaseAdapter {

	private List<SelectOrderBean> orders = new ArrayList<>();
	private Activity activity = null;
	private LayoutInflater inflater;

	public InvAdminOrderAdapter(Activity a, List<SelectOrderBean> mlists) {
		// Holds the caller's list itself rather than a copy, so `updateOrders` later clears and
		// refills that same list object.
		orders = mlists;
		activity = a;
		inflater = LayoutInflater.from(activity);
	}


	/**
	 * A null list is ignored. Copying first matters when the caller passes the list the adapter
	 * already holds: without the copy, `orders.clear()` would empty the source before `addAll`
	 * read it.
	 */
	public void updateOrders(List<SelectOrderBean> orderList) {
		if (orderList == null)return;
		List<SelectOrderBean> newlist = new ArrayList<>();
		newlist.addAll(orderList);
		if (newlist != null) {
			orders.clear();
			orders.addAll(newlist);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({"ShowToast", "NewApi"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdminOrderHolder holder;

		// First use of a row inflates the layout and caches its child views in a holder set as the
		// tag. Recycled rows reuse that holder, so `findViewById` runs once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_inv_admin,
					null);
			holder = new AdminOrderHolder();
			holder.selectBox = (CheckBox) convertView.findViewById(R.id.cb_select_all);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.moneyView = (TextView) convertView.findViewById(R.id.tv_money);
			holder.orderNoView = (TextView) convertView.findViewById(R.id.tv_order_no);
			convertView.setTag(holder);
		} else {
			holder = (AdminOrderHolder) convertView.getTag();
		}

		SelectOrderBean bean = (SelectOrderBean) getItem(position);
		if (bean != null) {
			OrderBean order = bean.getOrderBean();
			holder.nameView.setText(order.getOrderName());
			holder.moneyView.setText("¥ " + AppUtil.roundDouble(order
					.getGeneralFee(), 2));
			// The pay date is read as a compact 17-digit timestamp down to milliseconds and shown
			// to the minute. If it does not parse, the time text is set to empty, so a recycled
			// row keeps no earlier value.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date date = sdf.parse(order.getPayDate());
				holder.timeView.setText(sdf1.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
				holder.timeView.setText("");
			}
			holder.orderNoView.setText("订单号：" + order.getOrderId());
			// The checkbox shows the bean's clickable flag, not a separate checked state.
			holder.selectBox.setChecked(bean.isClickable());
		}
		return convertView;
	}

	class AdminOrderHolder {
		CheckBox selectBox;
		TextView nameView, timeView, moneyView, orderNoView;
	}
}
