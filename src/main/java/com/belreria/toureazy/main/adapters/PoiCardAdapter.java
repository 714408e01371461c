/*
 * Shows POI cards for one guide and picks online or offline behaviour on each bind, from the
 * guide's downloaded flag in SessionManager. Without downloaded content, the image comes from the
 * POI's image URL and every tap opens POIDetailsActivity. With downloaded content, images are read
 * from the extracted guide folder on external storage. A tap then opens POIsWebviewActivity for a
 * non-historic POI, only while NetworkFileHelper reports a connection, or POIDetailsActivity with
 * extra details for a historic one.
 */
package com.belreria.toureazy.main.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.utils.NetworkFileHelper;
import com.belreria.toureazy.main.utils.SessionManager;
import com.belreria.toureazy.main.explore.POIDetailsActivity;
import com.belreria.toureazy.main.explore.POIsWebviewActivity;
import com.belreria.toureazy.main.explore.models.Poi;

import java.io.File;
import java.util.List;

public class PoiCardAdapter extends RecyclerView.Adapter {
    private final String tag = PoiCardAdapter.class.getSimpleName();
    private SessionManager downloadRegistry;
    private Context context;
    private List<Poi> pois;
    private int layoutResId;
    /**
     * Passed on to POIDetailsActivity only from the downloaded branch.
     */
    private String category;
    private String guideSlug;
    /**
     * Consulted only when a non-historic POI is tapped in downloaded mode.
     */
    private NetworkFileHelper connectivityChecker;

    public PoiCardAdapter(List<Poi> pois, String category, Context context, int layoutResId, String guideSlug) {
        this.pois = pois;
        this.context = context;
        this.layoutResId = layoutResId;
        this.category = category;
        this.guideSlug = guideSlug;
        downloadRegistry = new SessionManager(this.context);
        connectivityChecker = new NetworkFileHelper(this.context);
    }


    @Override
    public PoiCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new PoiCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PoiCardViewHolder) holder, position);
    }

    /**
     * Typed binding step reached through onBindViewHolder's cast. Click listeners are replaced on
     * every bind, so a recycled card always acts on the POI at its current position.
     */
    public void bindViewHolder(PoiCardViewHolder holder, int position) {

        final Poi poi = pois.get(position);

        Log.d(tag, "web url 1" + poi.getSpecialUrl());


        // Set Dominant Color to the background for tint
        if (poi.getPrimaryImage() != null) {
            String dominantColor = poi.getPrimaryImage().getDominantColor();

            Log.d(tag, "DOMINANT COLOR " + dominantColor.substring(1));

            // Keeps the colour after its first character and adds alpha 80, e.g. "#1A2B3C" becomes
            // "#801A2B3C", about half opacity. parseColor throws IllegalArgumentException on a
            // malformed result.
            String tintColor = "#80" + dominantColor.substring(1);
            holder.dominantOverlay.setBackgroundColor(Color.parseColor(tintColor));
        }


        // The key is the session_content_downloaded_of string plus guideSlug. It is read on each
        // bind, so cards bound after a download or deletion switch mode.
        if (!downloadRegistry.getBoolean(context.getString(R.string.session_content_downloaded_of) + guideSlug)) {

            // Glide loads the image URL as given and center-crops it to fill the card.
            if (poi.getPrimaryImage() != null)
                Glide.with(context)
                        .load(poi.getPrimaryImage().getUrl())
                        .centerCrop()
                        .into(holder.poiImage);


            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, POIDetailsActivity.class);
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK. The flag keeps startActivity working whatever
                    // context the adapter was given.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The online details screen gets only slug, name and guide slug; the
                    // downloaded branch also sends category and image URL.
                    intent.putExtra("com.tourbuds.android.tourbuds.adapters.poislug", poi.getSlug());
                    intent.putExtra("com.tourbuds.android.tourbuds.adapters.poiname", poi.getName());
                    intent.putExtra("GUIDE_SLUG", guideSlug);

                    context.startActivity(intent);
                }
            });


        } else {
            if (poi.getPrimaryImage() != null) {
                // For slug "rome" and image URL "img/a.jpg" this is <external files
                // dir>/ExtractedFiles_rome/img/a.jpg. Unlike the online branch, the image is not
                // center-cropped.
                String poiImagePath = context.getExternalFilesDir(null).getAbsolutePath() + "/ExtractedFiles_" + guideSlug + "/" + poi.getPrimaryImage().getUrl();

                Log.d(tag, "poi image path " + poiImagePath);


                Glide.with(context)
                        .load(new File(poiImagePath))
                        .into(holder.poiImage);
            }

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent;

                    // When isHistoric is false, the POI is shown as the web page from
                    // getSpecialUrl rather than on the native details screen.
                    if (!poi.isHistoric()) { // If POI is webview

                        // Without a connection, a short toast appears and no activity starts. The
                        // return also means intent is assigned on every path that reaches
                        // startActivity.
                        if (!connectivityChecker.isConnected()) {

                            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
                            return;
                        } else {

                            Log.d(tag, "web url " + poi.getSpecialUrl());
                            intent = new Intent(context, POIsWebviewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("com.toureazy.android.toureazy.adapters.poiurl", poi.getSpecialUrl());
                            intent.putExtra("com.tourbuds.android.tourbuds.adapters.poiname", poi.getName());
                        }


                    }// If POI is not webview
                    else {


                        intent = new Intent(context, POIDetailsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("com.tourbuds.android.tourbuds.adapters.poislug", poi.getSlug());
                        intent.putExtra("com.tourbuds.android.tourbuds.adapters.category", category);
                        intent.putExtra("com.tourbuds.android.tourbuds.adapters.poiname", poi.getName());
                        // A POI without a primary image sends a null image extra instead of
                        // omitting the extra.
                        intent.putExtra("com.tourbuds.android.tourbuds.adapters.poiimage", poi.getPrimaryImage() != null ? poi.getPrimaryImage().getUrl() : null);
                        intent.putExtra("GUIDE_SLUG", guideSlug);
                    }

                    context.startActivity(intent);


                }
            });

        }


        // The title is set the same way in both modes.
        holder.titleView.setText(poi.getName());


    }


    @Override
    public int getItemCount() {
        return pois.size();
    }


    /**
     * Caches the image, title, tint overlay and card views of one inflated row.
     */
    public class PoiCardViewHolder extends RecyclerView.ViewHolder {

        public ImageView poiImage;
        public TextView titleView;
        public CardView cardView;
        public RelativeLayout dominantOverlay;

        public PoiCardViewHolder(View itemView) {
            super(itemView);

            poiImage = (ImageView) itemView.findViewById(R.id.poi_imageview_one_row_item);
            titleView = (TextView) itemView.findViewById(R.id.poi_title_one_row_item);
            dominantOverlay = (RelativeLayout) itemView.findViewById(R.id.poi_dominant_overlay_one_row_item);
            cardView = (CardView) itemView.findViewById(R.id.poi_main_cardview_one_row_item);

        }
    }
}
