/*
 * Shows the items of an order as read-only rows with name, amount, creation time and order number.
 * A holder cached in each row's tag lets recycled rows skip the view lookups.
 */
package com.alverio.school.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.torvodex.umtv.simplexmpp.db.account.OrderItems;

import java.util.ArrayList;
import java.util.List;

public class InvDetailsAdapter extends BaseAdapter {

	private List<OrderItems> orders = new ArrayList<>();
	private Activity activity = null;
	private LayoutInflater inflater;

	public InvDetailsAdapter(Activity a, List<OrderItems> mlists) {
		// Keeps the caller's list reference, so later changes to that list show up after a redraw.
		orders = mlists;
		activity = a;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so `getItem` is never reached in that case.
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
		DetailsHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_inv_details,
					null);
			holder = new DetailsHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.moneyView = (TextView) convertView.findViewById(R.id.tv_money);
			holder.orderNoView = (TextView) convertView.findViewById(R.id.tv_order_no);
			convertView.setTag(holder);
		} else {
			holder = (DetailsHolder) convertView.getTag();
		}

		OrderItems items = (OrderItems) getItem(position);
		if (items != null) {
			holder.nameView.setText(items.getOrdername());
			String generalfee = items.getGeneralfee();
			// A blank fee shows as "0". Any other value is parsed as a double and rounded to two
			// places through `AppUtil` before display.
			String minus = AppUtil.isBlank(generalfee)?"0":"" + AppUtil.roundDouble(Double.parseDouble(generalfee), 2);
			holder.moneyView.setText("¥  " +minus );
			// The creation date goes through `AppUtil`'s compact-timestamp parser and then its
			// date-time formatter.
			holder.timeView.setText(AppUtil.formatDateTime(AppUtil.parseCompactTimestamp(items.getCdate())));
			holder.orderNoView.setText("订单号：" + items.getOrderid());
		}
		return convertView;
	}

	class DetailsHolder {
		TextView nameView, timeView, moneyView, orderNoView;
	}
}
