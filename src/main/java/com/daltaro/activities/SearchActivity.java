/*
 * Runs a two-tab search screen for people and hashtags that share one text field. Each change to
 * the field, a GO or Enter action, and each resume send the current text to performSearch.
 * performSearch passes non-empty text to both search helpers, so both lists refresh whatever tab
 * is showing. The tab listener only switches which RecyclerView is visible. The screen opens
 * through start, whose shared-element transition name must match the one set on the app bar in
 * createPage.
 */
package com.daltaro.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltaro.UIFactory;
import com.daltaro.adapters.SearchHashtagAdapter;
import com.daltaro.adapters.SearchUserAdapter;
import com.daltaro.gtchannel.R;
import com.daltaro.model.ComponentFacade;
import com.daltaro.view.VicEditText;

/**
 * Activity for user search.
 *
 * Allows user to search hashtags and other users.
 */
public class SearchActivity extends BaseActivity
{
    private TabLayout tabLayout;
    VicEditText searchEditText;

    RecyclerView peopleRecyclerView;
    RecyclerView hashtagRecyclerView;

    private UserSearchHelper userSearchHelper;
    private HashtagSearchHelper hashtagSearchHelper;
    SearchUserAdapter userAdapter;
    SearchHashtagAdapter hashtagAdapter;
    private LinearLayoutManager peopleLayoutManager;
    private LinearLayoutManager hashtagLayoutManager;
    private ImageView searchIcon;

    public static void start(Activity activity, View sharedWidget)
    {
        Intent intent = new Intent(activity, SearchActivity.class);

        // The name "search_enter_anim" pairs the caller's widget with the app bar, which gets the
        // same name in createPage; if the two strings differ, the shared-element animation has no
        // target.
        Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedWidget, "search_enter_anim")
                                              .toBundle();

        activity.startActivity(intent, options);
    }

    @Override
    protected void createPage(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_search);

        // Both helpers are built from this activity before any listener is attached, so a search
        // fired from the text watcher or onResume finds them ready.
        userSearchHelper = new UserSearchHelper(this);
        hashtagSearchHelper = new HashtagSearchHelper(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tab_indicator);

        peopleRecyclerView = (RecyclerView) findViewById(R.id.activity_search_people_recyclerview);
        hashtagRecyclerView = (RecyclerView) findViewById(R.id.activity_search_hashtag_recyclerview);

        searchIcon = (ImageView) findViewById(R.id.activity_search_icon);
        searchEditText = (VicEditText) findViewById(R.id.activity_search_edittext);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.setTextColor(ComponentFacade.getSelectorTextColor());
        searchEditText.setHintTextColor(ComponentFacade.getSelectorTextColor());

        View view = findViewById(R.id.appbar_layout);
        ViewCompat.setTransitionName(view, "search_enter_anim");

        toolbar.setNavigationIcon(R.drawable.toolbar_back_arrow);
        toolbar.setBackgroundColor(ComponentFacade.getNavBarBackgroundColor());
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        UIFactory.tintNavigationIcon(toolbar.getNavigationIcon());

        int navBarIconTintColor = ComponentFacade.getNavBarIconTintColor();
        searchIcon.setColorFilter(navBarIconTintColor, PorterDuff.Mode.SRC_IN);

        tabLayout.addTab(tabLayout.newTab().setText(R.string.people));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tags));
        // the first child of the TabLayout is the container holding the tab views
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        vg.setId(R.id.tab_container);

        tabLayout = (TabLayout) findViewById(R.id.tab_indicator);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        UIFactory.adjustTabLayout(displayMetrics, tabLayout);

        // Tab and text listeners are attached only after both tabs exist and the views are found,
        // so early callbacks never reach null views.
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        searchEditText.addTextChangedListener(searchTextWatcher);

        peopleLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapters start with no data; the search helpers fill them once results arrive.
        userAdapter = new SearchUserAdapter(null, this, "discover.search");
        peopleRecyclerView.setLayoutManager(peopleLayoutManager);
        peopleRecyclerView.setAdapter(userAdapter);

        hashtagLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        hashtagAdapter = new SearchHashtagAdapter(null, this);
        hashtagRecyclerView.setLayoutManager(hashtagLayoutManager);
        hashtagRecyclerView.setAdapter(hashtagAdapter);
    }

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener()
    {
        @Override
        public void onTabSelected(TabLayout.Tab tab)
        {
            int positionSelected = tab.getPosition();

            // Position 0 is the people tab and 1 the tags tab, in the order added in createPage;
            // any other position leaves visibility unchanged.
            switch (positionSelected)
            {
                case 0:
                    peopleRecyclerView.setVisibility(View.VISIBLE);
                    hashtagRecyclerView.setVisibility(View.GONE);
                    break;
                case 1:
                    peopleRecyclerView.setVisibility(View.GONE);
                    hashtagRecyclerView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab)
        {
            //unused
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab)
        {
            //unused
        }
    };

    private TextWatcher searchTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            // unused
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // This runs on every keystroke, so typing "abc" starts three searches: "a", "ab" and
            // "abc".
            performSearch(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // unused
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // A search runs for GO, or for an unspecified action whose event is either absent or a
            // key-down. An unspecified action that arrives with a key-up event returns false, so
            // one key press does not search twice.
            boolean keyPressed = actionId == EditorInfo.IME_ACTION_UNSPECIFIED;
            if (event != null)
            {
                keyPressed &= event.getAction() == KeyEvent.ACTION_DOWN;
            }

            if (actionId == EditorInfo.IME_ACTION_GO || keyPressed)
            {
                performSearch(searchEditText.getText().toString());
                // Returning true marks the action as handled, so the editor takes no default
                // action of its own.
                return true;
            }
            else
            {
                return false;
            }
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        // Repeats the search for the text already in the field, so results are fetched again when
        // the screen comes back into view.
        performSearch(searchEditText.getText().toString());
    }

    final void performSearch(String searchTerm)
    {
        // Empty text returns early, so clearing the field leaves the previous results in both
        // lists.
        if (searchTerm.length() <= 0)
        {
            return;
        }

        userSearchHelper.search(searchTerm);
        hashtagSearchHelper.search(searchTerm);
    }
}
