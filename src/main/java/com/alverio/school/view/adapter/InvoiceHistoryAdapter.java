/*
 * Shows the invoice history, one row per invoice with amount, creation time and a coloured status
 * badge. The adapter holds its own copy of the invoices, which `updateInvoices` replaces wholesale
 * before redrawing. Tapping a row opens `InvDetailsActivity` for that invoice, and the result
 * comes back to the hosting activity under request code 3.
 */
package com.alverio.school.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.invoice.InvDetailsActivity;
import com.torvodex.umtv.simplexmpp.db.account.Invoice;

import java.util.ArrayList;
import java.util.List;

public class InvoiceHistoryAdapter extends BaseAdapter {

	private List<Invoice> invoices = new ArrayList<>();
	private Activity activity = null;
	private LayoutInflater inflater;

	public InvoiceHistoryAdapter(Activity a, List<Invoice> mlists) {
		// a copy: the screen fills its list on the server's thread, and updateInvoices hands it on on the UI thread
		invoices.addAll(mlists);
		activity = a;
		inflater = LayoutInflater.from(activity);
	}


	/**
	 * A null list is ignored. Otherwise the held copy is emptied and refilled from a fresh copy of
	 * the argument, then the list redraws.
	 */
	public void updateInvoices(List<Invoice> invoiceList) {
		if (invoiceList == null)return;
		List<Invoice> newlist = new ArrayList<>();
		newlist.addAll(invoiceList);
		if (newlist != null) {
			invoices.clear();
			invoices.addAll(newlist);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return invoices == null ? 0 : invoices.size();
	}

	@Override
	public Object getItem(int position) {
		return invoices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({"ShowToast", "NewApi"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_inv_history,
					null);
			holder = new HistoryHolder();
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.moneyView = (TextView) convertView.findViewById(R.id.tv_money);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (HistoryHolder) convertView.getTag();
		}

		final Invoice invoice = (Invoice) getItem(position);
		if (invoice != null) {
			String invoiceMoney = invoice.getInvoiceMoney();
			// A blank amount becomes "0", and any other amount is rounded to two decimal places.
			invoiceMoney = AppUtil.isBlank(invoiceMoney)?"0":""
					+ AppUtil.roundDouble(Double.parseDouble(invoiceMoney), 2);

			String allMoney = "发票金额" + invoiceMoney + "元";
			// Only the amount and its currency unit are passed as the highlight keyword, so the
			// leading label keeps its normal colour.
			String keywords = invoiceMoney + "元";
			holder.moneyView.setText(Html.fromHtml(AppUtil.highlightGreen(allMoney, keywords)));
			holder.timeView.setText(AppUtil.formatDateTime(AppUtil.parseCompactTimestamp(invoice.getCreateDate())));
			String type = "" ;
			// Status 1 gets red text on a red shape and status 2 gets green on green. Statuses 3,
			// 4 and 9 all get grey text on a white button, and 4 and 9 share the same label. Any
			// other status leaves the badge text empty and does not reset the background.
			switch (invoice.getStatus()){
				case 1:
					type = AppUtil.wrapWithFontColor("#FF2222", activity.getString(R.string.inv_has_claim));
					holder.typeView.setBackgroundResource(R.drawable.shape_12px_red);
					break;
				case 2:
					type = AppUtil.wrapWithFontColor("#22D0B4", activity.getString(R.string.inv_has_open));
					holder.typeView.setBackgroundResource(R.drawable.shape_12px_green);
					break;
				case 3:
					type = AppUtil.wrapWithFontColor("#8F8F94", activity.getString(R.string.inv_give));
					holder.typeView.setBackgroundResource(R.drawable.white_button);
					break;
				case 4:
					type = AppUtil.wrapWithFontColor("#8F8F94", activity.getString(R.string.inv_cancel));
					holder.typeView.setBackgroundResource(R.drawable.white_button);
					break;
				case 9:
					type = AppUtil.wrapWithFontColor("#8F8F94", activity.getString(R.string.inv_cancel));
					holder.typeView.setBackgroundResource(R.drawable.white_button);
					break;
			}

			holder.typeView.setText(Html.fromHtml(type));

			// The listener is set again on every bind, so a recycled row opens the invoice it now
			// shows rather than the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, InvDetailsActivity.class);
					// The invoice itself rides in the intent under the key "invoice", so `Invoice`
					// must be Serializable or Parcelable for `putExtra` to accept it.
					intent.putExtra("invoice", invoice);
					activity.startActivityForResult(intent,3);
					AppUtil.transitionSlide(activity);
				}
			});
		}
		return convertView;
	}

	class HistoryHolder {
		TextView timeView,moneyView, typeView;
	}
}
