/*
 * Shows AR-screen POI cards whose images are read from a guide's extracted files on external
 * storage, and turns a card tap into a 3D model render. onCreateViewHolder inflates the layout
 * passed to the constructor. onBindViewHolder casts the holder and hands it to bindViewHolder,
 * which tints the card, loads the image, sets the title and wires the click. The hosting context
 * is also the render target: a tap does something only when that context is an AROpenActivity.
 */
package com.belreria.toureazy.main.adapters;

import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.ar.AROpenActivity;
import com.belreria.toureazy.main.explore.models.Poi;

import java.io.File;
import java.util.List;

public class ArPoiAdapter extends RecyclerView.Adapter {
    private final String tag = PoiCardAdapter.class.getSimpleName();
    private Context context;
    private List<Poi> pois;
    private int layoutResId;
    /**
     * Selects the folder ExtractedFiles_<guideSlug> under the app's external files directory;
     * image paths are resolved against it.
     */
    private String guideSlug;
    private String category;


    public ArPoiAdapter(List<Poi> pois, String category, Context context, int layoutResId, String guideSlug) {
        this.pois = pois;
        this.category = category;
        this.context = context;
        this.layoutResId = layoutResId;
        this.guideSlug = guideSlug;
    }


    @Override
    public ArPoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new ArPoiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ArPoiViewHolder) holder, position);
    }

    /**
     * Typed binding step reached through onBindViewHolder's cast. The click listener is replaced
     * on every bind, so a recycled holder always acts on the POI now at its position.
     */
    public void bindViewHolder(ArPoiViewHolder holder, int position) {

        final Poi poi = pois.get(position);


        // Set Dominant Color to the background for tint
        if (poi.getPrimaryImage() != null) {
            String dominantColor = poi.getPrimaryImage().getDominantColor();

            Log.d(tag, "DOMINANT COLOR " + dominantColor.substring(1));

            // Drops the first character of the stored colour and prefixes alpha 80, so "#1A2B3C"
            // becomes "#801A2B3C", roughly half-transparent over the image. Color.parseColor
            // throws IllegalArgumentException if the result is not a valid colour string.
            String tintColor = "#80" + dominantColor.substring(1);
            holder.dominantOverlay.setBackgroundColor(Color.parseColor(tintColor));

            // For slug "rome" and image URL "img/a.jpg" this gives <external files
            // dir>/ExtractedFiles_rome/img/a.jpg. getExternalFilesDir returns null when shared
            // storage is unavailable, and this line then throws.
            String poiImagePath = context.getExternalFilesDir(null).getAbsolutePath() + "/ExtractedFiles_" + guideSlug + "/" + poi.getPrimaryImage().getUrl();

            Log.d(tag, "poi image path " + poiImagePath);


            Glide.with(context)
                    .load(new File(poiImagePath))
                    .into(holder.poiImage);
        }

        holder.titleView.setText(poi.getName());


        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(tag, "AROpenActivity Trackingless POI Clicked");
                // Only an AROpenActivity host can render; in any other context the tap just logs.
                // The call passes name, model file, texture image and scale to renderModel, so
                // poi.getModel() must be non-null or the tap throws.
                if (context instanceof AROpenActivity) {

                    Log.d(tag, "Model Scale  " + Double.toString(poi.getModel().getModelScale()));

                    ((AROpenActivity) context).renderModel(poi.getName(),
                            poi.getModel().getModelFile(),
                            poi.getModel().getTextureImage(),
                            poi.getModel().getModelScale());
                }
            }
        });





    }


    @Override
    public int getItemCount() {
        return pois.size();
    }

    /**
     * Holds the image, title, card and tint overlay views, looked up once per inflated row so that
     * binding does not repeat findViewById.
     */
    public class ArPoiViewHolder extends RecyclerView.ViewHolder {

        public ImageView poiImage;
        public TextView titleView;
        public CardView cardView;
        public RelativeLayout dominantOverlay;


        public ArPoiViewHolder(View itemView) {
            super(itemView);

            poiImage = (ImageView) itemView.findViewById(R.id.poi_imageview_one_row_item);
            titleView = (TextView) itemView.findViewById(R.id.poi_title_one_row_item);
            cardView = (CardView) itemView.findViewById(R.id.poi_main_cardview_one_row_item);
            dominantOverlay = (RelativeLayout) itemView.findViewById(R.id.poi_dominant_overlay_one_row_item);

        }

    }
}
