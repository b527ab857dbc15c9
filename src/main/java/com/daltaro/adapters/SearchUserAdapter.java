/*
 * Shows users from a search in a RecyclerView as plain text rows with each user's name. row builds
 * the shared row style and Holder wraps it. SearchHashtagAdapter uses both as well, so a change
 * here also changes its rows.
 */
package com.daltaro.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltaro.model.festival.User;

import java.util.List;

/**
 * People found by a search, one row with the name each.
 */
public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.Holder> {

    private final Context mContext;
    /**
     * Kept by reference and may be null, in which case getItemCount gives 0.
     */
    private List<User> mUsers;

    /** source names the screen the rows are shown on; no row shows it. */
    public SearchUserAdapter(List<User> users, Context context, String source) {
        mUsers = users;
        mContext = context;
    }

    public void setData(List<User> users) {
        mUsers = users;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(row(mContext));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(mUsers.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return mUsers == null ? 0 : mUsers.size();
    }

    /**
     * Text size 16 is in scaled pixels. Padding is 32 pixels left and right and 24 pixels top and
     * bottom.
     */
    static TextView row(Context context) {
        TextView row = new TextView(context);
        row.setTextSize(16);
        row.setTextColor(Color.BLACK);
        row.setPadding(32, 24, 32, 24);
        return row;
    }

    /**
     * Holds only the TextView row, which binding reads back through itemView.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView row) {
            super(row);
        }
    }
}
