/*
 * Feeds an AdapterView with users as plain text rows in SearchUserAdapter's row style. The list is
 * never null, because setData swaps null for an empty list, so getCount and get need no null
 * check. Row ids are simply positions.
 */
package com.daltaro.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltaro.model.festival.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Users in a list, one row with the name each.
 */
public class UserAdapter extends BaseAdapter {

    private final Context mContext;
    private List<User> mUsers = new ArrayList<>();

    /** source names the list the users come from; no row shows it. */
    public UserAdapter(Context context, List<User> users, String source) {
        mContext = context;
        setData(users);
    }

    public void setData(List<User> users) {
        mUsers = users == null ? new ArrayList<User>() : users;
        notifyDataSetChanged();
    }

    /**
     * A position outside 0 to getCount()-1 throws, as List.get does.
     */
    public User get(int position) {
        return mUsers.get(position);
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView. Otherwise a new row is made.
        TextView row = convertView instanceof TextView ? (TextView) convertView : SearchUserAdapter.row(mContext);
        row.setText(get(position).getName());
        return row;
    }
}
