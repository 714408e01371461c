/*
 * Feeds a RecyclerView with numbered AR tutorial steps, picking one of two parallel text and image
 * array pairs by the arMode flag fixed at construction. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which forward to inflateViewHolder and bindItem. bindItem sets the step title,
 * the description and a Glide-loaded image for the position. getItemCount must equal the length of
 * the selected arrays, since bindItem indexes them directly by position.
 */
package com.belreria.toureazy.main.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belreria.toureazy.main.R;

public class ArTipsAdapter extends RecyclerView.Adapter{
	
	/**
	 * Chooses which array pair bindItem reads and which count getItemCount reports; the
	 * constructor overwrites this default.
	 */
	private boolean arMode = true;
	private Context context;
	
	/**
	 * Texts for non-AR mode, paired index by index with images; both hold five entries, matching
	 * the 5 from getItemCount.
	 */
	private String[] texts = {"Use AR mode from anywhere in the world.\nSelect any attraction", 
	   "Tilt the Device and Locate the Marker to a Floor Surface.",
       "Tap the Screen to Experience the Immersive AR View.", 
	   "Move either right or left few angles to see from different perspective.",
	   "Tap on Close button to Start-Over.\nHave a Great AR Experience!" };
			
	private int[] images = { R.drawable.ic_ar_tutorial1,R.drawable.ic_ar_tutorial2,
			R.drawable.ic_ar_tutorial3,R.drawable.ic_ar_tutorial4,R.drawable.ic_ar_tutorial5 };
	
	
	
	/**
	 * Images for AR mode, paired index by index with arModeTexts; both hold six entries, matching
	 * the 6 from getItemCount.
	 */
	private int[] arModeImages = { R.drawable.ic_ar_tutorial6,R.drawable.ic_ar_tutorial7,R.drawable.ic_ar_tutorial2,R.drawable.ic_ar_tutorial3,
			R.drawable.ic_ar_tutorial4,R.drawable.ic_ar_tutorial5 };	
	
	
	private String[] arModeTexts = { "Check the Radar for White Dots of tracked POIs by turning.",
			"Find the POI Label by turning, and Click on it.", "Tilt the Device and Position the Marker to POI's actual location surface.",
			"Tap the Screen to View the Immersive Augmented Reality View.", 
			   "Move either right or left few angles to see from different perspective.",	   
				"Tap on Close button to Start-Over.\nHave a Great AR Experience!"	};
	
	
	
	public ArTipsAdapter(boolean arMode, Context context) {
		super();
		this.arMode = arMode;
		this.context = context;
	}
	

	public ArTipsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		Log.d("ARMainActivity", "On Create View");
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ar_tips_one_row_item, parent, false);
		return new ArTipsViewHolder(view);
	}

	/**
	 * Step numbers are one-based: position 0 shows "Step 1" and position 5 shows "Step 6". The two
	 * branches differ only in which arrays they read.
	 */
	public void bindItem(ArTipsViewHolder holder, int position) {
		Log.d("ARMainActivity", "On Binder View");
		if(arMode) {
			holder.stepTitle.setText("Step " + Integer.toString(position + 1));
			holder.stepDescription.setText(arModeTexts[position]);
			// The drawable resource is loaded through Glide into a target wrapping the holder's
			// ImageView, with the request tied to the context given at construction.
			com.bumptech.glide.request.target.GlideDrawableImageViewTarget imageSubTarget = new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(
				holder.stepImage);			
			Glide.with(context).load(arModeImages[position])
				.into(imageSubTarget);
		} else {
			holder.stepTitle.setText("Step " + Integer.toString(position + 1));
			holder.stepDescription.setText(texts[position]);
			com.bumptech.glide.request.target.GlideDrawableImageViewTarget imageSubTarget = new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(
				holder.stepImage);			
			Glide.with(context).load(images[position])
				.into(imageSubTarget);
		}
	}

	@Override
	public int getItemCount() {
		// Counts are fixed here rather than read from the arrays, so adding or removing a step
		// means changing both arrays of that mode and this number together.
		if(arMode) {
			return 6;
		} else {
			return 5;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
		// The cast holds because onCreateViewHolder only ever returns an ArTipsViewHolder.
		bindItem((ArTipsViewHolder) viewholder, position);
		
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}
	
	public class ArTipsViewHolder extends RecyclerView.ViewHolder {
		public ImageView stepImage;
		public TextView stepTitle;
		public TextView stepDescription;
		
		
		public ArTipsViewHolder(View itemView) {
			super(itemView);
			// Type Cast View Holder Items
			stepImage = (ImageView) itemView.findViewById(R.id.artips_image_one_row_item);
			stepTitle = (TextView) itemView.findViewById(R.id.artips_title_count_one_row_item);
			stepDescription = (TextView) itemView.findViewById(R.id.artips_description_one_row_item);
		}
	}
	
}
