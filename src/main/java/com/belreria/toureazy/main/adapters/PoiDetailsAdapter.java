/*
 * Renders the info sections of one POI, each on one of four card templates chosen from the
 * section's template name. Binding runs in one of two modes, chosen from the guide's downloaded
 * flag in SessionManager. getItemViewType maps the name to a number, and onCreateViewHolder turns
 * that number into a layout and one of three holder classes. onBindViewHolder switches on the same
 * number, so its casts match the holder that was created. Online, image paths go straight to
 * Glide; downloaded, they are resolved against the guide's extracted folder and image captions are
 * filled.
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
import com.belreria.toureazy.main.utils.SessionManager;
import com.belreria.toureazy.main.explore.models.InfoSection;

import java.io.File;
import java.util.List;

public class PoiDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String tag = PoiDetailsAdapter.class.getSimpleName();

    private Context context;
    private List<InfoSection> items;
    private String guideSlug;
    private SessionManager downloadRegistry;
    /**
     * Built once in the constructor as <external files dir>/ExtractedFiles_<guideSlug>/ with a
     * trailing slash, so section image paths are appended directly. If getExternalFilesDir returns
     * null, the constructor throws.
     */
    private String imagesBasePath;

    public PoiDetailsAdapter(Context context, List<InfoSection> items, String guideSlug) {
        this.context = context;
        this.items = items;
        downloadRegistry = new SessionManager(this.context);
        this.guideSlug = guideSlug;
        imagesBasePath = context.getExternalFilesDir(null).getAbsolutePath() + "/ExtractedFiles_" + this.guideSlug + "/";
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * TOP maps to 1, BOTTOM to 2, MIDDLE to 3, and NORMAL or any other name to 0, the plain card.
     * The match is case-sensitive. A null template name makes the String switch throw
     * NullPointerException.
     */
    @Override
    public int getItemViewType(int position) {

        switch (items.get(position).getTemplateName()) {
            case "TOP":
                return 1;
            case "BOTTOM":
                return 2;
            case "MIDDLE":
                return 3;
            case "NORMAL":
                return 0;
            default:
                return 0;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        Log.d("adapter", String.valueOf(viewType)
        );

        // The default branch has no return, so after logging it falls through into case 0. An
        // unknown type still gets the plain card, and every path returns a holder.
        switch (viewType) {
            default:
                Log.e("POIDetailsRecyclerView", "No Template Available");
            case 0:


                view = layoutInflater.inflate(R.layout.poi_template_without_image_one_row_item, parent, false);
                return new PlainTemplateViewHolder(view);

            case 1:

                // TOP inflates the image-above layout and BOTTOM the image-below layout. Both use
                // ImageTemplateViewHolder because both expose the same views.
                view = layoutInflater.inflate(R.layout.poi_template_image_above_one_row_item, parent, false);
                return new ImageTemplateViewHolder(view);

            case 2:

                view = layoutInflater.inflate(R.layout.poi_template_image_below_one_row_item, parent, false);
                return new ImageTemplateViewHolder(view);

            case 3:
                // The MIDDLE layout has a second description below the image, so it needs its own
                // holder class.
                view = layoutInflater.inflate(R.layout.poi_template_middle_image_one_row_item, parent, false);
                return new MiddleImageViewHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final InfoSection item = items.get(position);

        // Same key as the other adapters: session_content_downloaded_of plus guideSlug, read on
        // every bind, so the mode follows the current flag.
        if (!downloadRegistry.getBoolean(context.getString(R.string.session_content_downloaded_of) + guideSlug)) {


            // Switches on the holder's view type rather than recomputing it from the item, so each
            // cast matches the class onCreateViewHolder built. Default falls through into the
            // plain case, as in onCreateViewHolder.
            switch (holder.getItemViewType()) {
                default:
                    Log.e("POIDetailsRecyclerView", "No Template Available");
                case 0:

                    PlainTemplateViewHolder plainTemplateViewHolder = (PlainTemplateViewHolder) holder;

                    plainTemplateViewHolder.mainTitleView.setText(item.getTitle());
                    plainTemplateViewHolder.subtitleView.setText(item.getSubTitle());
                    plainTemplateViewHolder.descriptionView.setText(item.getDescription());

                    break;


                case 1:


                    ImageTemplateViewHolder imageTemplateViewHolder = (ImageTemplateViewHolder) holder;

                    imageTemplateViewHolder.mainTitleView.setText(item.getTitle());
                    imageTemplateViewHolder.subtitleView.setText(item.getSubTitle());
                    Log.d(tag, "sub title " + item.getSubTitle());
                    imageTemplateViewHolder.descriptionView.setText(item.getDescription());

                    // Clears the recycled image so an old picture does not show while Glide loads.
                    imageTemplateViewHolder.imageView.setImageDrawable(null);

                    // Online mode passes getPath() to Glide as a string and center-crops the
                    // result. A section with no image throws here.
                    Glide.with(context)
                            .load(item.getImage().getPath())
                            .centerCrop()
                            .into(imageTemplateViewHolder.imageView);


                    break;


                case 2:
                    // Reuses the variable declared in case 1. All cases of a Java switch share one
                    // scope, so it is assigned again rather than redeclared.
                    imageTemplateViewHolder = (ImageTemplateViewHolder) holder;

                    imageTemplateViewHolder.mainTitleView.setText(item.getTitle());
                    imageTemplateViewHolder.subtitleView.setText(item.getSubTitle());
                    Log.d(tag, "sub title " + item.getSubTitle());
                    imageTemplateViewHolder.descriptionView.setText(item.getDescription());



                    Glide.with(context)
                            .load(item.getImage().getPath())
                            .centerCrop()
                            .into(imageTemplateViewHolder.imageView);


                    break;


                case 3:

                    MiddleImageViewHolder middleImageViewHolder = (MiddleImageViewHolder) holder;


                    middleImageViewHolder.mainTitleView.setText(item.getTitle());
                    middleImageViewHolder.subtitleView.setText(item.getSubTitle());
                    middleImageViewHolder.descriptionView.setText(item.getDescription());
                    // Fills the text block that the middle template places below the image.
                    middleImageViewHolder.descriptionBelowImageView.setText(item.getDescriptionBelow());
                    middleImageViewHolder.imageView.setImageDrawable(null);


                    Glide.with(context)
                            .load(item.getImage().getPath())
                            .centerCrop()
                            .into(middleImageViewHolder.imageView);


                    break;
            }

        } else {


            // In downloaded mode, image files come from imagesBasePath, and the caption views are
            // filled only in this branch.
            Log.d(tag, "image path poi details " + imagesBasePath);


            switch (holder.getItemViewType()) {
                default:
                    Log.e("POIDetailsRecyclerView", "No Template Available");
                case 0:

                    PlainTemplateViewHolder plainTemplateViewHolder = (PlainTemplateViewHolder) holder;

                    plainTemplateViewHolder.mainTitleView.setText(item.getTitle());
                    plainTemplateViewHolder.subtitleView.setText(item.getSubTitle());
                    plainTemplateViewHolder.descriptionView.setText(item.getDescription());

                    break;


                case 1:
                    ImageTemplateViewHolder imageTemplateViewHolder = (ImageTemplateViewHolder) holder;

                    imageTemplateViewHolder.mainTitleView.setText(item.getTitle());
                    imageTemplateViewHolder.subtitleView.setText(item.getSubTitle());
                    imageTemplateViewHolder.descriptionView.setText(item.getDescription());
                    imageTemplateViewHolder.imageTitleView.setText(item.getImage().getCaption());

                    // Base ".../ExtractedFiles_rome/" plus path "sections/b.jpg" gives
                    // ".../ExtractedFiles_rome/sections/b.jpg", wrapped in a File so Glide reads
                    // it from local storage.
                    Glide.with(context)
                            .load(new File(imagesBasePath + item.getImage().getPath()))
                            .centerCrop()
                            .into(imageTemplateViewHolder.imageView);
                    break;


                case 2:

                    // The same shared-scope reassignment as in the online case 2.
                    imageTemplateViewHolder = (ImageTemplateViewHolder) holder;

                    imageTemplateViewHolder.mainTitleView.setText(item.getTitle());
                    imageTemplateViewHolder.subtitleView.setText(item.getSubTitle());
                    imageTemplateViewHolder.descriptionView.setText(item.getDescription());
                    imageTemplateViewHolder.imageTitleView.setText(item.getImage().getCaption());


                    // The same local-file loading as case 1; only the inflated layout differs, so
                    // the image sits below the text.
                    Glide.with(context)
                            .load(new File(imagesBasePath + item.getImage().getPath()))
                            .centerCrop()
                            .into(imageTemplateViewHolder.imageView);

                    break;


                case 3:

                    MiddleImageViewHolder middleImageViewHolder = (MiddleImageViewHolder) holder;


                    middleImageViewHolder.mainTitleView.setText(item.getTitle());
                    middleImageViewHolder.subtitleView.setText(item.getSubTitle());
                    middleImageViewHolder.descriptionView.setText(item.getDescription());
                    middleImageViewHolder.descriptionBelowImageView.setText(item.getDescriptionBelow());
                    middleImageViewHolder.imageTitleView.setText(item.getImage().getCaption());
                    // Clears the recycled image before the local file is loaded into it.
                    middleImageViewHolder.imageView.setImageDrawable(null);


                    Glide.with(context)
                            .load(new File(imagesBasePath + item.getImage().getPath()))
                            .centerCrop()
                            .into(middleImageViewHolder.imageView);


                    break;
            }


        }
    }


    /**
     * Holds the title, subtitle and description views of the text-only card used for view type 0
     * and for unknown types.
     */
    public class PlainTemplateViewHolder extends RecyclerView.ViewHolder {

        public TextView mainTitleView;
        public TextView subtitleView;
        public TextView descriptionView;


        public PlainTemplateViewHolder(View itemView) {
            super(itemView);

            mainTitleView = (TextView) itemView.findViewById(R.id.poitemplate_card_maintitle_textview);
            subtitleView = (TextView) itemView.findViewById(R.id.poitemplate_card_subtitle_textview);
            descriptionView = (TextView) itemView.findViewById(R.id.poitemplate_card_description);
        }
    }

    /**
     * Shared by the image-above and image-below layouts, which use the same view ids, so one class
     * serves both view types 1 and 2.
     */
    public class ImageTemplateViewHolder extends RecyclerView.ViewHolder {

        public TextView mainTitleView;
        public TextView subtitleView;
        public TextView descriptionView;
        public ImageView imageView;
        public TextView imageTitleView;

        public ImageTemplateViewHolder(View itemView) {
            super(itemView);

            mainTitleView = (TextView) itemView.findViewById(R.id.poitemplate_card_maintitle_textview);
            subtitleView = (TextView) itemView.findViewById(R.id.poitemplate_card_subtitle_textview);
            descriptionView = (TextView) itemView.findViewById(R.id.poitemplate_card_description);
            imageView = (ImageView) itemView.findViewById(R.id.poitemplate_card_imageview);
            imageTitleView = (TextView) itemView.findViewById(R.id.poitemplate_card_imagetitle_textview);

        }
    }


    /**
     * Holds the views of the MIDDLE template: the usual texts, the image with its caption, and the
     * description below the image.
     */
    public class MiddleImageViewHolder extends RecyclerView.ViewHolder {

        public TextView mainTitleView;
        public TextView subtitleView;
        public TextView descriptionView;
        public TextView descriptionBelowImageView;
        public ImageView imageView;
        public TextView imageTitleView;

        public MiddleImageViewHolder(View itemView) {
            super(itemView);

            mainTitleView = (TextView) itemView.findViewById(R.id.poitemplate_card_maintitle_textview);
            subtitleView = (TextView) itemView.findViewById(R.id.poitemplate_card_subtitle_textview);
            descriptionView = (TextView) itemView.findViewById(R.id.poitemplate_card_description);
            descriptionBelowImageView = (TextView) itemView.findViewById(R.id.poitemplate_card_description_below_image);
            imageView = (ImageView) itemView.findViewById(R.id.poitemplate_card_imageview);
            imageTitleView = (TextView) itemView.findViewById(R.id.poitemplate_card_imagetitle_textview);
        }
    }


}
