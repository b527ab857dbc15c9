/*
 * Shows hashtags from a search in a RecyclerView. It reuses SearchUserAdapter's plain text row and
 * Holder, so both result lists look alike.
 */
package com.daltaro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltaro.model.Hashtag;

import java.util.List;

/**
 * Hashtags found by a search, one row "#tag" each.
 */
public class SearchHashtagAdapter extends RecyclerView.Adapter<SearchUserAdapter.Holder> {

    private final Context mContext;
    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private List<Hashtag> mTags;

    public SearchHashtagAdapter(List<Hashtag> tags, Context context) {
        mTags = tags;
        mContext = context;
    }

    /**
     * Keeps the given list by reference and redraws every row.
     */
    public void setData(List<Hashtag> tags) {
        mTags = tags;
        notifyDataSetChanged();
    }

    @Override
    public SearchUserAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchUserAdapter.Holder(SearchUserAdapter.row(mContext));
    }

    @Override
    public void onBindViewHolder(SearchUserAdapter.Holder holder, int position) {
        ((TextView) holder.itemView).setText("#" + mTags.get(position).getTag());
    }

    @Override
    public int getItemCount() {
        return mTags == null ? 0 : mTags.size();
    }
}
