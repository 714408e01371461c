/*
 * Pages through a guide's TipImages with one ImageView per page. Each image is loaded from the
 * extracted download folder when SessionManager marks the guide downloaded, and from its own path
 * otherwise. Pages are created in instantiateItem, added to the container and used as their own
 * page keys, so isViewFromObject compares against them and destroyItem removes them. Tapping any
 * page opens ImageGalleryActivity with the whole image list and the guide slug.
 */
package com.belreria.toureazy.main.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.common.ImageGalleryActivity;
import com.belreria.toureazy.main.explore.models.TipImage;
import com.belreria.toureazy.main.utils.SessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSliderAdapter extends PagerAdapter {

	private Context context;
	private List<TipImage> images;
	private LayoutInflater inflater;
	private String guideSlug;
	private SessionManager downloadRegistry;

	private final String tag = ImageSliderAdapter.class.getSimpleName();

	public ImageSliderAdapter(Context context, List<TipImage> images, String guideSlug) {
		this.context = context;
		this.images = images;
		this.guideSlug = guideSlug;

		inflater = LayoutInflater.from(this.context);

		downloadRegistry = new SessionManager(this.context);

	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View myImageLayout = inflater.inflate(R.layout.image_slider, container, false);

		ImageView imageView = (ImageView) myImageLayout.findViewById(R.id.image_slider_imageview);

		// For slug "rome" and image path "p.jpg" the file read is <external files
		// dir>/ExtractedFiles_rome/p.jpg.
		if(downloadRegistry.getBoolean(this.context.getString(R.string.session_content_downloaded_of) + guideSlug)) {
			String imageUrl = this.context.getExternalFilesDir(null).getAbsolutePath() + "/ExtractedFiles_" + guideSlug + "/" + images.get(position).getPath();
			Log.d(tag, "image path " + imageUrl);
			Glide.with(this.context).load(new File(imageUrl)).into(imageView);
		} else {
			Glide.with(this.context).load(images.get(position).getPath()).into(imageView);

		}
		myImageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageGalleryActivity.class);
				// This flag lets startActivity work when the context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The cast requires the list passed to the constructor to be an ArrayList; any
				// other List type throws ClassCastException on tap. This extra key and
				// "GUIDE_SLUG" are the names the receiving activity has to use to read the values.
				intent.putParcelableArrayListExtra("com.tourbuds.android.tourbuds.adapters.IMAGELIST", (ArrayList<? extends Parcelable>) images);
				intent.putExtra("GUIDE_SLUG", guideSlug);
				context.startActivity(intent);			}
		});
		container.addView(myImageLayout);
		return myImageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
