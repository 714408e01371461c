/*
 * On the user profile, lists only those guides whose content is recorded as downloaded, each with
 * its bundled image and a button for managing that content. The constructor filters the given
 * guides once against SessionManager flags keyed by a string resource plus the guide slug. Each
 * bind rereads the same flag for the button label and reports the count to the hosting
 * UserProfileFragment. A button tap is passed to that fragment.
 */
package com.belreria.toureazy.main.adapters;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.utils.SessionManager;
import com.belreria.toureazy.main.explore.models.GuideSummary;
import com.belreria.toureazy.main.useraccounts.UserProfileFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GuideDownloadAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Subset of allGuides built in the constructor. It backs both getItemCount and position
     * lookups, so it changes only when the adapter is rebuilt.
     */
    private List<GuideSummary> downloadedGuides;
    private List<GuideSummary> allGuides;
    private Fragment fragment;
    private SessionManager downloadRegistry;


    public GuideDownloadAdapter(List<GuideSummary> guides, Context context, Fragment fragment) {
        allGuides = guides;
        this.context = context;
        this.fragment = fragment;
        downloadedGuides = new ArrayList<>();
        downloadRegistry = new SessionManager(this.context);

        for (int i = 0; i < allGuides.size(); i++) {
            // The key is the session_content_downloaded_of string followed by the slug. Guides
            // whose flag is not true are left out, and the rest keep their input order.
            if (downloadRegistry.getBoolean(this.context.getString(R.string.session_content_downloaded_of) + allGuides.get(i).getSlug())) {
                downloadedGuides.add(guides.get(i));

                System.out.println("Downloaded slug" + allGuides.get(i).getSlug());
            }

        }


    }

    @Override
    public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profileguideitem, parent, false);
        return new GuideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((GuideViewHolder) holder, position);
    }

    public void bindViewHolder(GuideViewHolder holder, int position) {

        final GuideSummary guide = downloadedGuides.get(position);

        if (guide.getPrimaryImage() != null) {

            try {
                // Image URLs here are asset paths. An IOException only prints its stack trace, and
                // the image view is left unchanged.
                InputStream is = context.getAssets().open(guide.getPrimaryImage().getUrl());

                System.out.println("Large Image:" + guide.getPrimaryImage().getUrl());
                holder.guideImage.setImageDrawable(Drawable.createFromStream(is, null));
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The flag is read again on each bind, so a guide whose content was deleted after the
        // adapter was built shows the Download label until the list is rebuilt.
        if (downloadRegistry.getBoolean(context.getString(R.string.session_content_downloaded_of) + guide.getSlug())) {
            holder.downloadButton.setText("Delete " + guide.getName() + " Content");

        } else {
            holder.downloadButton.setText("Download " + guide.getName() + " Content");
        }

        // Reports the downloaded count on every bind. The value is the same each time because the
        // list is fixed at construction.
        if (fragment instanceof UserProfileFragment) {

            ((UserProfileFragment) fragment).setGuideCount(downloadedGuides.size());
        }
        // The fragment decides what happens with the slug and name. With any other fragment type
        // the tap does nothing.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragment instanceof UserProfileFragment) {
                    ((UserProfileFragment) fragment).showContentOptions(guide.getSlug(), guide.getName());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return downloadedGuides.size();
    }

    public class GuideViewHolder extends RecyclerView.ViewHolder {

        public ImageView guideImage;
        public Button downloadButton;

        public GuideViewHolder(View itemView) {
            super(itemView);
            guideImage = (ImageView) itemView.findViewById(R.id.userprofile_downloaded_guide_imageview);
            downloadButton = (Button) itemView.findViewById(R.id.userprofile_download_delete_button);
        }
    }
}
