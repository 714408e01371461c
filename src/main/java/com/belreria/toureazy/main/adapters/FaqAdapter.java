package com.belreria.toureazy.main.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.utils.SessionManager;
import com.belreria.toureazy.main.explore.models.FaqItem;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FaqItem> faqItems;
    private SessionManager downloadRegistry;

    public FaqAdapter(Context context, List<FaqItem> faqItems) {
        this.context = context;
        this.faqItems = faqItems;
        downloadRegistry = new SessionManager(this.context);

    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_one_row_item, parent, false);
        return new FaqViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FaqViewHolder) holder, position);
    }

    /**
     * Typed binding step used by onBindViewHolder after its cast to FaqViewHolder; it sets title,
     * description and image for the entry at the given position.
     */
    public void bindViewHolder(FaqViewHolder holder, int position) {

        FaqItem faqItem = faqItems.get(position);

        //Setting the faq title
        holder.titleView.setText(faqItem.getTitle());


        //Setting the description
        holder.descriptionView.setText(faqItem.getDescription());

        // Clears the recycled holder's previous picture so it does not show while Glide loads the
        // new one.
        holder.faqImage.setImageDrawable(null);

        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + faqItem.getImage().getUrl()))
                .into(holder.faqImage);


    }

    @Override
    public int getItemViewType(int position) {

        // Even positions report type 2 and odd ones type 1, e.g. position 3 gives 1.
        // onCreateViewHolder ignores the type and inflates the same layout for both.
        if (position % 2 == 0) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return faqItems.size();

    }

    /**
     * Caches the image, title and description views of one inflated row.
     */
    public class FaqViewHolder extends RecyclerView.ViewHolder {

        public ImageView faqImage;
        public TextView titleView;
        public TextView descriptionView;

        public FaqViewHolder(View itemView) {
            super(itemView);

            faqImage = (ImageView) itemView.findViewById(R.id.faq_main_imageview_onerowitem);
            titleView = (TextView) itemView.findViewById(R.id.faq_main_title_textview);
            descriptionView = (TextView) itemView.findViewById(R.id.faq_main_description_textview);
        }
    }
}
