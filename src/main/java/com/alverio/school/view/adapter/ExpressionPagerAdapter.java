/*
 * Supplies a ViewPager with pages from a list of ExpressionView objects, one page per entry. Each
 * page's key object is the view itself. instantiateItem adds the view to the pager and returns it,
 * isViewFromObject compares by identity, and destroyItem removes that same view again.
 */
package com.alverio.school.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alverio.school.view.view.ExpressionView;

import java.util.ArrayList;

/**
 * 表情适配器
 */
public class ExpressionPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<ExpressionView> expressionViews;

    public ExpressionPagerAdapter(Context context, ArrayList<ExpressionView> expressionViews) {
        this.context = context;
        this.expressionViews = expressionViews;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing.
        return expressionViews == null ? 0 : expressionViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(expressionViews.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(expressionViews.get(position));
        return expressionViews.get(position);
    }

}
