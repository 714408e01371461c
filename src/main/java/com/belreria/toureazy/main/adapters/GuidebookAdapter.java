/*
 * Shows a guide's description entries as RecyclerView rows, each with a title, body text and an
 * image. A title joins the entry's title and category when a category is present. Images come from
 * the guide's extracted download folder on external storage when SessionManager marks the guide
 * downloaded. Otherwise the image path is given directly to Glide. The RecyclerView overrides
 * forward to inflateViewHolder and bindGuidebook.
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
import com.belreria.toureazy.main.explore.models.GuideDescription;
import com.belreria.toureazy.main.utils.SessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GuidebookAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<GuideDescription> descriptions;
	private SessionManager downloadRegistry;
	private String guideSlug;

	/**
	 * The ArrayList is stored as given, not copied, so later changes the caller makes to it appear
	 * once the adapter is notified.
	 */
	public GuidebookAdapter(Context context, ArrayList<GuideDescription> descriptions, String guideSlug) {
		this.context = context;
		this.descriptions = descriptions;
		this.guideSlug = guideSlug;

		downloadRegistry = new SessionManager(this.context);
	}

	public GuidebookViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guidebook_one_row_item, parent, false);
		return new GuidebookViewHolder(view);
	}

	public void bindGuidebook(GuidebookViewHolder holder, int position) {

		GuideDescription description = descriptions.get(position);

		// An entry titled "Tower" with category "Paris" reads "Tower of Paris"; a null or empty
		// category leaves just "Tower".
		if(description.getCategory() != null && !description.getCategory().isEmpty()) {
			holder.titleView.setText(description.getTitle() + " of " + description.getCategory());
		} else {
			holder.titleView.setText(description.getTitle());
		}


		holder.descriptionView.setText(description.getDescription());
		// description.getImage() must be non-null; the log and both image loads dereference it.
		Log.d("guide details", description.getImage().getPath());

		// The key appends guideSlug to the session_content_downloaded_of string, so each guide has
		// its own downloaded flag. The local path built is <external files
		// dir>/ExtractedFiles_<slug>/<image path>.
		if(downloadRegistry.getBoolean(this.context.getString(R.string.session_content_downloaded_of) + guideSlug)) {
			String imageUrl = this.context.getExternalFilesDir(null).getAbsolutePath() + "/ExtractedFiles_" + guideSlug + "/" + description.getImage().getPath();
			Log.d("guide details", "description image path " + imageUrl);
			Glide.with(context).load(new File(imageUrl)).into(holder.imageView);
		} else {
			Glide.with(context).load(description.getImage().getPath()).into(holder.imageView);
		}


	}

	@Override
	public int getItemCount() {
		return this.descriptions.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindGuidebook((GuidebookViewHolder)holder, position);
	}

	public class GuidebookViewHolder extends RecyclerView.ViewHolder {
		private ImageView imageView;
		private TextView titleView;
		private TextView subtitleView;
		private TextView descriptionView;

		public GuidebookViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView)itemView.findViewById(R.id.guidebook_card_imageview);
			titleView = (TextView)itemView.findViewById(R.id.guidebook_card_maintitle_textview);
			subtitleView = (TextView)itemView.findViewById(R.id.guidebook_card_subtitle_textview);
			descriptionView = (TextView)itemView.findViewById(R.id.guidebook_card_description);
		}
	}
}
