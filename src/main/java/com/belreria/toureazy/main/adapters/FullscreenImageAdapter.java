/*
 * Each page is inflated fresh in instantiateItem, added to the container and returned as the page
 * key, which is why isViewFromObject compares the view with that object and destroyItem removes
 * it. The image source depends on a per-guide download flag read from SessionManager. When the
 * flag is set, a local file under the app's external files directory is loaded; otherwise the
 * TipImage path is handed straight to Glide.
 */
package com.belreria.toureazy.main.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.explore.models.TipImage;
import com.belreria.toureazy.main.utils.SessionManager;

import java.io.File;
import java.util.List;

/**
 * Full-screen pager over a TipImage list: one page per image, with an optional caption.
 */
public class FullscreenImageAdapter extends PagerAdapter {

	private Context context;
	private List<TipImage> images;
	private LayoutInflater inflater;
	private String guideSlug;
	private SessionManager downloadRegistry;

	public FullscreenImageAdapter(Context context, List<TipImage> images, String guideSlug) {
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
		// Declare Variables
		ImageView imageView;
		TextView labelTextView;


		View viewLayout = inflater.inflate(R.layout.layout_image_gallery_fullscreen, container,
				false);

		imageView = (ImageView) viewLayout.findViewById(R.id.image_slider_imageview);

		labelTextView = (TextView) viewLayout.findViewById(R.id.image_slider_textview);

		// The flag key is the session_content_downloaded_of string with guideSlug appended. For
		// slug "rome" and image path "a/b.jpg" the file read is <external files
		// dir>/ExtractedFiles_rome/a/b.jpg.
		if(downloadRegistry.getBoolean(this.context.getString(R.string.session_content_downloaded_of) + guideSlug)) {
			String imageUrl = this.context.getExternalFilesDir(null).getAbsolutePath() +
					"/ExtractedFiles_" + guideSlug + "/" + images.get(position).getPath();
			Glide.with(this.context).load(new File(imageUrl)).into(imageView);
		} else {
			Glide.with(this.context).load(images.get(position).getPath()).into(imageView);
		}


		// With a null caption the text view keeps whatever text the layout gives it.
		if(images.get(position).getCaption() != null) {
			labelTextView.setText(images.get(position).getCaption());
		}

		container.addView(viewLayout);

		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
