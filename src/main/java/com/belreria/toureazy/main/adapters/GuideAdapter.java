/*
 * Lists guide summaries in a RecyclerView, each row showing the title, the city name, a primary
 * image decoded from the app's assets and an AR badge. The RecyclerView overrides forward to
 * inflateViewHolder and bindGuide. Tapping a row's card calls openGuide on the owning fragment
 * with the guide's slug, name, AR flag and the asset path of its image. That call happens only
 * when the fragment is a GuidesFragment.
 */
package com.belreria.toureazy.main.adapters;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.explore.GuidesFragment;
import com.belreria.toureazy.main.explore.models.GuideSummary;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<GuideSummary> guides;
	private Fragment fragment;

	public GuideAdapter(List<GuideSummary> guides, Context context, Fragment fragment) {
		this.guides = guides;
		this.context = context;
		this.fragment = fragment;
	}

	public GuideViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guide_one_row_item, parent, false);
		return new GuideViewHolder(view);
	}

	public void bindGuide(GuideViewHolder holder, int position) {
		final GuideSummary guide = this.guides.get(position);

		holder.descriptionView.setText(guide.getTitle());

		// guide.getCity() must be non-null for every guide, or binding throws.
		holder.cityView.setText(guide.getCity().getName());

		InputStream stream = null;

		String imageLocation = null;


		// Without a primary image no image is set and imageLocation stays null, so openGuide
		// receives null as the source location.
		if(guide.getPrimaryImage() != null) {
			try {
				// The path is recorded before the asset is opened, so even if opening fails with
				// an IOException the click listener still passes this path on.
				imageLocation = guide.getPrimaryImage().getPath();
				stream = this.context.getAssets().open(guide.getPrimaryImage().getPath());
				System.out.println("Large Image:" + guide.getPrimaryImage().getPath());
				// The image is decoded synchronously from the asset stream during binding rather
				// than through Glide.
				holder.imageView.setImageDrawable(Drawable.createFromStream(stream, null));
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Both branches set visibility explicitly so a recycled holder never keeps the badge state
		// of a previously bound guide.
		if(guide.isArAvailable()) {
			holder.arBadgeView.setVisibility(View.VISIBLE);
		} else {
			holder.arBadgeView.setVisibility(View.GONE);
		}

		// Copied into a final local because the anonymous click listener can only capture final
		// local variables.
		final String SourceLocation = imageLocation;
		holder.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fragment instanceof GuidesFragment) {
					((GuidesFragment)fragment).openGuide(guide.getSlug(), guide.getName(), guide
							.isArAvailable(), SourceLocation);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return guides.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindGuide((GuideViewHolder)holder, position);
	}

	public class GuideViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageView;
		public TextView descriptionView;
		public TextView cityView;
		public CardView cardView;
		public ImageView arBadgeView;

		public GuideViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView)itemView.findViewById(R.id.guide_main_imageview);
			descriptionView = (TextView)itemView.findViewById(R.id.guide_main_description);
			cityView = (TextView)itemView.findViewById(R.id.mcity);
			cardView = (CardView)itemView.findViewById(R.id.guide_one_row_item_cardview);
			arBadgeView = (ImageView)itemView.findViewById(R.id.guide_ar_availability_imageview);
		}
	}
}
