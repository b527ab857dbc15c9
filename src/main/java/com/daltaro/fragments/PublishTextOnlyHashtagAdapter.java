/*
 * Renders each Hashtag as a row reading "#" plus its tag in white heading text. It then hands the
 * row to the fragment's updateHashtagItemView, so the circle and check mark match hashtagChecks at
 * that position.
 */
package com.daltaro.fragments;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltaro.UIFactory;
import com.daltaro.gtchannel.R;
import com.daltaro.model.Hashtag;

import java.util.ArrayList;

class PublishTextOnlyHashtagAdapter extends ArrayAdapter<Hashtag> {

	ArrayList<Hashtag> data;
	final PublishTextOnlyFragment fragment;
	
	@SuppressWarnings("unchecked")
	public PublishTextOnlyHashtagAdapter(PublishTextOnlyFragment fragment, Context context, ArrayList hashtags) {
		super(context, R.layout.fragment_publish_textonly_hashtag_item, hashtags);
		this.fragment = fragment; 
		this.data = hashtags;
	}
	
	@Override
	  public View getView(int position, View convertView, ViewGroup parent) 
	  {
		if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_publish_textonly_hashtag_item, null);
        }
		
		TextView txt = (TextView)convertView.findViewById(R.id.fragment_publish_textonly_hashtag_item_text);
		
    	txt.setText("#" + this.data.get(position).getTag());
    	txt.setTextColor(Color.WHITE);
		txt.setTypeface(fragment.mTypeFaceFontHeading2);
		fragment.mTools.setTextSize(txt, UIFactory.HEADING2_FONT.getFontSize());
		convertView.setBackgroundColor(0xff333333);
		
		// Runs on every bind, recycled views included, so the check state follows hashtagChecks
		// for this position and not the row the view showed before. hashtagChecks must already be
		// sized to the list.
		fragment.updateHashtagItemView(convertView, position);

    	return convertView;
	 }

}
