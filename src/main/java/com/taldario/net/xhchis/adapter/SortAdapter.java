/*
 * RecyclerView adapter over a caller-supplied list of departments, kept in letter order. Each row
 * finds the first row with the same letter through getPositionForSection and shows the letter
 * header only on that row. Row clicks go to an optional listener.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.entity.account.SortModel;

import java.util.List;

/**
 * Departments sorted by their pinyin letter; the first department of each letter shows the letter
 * above it.
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {
    private final LayoutInflater mInflater;
    private final List<SortModel.MySort> mData;
    /**
     * Stays null until set; while null, row taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SortAdapter(Context context, List<SortModel.MySort> data) {
        mInflater = LayoutInflater.from(context);
        // The caller's list is used as is, not copied.
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_sort_department, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SortModel.MySort item = mData.get(position);
        // The header shows only when this row is the first one with its letter; e.g. for letters
        // A, A, B, row 1 gets no header and row 2 does.
        boolean first = position == getPositionForSection(item.getLetters().charAt(0));
        holder.tvLetter.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.tvLetter.setText(item.getLetters());
        holder.tvName.setText(item.getDeptnam());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at tap time, so it stays correct even if rows moved
                    // after this bind.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** The first position whose letter is section, or -1 when no department has it. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < mData.size(); i++) {
            String letters = mData.get(i).getLetters();
            if (letters != null && !letters.isEmpty() && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds the letter header and the name views of one row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvLetter, tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvLetter = itemView.findViewById(R.id.tv_sort_letter);
            tvName = itemView.findViewById(R.id.tv_sort_name);
        }
    }
}
