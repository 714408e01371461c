/*
 * Renders one RecyclerView row per POI category, each holding the category name, a horizontally
 * scrolling nested RecyclerView of that category's POIs, and a "see more" view. bindCategory
 * builds a fresh PoiCardAdapter and LinearLayoutManager for the nested list on every bind. It
 * passes the POI data, category name, context, row layout and guide slug. Tapping "see more"
 * starts POIsCategoryGridActivity with the whole category and the guide slug.
 */
package com.belreria.toureazy.main.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.explore.POIsCategoryGridActivity;
import com.belreria.toureazy.main.explore.models.PoiCategory;

import java.util.List;

public class PoiCategoryAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<PoiCategory> categories;
	/**
	 * Overwritten on every bind, so it refers only to the adapter of the most recently bound
	 * category.
	 */
	private PoiCardAdapter poiAdapter;
	private String guideSlug;

	public PoiCategoryAdapter(List<PoiCategory> categories, Context context, String guideSlug) {
									   this.categories = categories;
										 this.context = context;
										 this.guideSlug = guideSlug;
								}

	public CategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_category_one_row_item, parent, false);
		return new CategoryViewHolder(view);
	}

	public void bindCategory(CategoryViewHolder holder, final int position) {

		// Final so the click listener captures the category bound at this position.
		final PoiCategory category = categories.get(position);

		holder.nameView.setText(category.getCategory());

		poiAdapter = new PoiCardAdapter(category.getPoiData(), category.getCategory(), context, R.layout.poi_one_row_item, guideSlug);
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		holder.poisRecycler.setLayoutManager(layoutManager);
		// With nested scrolling disabled, the inner list does not dispatch its scroll events to an
		// enclosing scrolling parent.
		holder.poisRecycler.setNestedScrollingEnabled(false);
		holder.poisRecycler.setAdapter(poiAdapter);

		holder.seeMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detailIntent = new Intent(context, POIsCategoryGridActivity.class);
				// This flag lets startActivity work from a context that may not be an Activity.
				detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				detailIntent.putExtra("poicategorydata", category);
				// The receiving activity reads the category under "poicategorydata" and the slug
				// under "GUIDE_SLUG", so these keys must stay in step with it.
				detailIntent.putExtra("GUIDE_SLUG", guideSlug);
				context.startActivity(detailIntent);
				}
			});

	}
	

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindCategory((CategoryViewHolder)holder, position);
	}

	@Override
	public int getItemCount() {
		return categories.size();
	}

	public class CategoryViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;
		public TextView seeMoreView;
		public RecyclerView poisRecycler;

		public CategoryViewHolder(View itemView) {
			super(itemView);

			nameView = (TextView)itemView.findViewById(R.id.name_poi_category_one_row_item);
			seeMoreView = (TextView)itemView.findViewById(R.id.seemore_poi_category_one_row_item);
			poisRecycler = (RecyclerView)itemView.findViewById(R.id.inner_pois_recyclerview_one_row_item);
		}

	}
}
