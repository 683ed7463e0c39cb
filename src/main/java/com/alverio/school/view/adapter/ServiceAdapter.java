/*
 * Shows service items, each with an icon, a name, and a marker that is visible while the item is
 * flagged as updated. getView binds one ServiceItem per row through a recycled ServiceViewHolder.
 * It also attaches a click handler that opens EducationWebviewActivity with the item's forward URL
 * and then calls the slide transition. Items are read straight from the list passed to the
 * constructor.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.EducationWebviewActivity;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.GetServiceInfoPacket;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends BaseAdapter {

    private Activity activity;
    private List<GetServiceInfoPacket.ServiceItem> services;
    /**
     * One third of MainApplication.screenWidth, computed once in the constructor; for example, a
     * width of 1080 gives 360.
     */
    private int itemWidth;
    private RelativeLayout.LayoutParams layoutParams = null;
    /**
     * These scratch fields are overwritten on each bind and hold only the last bound row's values.
     */
    private String iconUrl = "";
    private String serviceName = "";
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    @Override
    public Object getItem(int position) {
        return getServiceItem(position);
    }

    public ServiceAdapter(Activity activity, ImageLoader imageLoader, List<GetServiceInfoPacket.ServiceItem> services) {
        this.activity = activity;
        itemWidth = MainApplication.screenWidth / 3;
        this.imageLoader = imageLoader;
        inflater = LayoutInflater.from(activity);
        this.services = services;
    }

    @Override
    public int getCount() {
        return services == null ? 0 : services.size();
    }

    public GetServiceInfoPacket.ServiceItem getServiceItem(int position) {
        // Returns null for a null or empty list; otherwise it indexes the list directly, so the
        // position must be within range.
        return services != null && services.size() != 0 ? services.get(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ServiceViewHolder holder;
        GetServiceInfoPacket.ServiceItem si = getServiceItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_service_adapter, parent, false);
            holder = new ServiceViewHolder();
            holder.newsIcon = (ImageView) convertView.findViewById(R.id.img_service_news);
            holder.headIcon = (ImageView) convertView.findViewById(R.id.iv_service_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_service_name);
            convertView.setTag(holder);
        } else {
            holder = (ServiceViewHolder) convertView.getTag();
        }

        // With no item, a recycled row keeps its previous contents and click handler.
        if (si != null) {
            serviceName = si.getServiceName();
            // A blank name clears the text view.
            holder.nameView.setText(!AppUtil.isBlank(serviceName) ? serviceName : "");
            iconUrl = si.getIconUrl();
            // A null icon URL is replaced by an empty string before loading.
            imageLoader.displayImage(iconUrl != null ? iconUrl : "", holder.headIcon, MainApplication.serviceItemOptions);
            if (!si.isUpdate()) {
                holder.newsIcon.setVisibility(View.GONE);
            } else {
                holder.newsIcon.setVisibility(View.VISIBLE);
            }

            // At click time the handler reads the item again from the list by its captured
            // position, instead of using the si bound here.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GetServiceInfoPacket.ServiceItem si1 = services.get(position);
                    if (si1.isUpdate()) {
                        List<Object> ids = new ArrayList<Object>();
                        ids.add(si1.getServiceID());
                    }
                    Intent intent = new Intent();

                    intent.setClass(activity, EducationWebviewActivity.class);
                    // The web activity receives type 1, and the forward URL under the key
                    // url_service.
                    intent.putExtra("type", 1);//服务
                    intent.putExtra("url_service", si1.getForwardUrl());
                    activity.startActivity(intent);
                    AppUtil.transitionSlide(activity);
                }
            });
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as item ids.
        return position;
    }

    private class ServiceViewHolder {
        ImageView headIcon;
        TextView nameView;
        ImageView newsIcon;
    }

}
