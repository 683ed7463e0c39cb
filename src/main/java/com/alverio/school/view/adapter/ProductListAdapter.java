/*
 * Lists ProductBean items below a fixed header row at position 0, so getCount adds one and every
 * product position is shifted by one. Two view types keep header and product layouts from being
 * recycled into each other. Each product row shows name, abstract, a price with a smaller currency
 * sign, a struck-through selling price, a stock-out overlay and, while a promotion runs, a
 * countdown worked out from the bean's own current and end dates. A tap reports the view through
 * ServerRequests and, when stock is not zero, opens ConfirmOrderActivity with the product, so
 * context must be an Activity.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.account.ConfirmOrderActivity;
import com.torvodex.umtv.simplexmpp.protocol.bean.ProductBean;

import java.text.DecimalFormat;
import java.util.List;

public class ProductListAdapter extends BaseAdapter
{
    private Context context;
    private List<ProductBean> products;
    private LayoutInflater inflater;
    
    public ProductListAdapter(Context context, List<ProductBean> products)
    {
        this.products = products;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount()
    {
        // products must be non-null; the extra row is the header.
        return products.size() + 1;
    }
    
    @Override
    public Object getItem(int position)
    {
        // Position 1 maps to products[0]; position 0 is the header and must not be passed, as it
        // would read index -1.
        return products.get(position - 1);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        ProductViewHolder holder = null;
        // Because getViewTypeCount is 2, a recycled convertView always has the same type as this
        // position.
        int type = getItemViewType(position);
        if (convertView == null)
        {
            if (type == 0)
            {
                view = inflater.inflate(R.layout.listview_item_product_title, null);
                // Consuming every touch keeps the header row from being pressed or clicked.
                view.setOnTouchListener(new View.OnTouchListener()
                {
                    
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        return true;
                    }
                });
            }
            else
            {
                view = inflater.inflate(R.layout.listview_item_product, null);
                holder = new ProductViewHolder();
                holder.rootLayout = (LinearLayout)view.findViewById(R.id.ll_root);
                holder.noStockLayout = (LinearLayout)view.findViewById(R.id.ll_no_stock);
                holder.nameText = (TextView)view.findViewById(R.id.tv_product_name);
                holder.abstractText = (TextView)view.findViewById(R.id.tv_product_abstract_content);
                holder.priceText = (TextView)view.findViewById(R.id.tv_product_price);
                holder.sellingPriceText = (TextView)view.findViewById(R.id.tv_product_selling_price);
                holder.promotionInfoLayout = (RelativeLayout)view.findViewById(R.id.rl_promotion_info);
                holder.promotionTimeText = (TextView)view.findViewById(R.id.tv_promotion_time);
                holder.promotionFlagLayout = (RelativeLayout)view.findViewById(R.id.rl_promotion_flag);
                holder.bottomLine = view.findViewById(R.id.v_bottom_line);
                view.setTag(holder);
            }
        }
        else
        {
            view = convertView;
            // Header views carry no tag, so a holder is only read for product rows.
            if (type != 0)
            {
                holder = (ProductViewHolder)view.getTag();
            }
        }
        if (type != 0)
        {
            final ProductBean product = (ProductBean)getItem(position);
            holder.nameText.setText(product.getName());
            holder.abstractText.setText(product.getContentAbstract());
            DecimalFormat formatter = new DecimalFormat("0.00");
            
            SpannableString sp;
            // Flag 1 marks a promotion; its price is shown only while the end date is after the
            // bean's current date.
            if (product.getPromotionFlag() == 1)
            {
                // Measured against the bean's current date, not the device clock; the countdown
                // text only changes when the row rebinds.
                long deltaDate = product.getPromotionEndDate().getTime() - product.getCurrentDate().getTime();
                sp = new SpannableString("¥" + formatter.format(product.getPromotionPrice()));
                if (deltaDate > 0)
                {
                    holder.promotionInfoLayout.setVisibility(View.VISIBLE);
                    holder.promotionFlagLayout.setVisibility(View.VISIBLE);
                    // Splits milliseconds into days, hours, minutes and seconds: 90061000 ms is
                    // 90061 s, which gives 1 s, 1 min, 1 h and 1 day.
                    deltaDate /= 1000;
                    long s = deltaDate % 60;
                    deltaDate /= 60;
                    long m = deltaDate % 60;
                    deltaDate /= 60;
                    long h = deltaDate % 24;
                    deltaDate /= 24;
                    long d = deltaDate;
                    holder.promotionTimeText.setText(String.format("%d天%02d时%02d分%02d秒", d, h, m, s));
                }
                else
                {
                    // An ended promotion falls back to the selling price and hides both promotion
                    // views, replacing the span built above.
                    sp = new SpannableString("¥" + formatter.format(product.getSellingPrice()));
                    holder.promotionInfoLayout.setVisibility(View.GONE);
                    holder.promotionFlagLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                sp = new SpannableString("¥" + formatter.format(product.getSellingPrice()));
                holder.promotionInfoLayout.setVisibility(View.GONE);
                holder.promotionFlagLayout.setVisibility(View.GONE);
            }
            // Shrinks only the first character, the currency sign, to 11 pixels times the density
            // scale.
            sp.setSpan(new AbsoluteSizeSpan((int)(11 * MainApplication.imageDensityScale.floatValue())), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.priceText.setText(sp);
            holder.sellingPriceText.setText("¥" + formatter.format(product.getSellingPrice()));
            // setFlags replaces every paint flag with just these two, so the selling price is
            // drawn struck through and antialiased.
            holder.sellingPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            if (product.getStockQuantity() == 0)
            {
                holder.noStockLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.noStockLayout.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)holder.bottomLine.getLayoutParams();
            // The last row, at position products.size(), gets a full-width bottom line; the others
            // are inset by 14.67 times the density scale.
            if (position == getCount() - 1)
            {
                layoutParam.leftMargin = 0;
            }
            else
            {
                layoutParam.leftMargin = (int)(14.67 * MainApplication.imageDensityScale.floatValue());
            }
            holder.bottomLine.setLayoutParams(layoutParam);
            
            view.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // The view is reported before the stock check, so out-of-stock taps are still
                    // reported; the result is ignored.
                    ServerRequests.viewProduct(product.getId(), new ServerRequests.ResultCallback()
                    {
                        
                        @Override
                        public void onResult(boolean success, Object object)
                        {
                        }
                    });
                    if (product.getStockQuantity() == 0)
                    {
                        return;
                    }
                    Intent intent = new Intent(context, ConfirmOrderActivity.class);
                    intent.putExtra("product", product);
                    context.startActivity(intent);
                    // Casting context to Activity throws if the adapter was built with any other
                    // kind of context.
                    AppUtil.transitionSlide((Activity)context);
                }
            });
        }
        return view;
    }
    
    @Override
    public int getViewTypeCount()
    {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position)
    {
        // Only position 0 is the header type.
        if (position == 0)
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }
    
    class ProductViewHolder
    {
        public LinearLayout rootLayout;
        public LinearLayout noStockLayout;
        public TextView nameText;
        public TextView abstractText;
        public TextView priceText;
        public TextView sellingPriceText;
        public RelativeLayout promotionInfoLayout;
        public TextView promotionTimeText;
        public RelativeLayout promotionFlagLayout;
        public View bottomLine;
    }
    
}
