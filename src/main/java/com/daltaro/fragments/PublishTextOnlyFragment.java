/*
 * Lets the user write a text post of up to 255 characters over a square backdrop, add hashtags
 * fetched from the server, and upload the result. The backdrop is either a plain colour or a
 * picked image with an optional tint. A list under the backdrop switches between a colour adapter
 * and a hashtag adapter, tracked by textOnlyMode, and both adapters read this fragment's fields
 * directly. Every edit of the text rescans it for " #tag" markers into hashtagChecks. Camera and
 * search results reset the mode and the colour choice so the colour list is rebuilt with its extra
 * no-colour entry. publish() builds a TextOnlyUpload, starts the upload and pops the fragment.
 */
package com.daltaro.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltaro.AppUtils;
import com.daltaro.UIFactory;
import com.daltaro.activities.ImageSearchActivity;
import com.daltaro.activities.WorkspaceActivity;
import com.daltaro.activities.ContentType;
import com.daltaro.callback.upload.UploadCallback;
import com.daltaro.gtchannel.R;
import com.daltaro.model.Hashtag;
import com.daltaro.model.TextOnlyUpload;
import com.daltaro.net.AbstractJsonHttpResponseHandler;
import com.daltaro.net.Requests;
import com.sileria.android.Tools;
import com.sileria.util.Utils;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishTextOnlyFragment extends AbstractFragment 
{
	/**
	 * Caps the text field through lengthFilter and is the base of the remaining-character counter:
	 * 10 typed characters show 245.
	 */
	private static final int MAXSTRINGLENGTH = 255;
	// set the custom input filter
	private static final InputFilter[] lengthFilter = new InputFilter[] {new InputFilter.LengthFilter(MAXSTRINGLENGTH)};
	public static final String DEEPLINKTEXT = "deeplinktext";
	
	/**
	 * Records which option list is showing. handleColor and handleHashtag do nothing when their
	 * mode is already active, so code that must rebuild the list first sets NONE.
	 */
	enum TextOnlyMode {
		NONE,
		COLOR,
		HASHTAG
	};
	
	private RelativeLayout topBarView;
	private ImageView close;
    private ImageView publish;
    private ImageView image;
    private ImageView color;
    private Bitmap bmp;
	private FrameLayout middle;
	
	private ImageView camera;
	private ImageView search;
	private ImageView hashtag;
	private ImageView remove;

	EditText edit;
	private ListView optionsList;
	private LinearLayout imageOptions;
	private TextView emptyHashtag;
	TextView mCharCount;
	RelativeLayout busyCircle;
	
	private File mFile;
	private File mFinalFile;
	private Bitmap finalImage;
	private UploadCallback callback;
	private Activity mActivity;

	TextOnlyMode textOnlyMode = TextOnlyMode.NONE;
	/**
	 * Indexes whichever colour list is showing. Without an image that is colorsArray; with one it
	 * is imageColorsArray, which is one entry longer and has the no-colour entry at 0.
	 */
	int currentColorSelection = 0;
	
	private ArrayList<ColorData> colorsArray;
	private ArrayList<ColorData> imageColorsArray;
	Typeface mTypeFaceFontHeading2;
	Tools mTools;
	
	ArrayList<Hashtag> hashtagList; 
	/**
	 * Runs parallel to hashtagList: entry i is true when the text holds " #" plus tag i. It is
	 * replaced together with the list when hashtags load.
	 */
	boolean hashtagChecks[];
	
	private Drawable mBgCircle;
	
	private String deepLinkText;
	
	/**
	 * afterTextChanged recomputes hashtagChecks from the whole text on every edit, including the
	 * setText calls made when a hashtag is added or removed. It redraws visible rows only while
	 * the hashtag list is showing.
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void afterTextChanged(Editable s) {
			updateHashtagsStatus();
			if (textOnlyMode == TextOnlyMode.HASHTAG)
				updateHashtagsUI();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int longueur, int after) {}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int longueur, int before) {
			mCharCount.setText(String.valueOf(MAXSTRINGLENGTH - s.length()));
		}
	};

	/**
	 * Opens the composer in the activity's fragment container and adds it to the back stack, which
	 * the pops in onBackPressed and publish() rely on. The text is passed along only when it is
	 * not empty.
	 */
	public static void showTextPublish(FragmentManager fm, String text)
	{
		// Show Text Publish fragment.
		Bundle args = new Bundle();
		if (!AppUtils.isEmpty(text))
			args.putSerializable(DEEPLINKTEXT, text);
		PublishTextOnlyFragment fragment = new PublishTextOnlyFragment();
		fragment.setArguments(args);
		fm.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
	}
	
	public PublishTextOnlyFragment() {
		super();
		setAutoHideActionBar(true);
	}
	
	/**
	 * Builds the two colour lists before any view exists. colorsArray is [standard, resource
	 * colours...] and imageColorsArray is [none, standard, resource colours...]. They share the
	 * same ColorData objects, so index i in the image list matches index i - 1 in the plain list.
	 */
	@Override
	protected void create(Bundle savedInstanceState) {
		mTypeFaceFontHeading2 = UIFactory.getTypeface(UIFactory.HEADING2_FONT);
		hashtagList = new ArrayList<Hashtag>();
		
		mActivity = getActivity();
        mTools = new Tools(mActivity);
        Resources r = getResources();
        String standard = r.getString(R.string.standardcolor);
        
        imageColorsArray = new ArrayList<ColorData>();
        colorsArray = new ArrayList<ColorData>();

        String none = r.getString(R.string.nocolor);
        // The no-colour entry has a null value. It is offered only while an image is set.
        imageColorsArray.add(0, new ColorData(none, null));
        
        colorsArray = new ArrayList<ColorData>();
        ColorData stdColor = new ColorData(standard, UIFactory.STANDARD_COLOR);
        colorsArray.add(stdColor);
        imageColorsArray.add(stdColor);
        
        String[] colorTitles = r.getStringArray(R.array.pto_color_titles);
        int[] colorValues = r.getIntArray(R.array.pto_color_values);
         
        // Titles and values are paired by index, so the values array needs at least as many
        // entries as the titles array.
        for (int i=0; i < colorTitles.length; i++){
            ColorData colorItem = new ColorData(colorTitles[i], colorValues[i]);
            colorsArray.add(colorItem);
            imageColorsArray.add(colorItem);
        }
        
        //initialization
        final Bundle args = getArguments();
        if (args != null) 
		{
			if (!Utils.isEmpty(args.getString(DEEPLINKTEXT)))
				deepLinkText = args.getString(DEEPLINKTEXT);
		}
	}
	
	@SuppressLint("InflateParams") @Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_publish_textonly, null);
		
		busyCircle = (RelativeLayout)view.findViewById(R.id.fragment_publish_progressbar);
		topBarView = (RelativeLayout) view.findViewById(R.id.fragment_publish_top);
		close = (ImageView) view.findViewById(R.id.fragment_publish_back);
        publish = (ImageView) view.findViewById(R.id.fragment_publish_publish);
        image = (ImageView) view.findViewById(R.id.fragment_publish_text_image);
        edit = (EditText) view.findViewById(R.id.fragment_publish_edit);
		mCharCount = (TextView) view.findViewById(R.id.fragment_edit_char_count);
		
		middle = (FrameLayout) view.findViewById(R.id.fragment_publish_middle);
		optionsList = (ListView) view.findViewById(R.id.fragment_publish_list);
		
		camera = (ImageView) view.findViewById(R.id.fragment_publish_text_camera);
		search = (ImageView) view.findViewById(R.id.fragment_publish_text_search);
		hashtag = (ImageView) view.findViewById(R.id.fragment_publish_text_hashtag);
		color = (ImageView) view.findViewById(R.id.fragment_publish_text_color);
		remove = (ImageView) view.findViewById(R.id.fragment_publish_text_remove);
		imageOptions = (LinearLayout) view.findViewById(R.id.fragment_publish_text_image_options);
		emptyHashtag = (TextView) view.findViewById(R.id.fragment_publish_textonly_empty);
		optionsList.setEmptyView(emptyHashtag);
		
		// camera and search share one tinted Drawable instance. mBgCircle is a separate instance
		// that marks the active drawer icon.
		Drawable cameraBg = getResources().getDrawable(R.drawable.circle_fill);
		cameraBg.setColorFilter(UIFactory.HIGHLIGHT_COLOR, PorterDuff.Mode.SRC_ATOP); 
		camera.setBackground(cameraBg);
		search.setBackground(cameraBg);
		
		mBgCircle = getResources().getDrawable(R.drawable.circle_fill);
		mBgCircle.setColorFilter(UIFactory.HIGHLIGHT_COLOR, PorterDuff.Mode.SRC_ATOP); 
		
		// The backdrop frame and the image are made square, with both sides set to the width
		// reported by mTools.
		ViewGroup.LayoutParams mLP = middle.getLayoutParams();
        mLP.height = mLP.width = mTools.width();
        middle.setLayoutParams(mLP);
        
        ViewGroup.LayoutParams iLP = image.getLayoutParams();
        iLP.height = iLP.width = mTools.width();
        image.setLayoutParams(iLP);
        
        // Matches colorsArray[0] and the initial currentColorSelection of 0, before updateColor is
        // ever called.
        image.setBackgroundColor(UIFactory.STANDARD_COLOR);
        // The overlay swallows clicks so views underneath do not react while it is visible. It
        // goes once the hashtags have loaded or failed (onViewCreated).
        busyCircle.setVisibility(View.VISIBLE);
        busyCircle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//  Capture clicks and do nothing
			}
		});
		
		/***** Available Options *****/

		close.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(final View v) 
			{
			    onBackPressed();
			}
		});
		
		publish.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(final View v) 
			{
			    publish();
			}
		});
		
		camera.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(final View v) 
			{
			    handleCamera();
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(final View v) 
			{
			    handleSearch();
			}
		});
		
		remove.setVisibility(View.GONE);
		imageOptions.setVisibility(View.VISIBLE);
		remove.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(final View v) 
			{
			    handleRemove();
			}
		});

		hashtag.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(final View v)
			{
			    handleHashtag();
			}
		});
		
		color.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(final View v)
			{
			    handleColor();
			}
		});
		
		/***** Input field set up *****/
		
		edit.setTypeface(mTypeFaceFontHeading2);
        mTools.setTextSize(edit, UIFactory.HEADING2_FONT.getFontSize());
        edit.setBackgroundColor(Color.TRANSPARENT);
        edit.setHintTextColor(Color.WHITE);
        edit.setHint(getResources().getString(R.string.textonlyhint));
        // The text is set before the watcher is attached, so the counter below counts it itself.
        edit.setText(deepLinkText);
        edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edit.setSingleLine(true);
        edit.setHorizontallyScrolling(false);
        edit.setLines(7);
        edit.setFilters(lengthFilter);
        edit.addTextChangedListener(watcher);
        
        mCharCount.setTypeface(UIFactory.getTypeface(UIFactory.CHAR_COUNT_FONT));
        mTools.setTextSize(mCharCount, UIFactory.CHAR_COUNT_FONT.getFontSize());
        mCharCount.setText(String.valueOf(MAXSTRINGLENGTH - edit.length())); 
		
		//  Set touch listeners
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtils.hideKeyboard(mActivity, edit);
			}
		});
		
        // Starts in colour mode. bmp is still null here, so the list shows colorsArray.
        handleColor();
        
        edit.requestFocus();
        // The keyboard request is posted 200 ms after focus is requested on the field.
        edit.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppUtils.showKeyboard(mActivity);
			}
		}, 200);
		return view;
	}
	
	/**
	 * Rebinds only the rows on screen: child i is list position first + i, so with rows 4 to 7
	 * visible, children 0 to 3 map to positions 4 to 7. Rows off screen pick up their state when
	 * the adapter binds them again.
	 */
	public void updateHashtagsUI() {
		
		//  get the list of visible Views
		int first = optionsList.getFirstVisiblePosition();
		int last = optionsList.getLastVisiblePosition();
		
		for (int i = 0; i <= last-first; i++) {
			View view = optionsList.getChildAt(i);
			int position = optionsList.indexOfChild(view) + first;
			updateHashtagItemView(view, position);
		}
	}

	/**
	 * Checked rows get a filled highlight circle and a visible check mark, and unchecked rows get
	 * a white outline circle. position indexes hashtagChecks directly.
	 */
	public void updateHashtagItemView(View view, int position) {
		ImageView background = (ImageView) view.findViewById(R.id.fragment_publish_textonly_hashtag_item_image);
		ImageView check = (ImageView) view.findViewById(R.id.fragment_publish_textonly_hashtag_item_check);
		
		if (hashtagChecks[position]) {
			check.setVisibility(View.VISIBLE);
			background.setImageResource(R.drawable.circle_fill);
			background.setColorFilter(UIFactory.HIGHLIGHT_COLOR);
			
		} else {
			check.setVisibility(View.GONE);
			background.setImageResource(R.drawable.circle_stroke_white);
			background.setColorFilter(Color.WHITE);
		}
	}

	/**
	 * A tag counts as present only when a space comes before it, which matches how an item click
	 * appends " #tag". A tag at the very start of the text is not matched. Before the hashtags
	 * load the list is empty, so nothing is scanned.
	 */
	public void updateHashtagsStatus() {
		String text = edit.getText().toString();
		
		for (int i = 0; i < hashtagList.size(); i++) {
			if (text.contains(" #" + hashtagList.get(i).getTag())) {
				hashtagChecks[i] = true;
			} else {
				hashtagChecks[i] = false;
			}
		}
	}

	/**
	 * Request code 9100 is handled in onActivityResult.
	 */
	public void handleCamera() {
        WorkspaceActivity.launchCamera(this, 9100, ContentType.IMAGE);
	}

	public void handleHashtag() {
		// Builds the hashtag list only when switching into hashtag mode; a second tap does
		// nothing.
		if (textOnlyMode != TextOnlyMode.HASHTAG) {
			unselectTextDrawerIcons();
			hashtag.setBackground(mBgCircle);
			
			textOnlyMode = TextOnlyMode.HASHTAG;
			PublishTextOnlyHashtagAdapter adapt = new PublishTextOnlyHashtagAdapter(PublishTextOnlyFragment.this, mActivity, hashtagList);
			optionsList.setAdapter(adapt);
			optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int item, long id) {
					// Unchecking strips the tag from the text. Checking trims the text and appends
					// the tag, so "hello " with tag music becomes "hello #music". Either setText
					// fires the watcher, which recomputes hashtagChecks from the new text.
					if (hashtagChecks[item]) {
						hashtagChecks[item] = false;
						removeHashtag(item);		//  This will trigger updateHashtagsUI()
						
					} else {
						hashtagChecks[item] = true;
						Hashtag tag = hashtagList.get(item);
					  	String addTag = tag.getTag();
					  	
					  	String old = edit.getText().toString();
					  	old = old.trim();
					  	String newEdit = old + " #" + addTag;
					  	edit.setText(newEdit);
					}
					// Redraws the tapped row at once.
					updateHashtagItemView(view, item);
					edit.requestFocus();
				}
			});
	        adapt.notifyDataSetChanged();
		}
	}

	/**
	 * Drops the image and its tint and goes back to the first colour. The mode is set to NONE
	 * first so handleColor does not return early and rebuilds the list from colorsArray now that
	 * bmp is null. updateColor then paints colorsArray[0].
	 */
	public void handleRemove() {

		image.setImageDrawable(null);
		image.clearColorFilter();
		bmp = null;
		remove.setVisibility(View.GONE);
		textOnlyMode = TextOnlyMode.NONE;
        currentColorSelection = 0;
        handleColor();
        updateColor();
	}

	public void handleSearch() {
		Intent i = new Intent(getActivity(), ImageSearchActivity.class);
		// Request code 9103. onActivityResult reads the result's "data" extra as a file URI.
		startActivityForResult(i, 9103);
	}

	public void handleColor() {
		if (textOnlyMode == TextOnlyMode.COLOR){
			return;
		} else {
			unselectTextDrawerIcons();
			color.setBackground(mBgCircle);

			textOnlyMode = TextOnlyMode.COLOR;
			PublishTextOnlyColorAdapter adapt = null;
			// Which list is used depends on bmp, so any caller that changes bmp must reset
			// textOnlyMode to force this rebuild.
			if (bmp == null)
				adapt = new PublishTextOnlyColorAdapter(PublishTextOnlyFragment.this, mActivity, colorsArray);
			else 
				adapt = new PublishTextOnlyColorAdapter(PublishTextOnlyFragment.this, mActivity, imageColorsArray);
			optionsList.setAdapter(adapt);
			optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Resets every visible row to the base colour, highlights the tapped one, then
					// applies the choice to the backdrop.
					currentColorSelection = position;
					unselectColorScroller();
					view.setBackgroundResource(0);
					view.setBackgroundColor(UIFactory.HIGHLIGHT_COLOR);
					updateColor();
				}
			});
	        adapt.notifyDataSetChanged();
		}
	}

	public void unselectTextDrawerIcons(){
		color.setBackground(null);
		hashtag.setBackground(null);
	}

	/**
	 * Touches only the rows on screen. Rows off screen get the right colour from the adapter's
	 * getView when they are bound again.
	 */
	public void unselectColorScroller() {
		for(int i = 0; i < optionsList.getChildCount();  i++) {
			optionsList.getChildAt(i).setBackgroundColor(0xff333333);
		}
	}

	/**
	 * Without an image, the selection indexes colorsArray and sets the backdrop colour. With an
	 * image it indexes imageColorsArray: 0 clears the tint and position p uses colorsArray[p - 1].
	 * The mask keeps the RGB bits and cuts alpha to at most 0x99, so 0xffff0000 becomes 0x99ff0000
	 * and the image shows through the tint.
	 */
	public void updateColor() {
		if (bmp == null){
			image.setBackgroundColor(colorsArray.get(currentColorSelection).getValue());
		} else {
			if(currentColorSelection == 0){
				image.clearColorFilter();
			} else {
			 	image.setColorFilter(colorsArray.get(currentColorSelection - 1).getValue() & 0x99ffffff);
			}
		}
	}
	
	/**
	 * Removes every occurrence of " #" plus the tag. setText then fires the watcher, which also
	 * redraws visible rows in hashtag mode.
	 */
	public void removeHashtag(int removeItem) {
		
		Hashtag old = hashtagList.get(removeItem);
		String tag = " #"+old.getTag();
		
		String object = edit.getText().toString();
		String text;

		int start = object.indexOf(tag);

		if (start != -1) {
			text = object.replaceAll(tag, "");
		} else {
			text = object;
		}
		edit.setText(text);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Both image sources follow one path. The mode and selection are reset, the file is
	    // decoded scaled to the image view's width as RGB_565, and the remove button is shown.
	    // handleColor then rebuilds the list with imageColorsArray, and updateColor clears any
	    // tint.
	    if(resultCode == Activity.RESULT_OK)
	    {
	        switch(requestCode) 
	        {
	            case 9100:
	            	mFile = AppUtils.getFileFromIntent(data);
	        		if (mFile != null && mFile.exists()) {
	        			textOnlyMode = TextOnlyMode.NONE;
	        	        currentColorSelection = 0;
	        			bmp = UIFactory.decodeScaledBitmap(mFile, image.getWidth(), Bitmap.Config.RGB_565);
	        			image.setImageBitmap(bmp);
	        			remove.setVisibility(View.VISIBLE);
	        			handleColor();
	        			updateColor();
	        		}
	        		break;
	            case 9103:
	            	// The search screen returns the picked image as a URI string in the "data"
	            	// extra. Only its path is used.
	            	Uri imgUri = Uri.parse(data.getStringExtra("data"));
	            	mFile = new File(imgUri.getPath());

	                if (mFile.exists()) {
	                	textOnlyMode = TextOnlyMode.NONE;
	        	        currentColorSelection = 0;
	                	bmp = UIFactory.decodeScaledBitmap(mFile, image.getWidth(), Bitmap.Config.RGB_565);
	        			image.setImageBitmap(bmp);
	        			remove.setVisibility(View.VISIBLE);
	        			handleColor();
	        			updateColor();
	                }
	                break;
	        }
	    } 
	}
	
	@Override
	public boolean onBackPressed() {
		AppUtils.hideKeyboard(mActivity, edit);
		// Returns true to report the back press as handled after popping this fragment.
		mActivity.getFragmentManager().popBackStackImmediate();
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
        Window win = getActivity().getWindow();
        // Fullscreen is added in onResume and cleared in onStop, so the flag is held only between
        // those two calls.
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}
	
	@Override
	public void onStop() {
		super.onStop();
		
        Window win = getActivity().getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	@Override
	public void onViewCreated(View view, Bundle data) {
		
		// Fetches the hashtags each time the view is created. On success the list and its check
		// array are replaced together. Either outcome hides the busy overlay, and on failure
		// hashtagList stays empty.
		Requests.discoverHashtags(new AbstractJsonHttpResponseHandler<List<Hashtag>>() {

			@Override
			public void onSuccess(List<Hashtag> response) {
				hashtagList = new ArrayList<Hashtag>(response);
				hashtagChecks = new boolean[hashtagList.size()];
				busyCircle.setVisibility(View.GONE);
			}

			@Override
			public void onThrowable(Throwable error, JSONObject data) {
				busyCircle.setVisibility(View.GONE);
			}
			
		});
	}
	
	public void publish() {
		// Empty text publishes nothing and leaves the screen open.
		if (edit.getText().length() > 0) {
			AppUtils.hideKeyboard(mActivity, edit);
			TextOnlyUpload from = new TextOnlyUpload();
			from.setContent(edit.getText().toString());
			
			mFinalFile = null;

			// With an image and no tint, the picked file is uploaded as it is. With a tint, the
			// image view's drawing cache, which includes the colour filter, is copied and written
			// to a new file. Without an image, the selection indexes colorsArray, as in
			// updateColor.
			if (bmp != null) {
				// use image
				if (currentColorSelection == 0) {
					// No color selected
					mFinalFile = mFile;
					
				} else {
					image.setDrawingCacheEnabled(true);
					finalImage = Bitmap.createBitmap(image.getDrawingCache());
					mFinalFile = AppUtils.saveBitmapToFile(finalImage);
				}
				from.setBackgroundImage(mFinalFile.getAbsolutePath());
			} else {
				// plain color
				from.setBackgroundColor(colorsArray.get(currentColorSelection).getValue());
			}

			// The upload key is the final file's name when that file exists. Otherwise it is the
			// current time in milliseconds as text.
			String key = (mFinalFile != null && mFinalFile.exists() ? mFinalFile.getName() : System.currentTimeMillis() + "");
			callback = new UploadCallback(key, from);
			Requests.uploadTextOnly(callback, from);
			// The fragment is popped right after the upload starts; the UploadCallback receives
			// the outcome.
			mActivity.getFragmentManager().popBackStackImmediate();
		}
	}
}
