// Stand-in for the support library's RecyclerView: lays out one row per adapter item, bound by the
// adapter, in a LinearLayout of its LinearLayoutManager's orientation; rebinds on notifyDataSetChanged.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Unlike the support RecyclerView, this stub neither scrolls nor recycles views.
 */
public class RecyclerView extends LinearLayout {

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView mView;

        public abstract VH onCreateViewHolder(android.view.ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (mView != null) {
                mView.bindRows();
            }
        }
    }

    private Adapter mAdapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout instanceof LinearLayoutManager) {
            setOrientation(((LinearLayoutManager) layout).mOrientation);
        }
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        adapter.mView = this;
        bindRows();
    }

    @SuppressWarnings("unchecked")
    private void bindRows() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            // Every rebind makes a fresh holder for each item with view type 0; the support class
            // asks getItemViewType and reuses holders.
            ViewHolder holder = mAdapter.onCreateViewHolder(this, 0);
            mAdapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }
}
