package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.entity.home.DepartmentEntity;

import java.util.List;

/**
 * Department grid of the filter popups; the selected entry is drawn in the highlight colour.
 * The list is the caller's own (kept by reference), so it may change it and call notifyDataSetChanged.
 */
public class DepartmentAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<DepartmentEntity.Deparments> mList;

    public DepartmentAdapter(Context context, List<DepartmentEntity.Deparments> list) {
        this.mContext = context;
        this.mList = list;
    }

    /** Marks the entry at position as the only selected one. */
    public void notifyIsSelect(int position) {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).isSelect = i == position;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < getCount() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_depart_grid, parent, false));
        DepartmentEntity.Deparments item = mList.get(position);
        tv.setText(item.name);
        tv.setTextColor(ContextCompat.getColor(mContext, item.isSelect ? R.color.blue_select : R.color.text_main));
        return tv;
    }
}
