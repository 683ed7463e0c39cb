/*
 * Shows a user's orders, each row giving name, detail, quantity, a price with a smaller currency
 * sign, the creation time and the pay status. The status code sets the label and its colour, and
 * it also decides what the row's button does. For status 1 the button opens ConfirmOrderActivity
 * with the order itself, and for any other status it opens the same screen with only the product
 * id. The context is cast to Activity for the slide transition, so it must be an Activity.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.account.ConfirmOrderActivity;
import com.torvodex.umtv.simplexmpp.protocol.bean.OrderBean;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    /**
     * Filled from the raw List passed to the constructor; elements are cast to OrderBean when
     * read, and getCount and getItem use the list directly.
     */
    private List<OrderBean> orders;
    private Context context;
    private LayoutInflater inflater;

    public OrderListAdapter(Context mContext, List list) {
        this.orders = list;
        this.context = mContext;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated once per row and tagged with its holder, so recycled rows reuse the cached
            // views.
            convertView = inflater.inflate(R.layout.listview_item_myorder, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_order_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_order_price);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_order_content);
            holder.amountView = (TextView) convertView.findViewById(R.id.tv_order_amount);
            holder.createTimeView = (TextView) convertView.findViewById(R.id.tv_order_createtime);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.payButton = (Button) convertView.findViewById(R.id.btn_pay_or_buy);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderBean order = orders.get(position);
        holder.nameView.setText(order.getOrderName());
        holder.contentView.setText(order.getOrderDetail());
        // The quantity is shown with a leading "x"; for example, an amount of 3 becomes "x3".
        holder.amountView.setText("x"+order.getAmount());
        // The "0.00" pattern always gives two decimals; for example, a fee of 12.5 becomes "12.50"
        // and the text reads "¥12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        SpannableString moneyString = new SpannableString("¥" + df.format(order.getGeneralFee()));
        // Only the first character, the "¥", gets an absolute size of 11 scaled by
        // MainApplication.imageDensityScale; for example, a scale of 2 gives 22 pixels.
        moneyString.setSpan(new AbsoluteSizeSpan((int) (11 * MainApplication.imageDensityScale)), 0, 1, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.priceView.setText(moneyString);

        // createDate is parsed as a compact 17-digit timestamp and shown as year-month-day
        // hour:minute. If parsing fails, the stack trace is printed and the time view keeps
        // whatever text it had.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = sf.parse(order.getCreateDate());
            holder.createTimeView.setText(sf2.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Status 1 shows "待支付" in red with a "去支付" button. Status 2 shows "已支付" in theme green,
        // status 9 shows "已取消" in gray, and both label the button "再次购买". Other codes leave the
        // status and button text as a recycled row had them.
        final int payStatus = order.getPayStatus();
        if (order.getPayStatus() == 1) {
            holder.statusView.setText("待支付");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.red));
            holder.payButton.setText("去支付");
        } else if (order.getPayStatus() == 2) {
            holder.statusView.setText("已支付");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.theme_green));
            holder.payButton.setText("再次购买");
        } else if (order.getPayStatus() == 9) {
            holder.statusView.setText("已取消");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.personal_info_gray));
            holder.payButton.setText("再次购买");
        }

        // A new listener is attached on each bind and captures this row's order and status, so a
        // recycled button acts on the order now shown.
        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ConfirmOrderActivity.class);
                // Only status 1 passes the whole order so it can be paid; other statuses pass just
                // the product id so it can be bought again.
                if (payStatus == 1) {
                    intent.putExtra("order", order);
                } else {
                    intent.putExtra("productId", order.getProduct().getId());
                }
                context.startActivity(intent);
                AppUtil.transitionSlide((Activity) context);
            }
        });

        return convertView;
    }

    /**
     * Cached child views of one order row, stored in the row's tag.
     */
    class ViewHolder {
        public TextView nameView;
        public TextView contentView;
        public TextView priceView;
        public TextView amountView;
        public TextView createTimeView;
        public TextView statusView;
        public Button payButton;
    }
}
