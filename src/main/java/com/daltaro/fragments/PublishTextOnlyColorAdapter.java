/*
 * Renders each ColorData entry as a row with its title in upper case and a colour swatch, taking
 * the typeface, the text size helper and the current selection from the owning
 * PublishTextOnlyFragment. The row at the fragment's currentColorSelection gets the highlight
 * colour and every other row gets the fixed colour 0xff333333, so redrawing the list shows a new
 * selection.
 */
package com.daltaro.fragments;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltaro.UIFactory;
import com.daltaro.gtchannel.R;

import java.util.ArrayList;
import java.util.Locale;

class PublishTextOnlyColorAdapter extends ArrayAdapter<ColorData> {

	ArrayList<ColorData> colorData;
	final PublishTextOnlyFragment fragment;
	
	@SuppressWarnings("unchecked")
	public PublishTextOnlyColorAdapter(PublishTextOnlyFragment fragment, Context context, ArrayList color) {
		super(context, R.layout.fragment_publish_textonly_color_item, color);
		this.fragment = fragment; 
		this.colorData = color;
	}
	
	@Override
	  public View getView(int position, View convertView, ViewGroup parent) 
	  {
		if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The item is inflated with a null parent, so layout parameters on the item's root are
            // not applied. Recycled views skip this step.
            convertView = inflater.inflate(R.layout.fragment_publish_textonly_color_item, null);
        }
		
		TextView txt = (TextView)convertView.findViewById(R.id.fragment_publish_textonly_color_item_text);
		ImageView img = (ImageView)convertView.findViewById(R.id.fragment_publish_textonly_color_item_image);
		
    	txt.setText(this.colorData.get(position).getTitle().toUpperCase(Locale.getDefault()));
    	// A null value marks the no-colour entry that create() puts first in imageColorsArray. Its
    	// swatch is shown white.
    	if(colorData.get(position).getValue() != null){
	    	img.setBackgroundColor(this.colorData.get(position).getValue());
    	} else {
    		//  no color
    		img.setBackgroundColor(Color.WHITE);
    	}
    	txt.setTextColor(Color.WHITE);
		txt.setTypeface(fragment.mTypeFaceFontHeading2);
		fragment.mTools.setTextSize(txt, UIFactory.HEADING2_FONT.getFontSize());
		if(fragment.currentColorSelection == position){
			convertView.setBackgroundColor(UIFactory.HIGHLIGHT_COLOR);
		} else {
			convertView.setBackgroundColor(0xff333333);
		}
    	
    	return convertView;
	 }

}
