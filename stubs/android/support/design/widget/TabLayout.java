// Stand-in for the support library's TabLayout: a row of text tabs kept in its first child (a
// LinearLayout); a tap selects a tab and tells the OnTabSelectedListener.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The support library's TabLayout is a HorizontalScrollView; this stub is a FrameLayout, so the
 * tabs never scroll and each takes an equal share of the width.
 */
public class TabLayout extends FrameLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: its view is a TextView in the strip. */
    public final class Tab {
        final TextView mView;
        int mPosition = -1;

        Tab() {
            mView = new TextView(getContext());
            mView.setGravity(Gravity.CENTER);
            mView.setPadding(0, 24, 0, 24);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(Tab.this);
                }
            });
        }

        public Tab setText(int resId) {
            mView.setText(resId);
            return this;
        }

        public int getPosition() {
            return mPosition;
        }
    }

    private final LinearLayout mStrip;
    private Tab mSelected;
    private OnTabSelectedListener mListener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrip = new LinearLayout(context);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Tab newTab() {
        return new Tab();
    }

    /** Appends the tab; the first tab added is selected. */
    public void addTab(Tab tab) {
        tab.mPosition = mStrip.getChildCount();
        mStrip.addView(tab.mView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (mSelected == null) {
            select(tab);
        } else {
            // Text colours are fixed in this stub, while the support library reads them from the
            // tabTextColor and tabSelectedTextColor attributes.
            tab.mView.setTextColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    void select(Tab tab) {
        Tab old = mSelected;
        mSelected = tab;
        if (old != null && old != tab) {
            old.mView.setSelected(false);
            old.mView.setTextColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        }
        tab.mView.setSelected(true);
        tab.mView.setTextColor(Color.WHITE);
        if (mListener == null) {
            return;
        }
        if (old == tab) {
            mListener.onTabReselected(tab);
        } else {
            if (old != null) {
                mListener.onTabUnselected(old);
            }
            mListener.onTabSelected(tab);
        }
    }
}
