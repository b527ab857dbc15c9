/*
 * Shows a search field above a user list. A search runs when the keyboard's search action is
 * pressed, and tapping a result pops this screen and hands the User to the registered
 * SelectionListener. task holds at most one request: each new search cancels the one before it.
 * Clearing the field cancels the request, empties the list and shows the empty state. The layout
 * is built in code inside a RelativeLayout.
 */
package com.daltaro.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltaro.AppUtils;
import com.daltaro.UIFactory;
import com.daltaro.adapters.UserAdapter;
import com.daltaro.callback.SelectionListener;
import com.daltaro.gtchannel.R;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.festival.User;
import com.daltaro.net.AbstractJsonHttpResponseHandler;
import com.daltaro.net.Requests;
import com.daltaro.utils.SearchTask;
import com.daltaro.view.EmptyStateView;
import com.sileria.android.Tools;

import org.json.JSONObject;

import java.util.List;

public class UserSearchFragment extends AbstractFragment implements AdapterView.OnItemClickListener
{
	/**
	 * Set through setUserListener. While it is null, taps on results are ignored.
	 */
	private SelectionListener<User> listener;
	
	EmptyStateView mEmptyView;
	ListView mListView;
	EditText mEditor;
	UserAdapter mUserAdapter;
	
	SearchTask task;

	public UserSearchFragment()
	{
		super();
		setAutoHideActionBar(true);
		// Created here so it exists before any view callback removes mSearchRunnable from it.
		mHandler = new Handler();
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final Activity activity = getActivity();
		final RelativeLayout rl = new RelativeLayout(activity);
		rl.setBackgroundColor(Color.WHITE);
		
		final Toolbar toolbar = createHeader(inflater, rl);
		rl.addView(toolbar, Tools.relativeParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_TOP, null));
		
		mEditor = createSearchField(activity);
		rl.addView(mEditor, Tools.relativeParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.BELOW, toolbar));
		
		mEmptyView = UIFactory.createEmptyStateView(activity, ComponentFacade.getUserIconId(), R.string.msg_no_users, R.string.msg_no_users_details);
		// Spans from below the toolbar to the bottom. It starts hidden and is shown after an empty
		// result or when the field is cleared.
		rl.addView(mEmptyView, Tools.relativeParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.BELOW, toolbar, RelativeLayout.ALIGN_PARENT_BOTTOM, null));
		mEmptyView.setVisibility(View.GONE);
		
		// Starts with no data. Results arrive through setData in UserSearchApiCallback.
		mUserAdapter = new UserAdapter(activity, null, "messageable_users");
		mListView = new ListView(activity);
		mListView.setId(android.R.id.list);
		mListView.setAdapter(mUserAdapter);
		mListView.setOnItemClickListener(this);
		rl.addView(mListView, Tools.relativeParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.BELOW, mEditor, RelativeLayout.ALIGN_PARENT_BOTTOM, null));
		
		return rl;
	}
	
	private Toolbar createHeader(LayoutInflater inflater, ViewGroup root)
	{
		final Toolbar toolbar = (Toolbar) inflater.inflate(R.layout.toolbar, root, false);
		final TextView title  = (TextView)toolbar.findViewById(R.id.topbar_title);
		UIFactory.setupToolbar(toolbar, title, getResources().getString(R.string.compose), new Toolbar.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				return onBackPressed();
			}
		});
		return toolbar;
	}
	
	private EditText createSearchField(final Context context)
	{
		final EditText editor = new EditText(context);
		editor.setId(R.id.editor);
		editor.setSingleLine();
		
		editor.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
			{
				// Only the search action starts a request. Returning false leaves other actions to
				// the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					search();
					return true;
				}
				return false;
			}
		});
		
		editor.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void afterTextChanged(Editable text)
			{
				// Clearing the field resets the screen to its empty state. It cancels the pending
				// request and removes any queued mSearchRunnable.
				if (text.length()==0)
				{
					cancelPendingRequests();
					mUserAdapter.setData(null);
					mEmptyView.setVisibility(View.VISIBLE);
					mHandler.removeCallbacks(mSearchRunnable);
				}
			}
		});
		
		editor.setHint(R.string.search_user_hint);
		editor.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		return editor;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The screen is popped before the listener is called. The user is read from the adapter at
		// the tapped position.
		if (listener!=null)
		{
			AppUtils.hideKeyboard(getActivity(), mEditor);
			getFragmentManager().popBackStackImmediate();
			
			final User user = mUserAdapter.get(position); 
			listener.onSelected(user);
		}
	}
	
	/**
	 * Cancels and forgets the one request held in task; does nothing when none is held.
	 */
	private void cancelPendingRequests()
	{
		if (task!=null)
		{
			task.cancel();
			task = null;
		}
	}
	
	public void search()
	{
		// Input made only of whitespace trims to empty and starts nothing.
		final String term = mEditor.getText().toString().trim();
		if (term.length()<1) return;
		
		cancelPendingRequests();
		task = Requests.userSearch(new UserSearchApiCallback(), term);
	}


	public void setUserListener(SelectionListener<User> listener)
	{
		this.listener = listener;
	}
	
	//--------------------------------------------------------------------------

	class UserSearchApiCallback extends AbstractJsonHttpResponseHandler<List<User>>
	{
		@Override
		public void onSuccess(List<User> users)
		{
			// mEmptyView is set in createView, so results that arrive before the view exists are
			// dropped. A null or empty list shows the empty state.
			if (mEmptyView!=null)
			{
				mUserAdapter.setData(users);
				mEmptyView.setVisibility(users==null || users.isEmpty() ? View.VISIBLE : View.GONE);
				mHandler.removeCallbacks(mSearchRunnable);
			}
		}
		
		/**
		 * Errors leave the list and the empty state as they were.
		 */
		@Override
		public void onThrowable(Throwable t, JSONObject json)
		{
		}
	}

	//--------------------------------------------------------------------------
	
	Handler mHandler;
	/**
	 * Clears the current results and runs search() with the field's current text. It is removed
	 * from mHandler when the field is cleared or results arrive.
	 */
	Runnable mSearchRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			mUserAdapter.setData(null);
			search();
		}
	};
}
