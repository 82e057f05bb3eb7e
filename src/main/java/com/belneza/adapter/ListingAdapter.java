/*
 * Binds Article rows to list item views for a ListView. getView inflates one of two row layouts,
 * chosen by showCategory, and caches the row's child views in a ViewHolder stored as the view's
 * tag, so recycled rows skip the lookups. It then fills in the date, load status, category, author
 * and title from the article at that position. Dates arrive in the database's text form and are
 * reformatted for display.
 */
package com.belneza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneza.kompasiana.R;
import com.belneza.pojo.Article;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The list passed to super is also kept in items, so getView and ArrayAdapter's count read the
 * same entries the caller fills.
 */
public class ListingAdapter extends ArrayAdapter<Article> {
	private Context context;
	private List<Article> items;
	/**
	 * Set once per adapter and never changed, so every row this adapter inflates uses the same
	 * layout.
	 */
	private Boolean showCategory;
	
	public ListingAdapter(Context context, List<Article> items,Boolean show) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		this.showCategory = show;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both formats are built on each call. Stored text in the database pattern is re-rendered
		// as day, short month name, year and hour:minute.
		SimpleDateFormat formatDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm");
		Date date = null;
		
		View v = convertView;
		ViewHolder holder;
		Article entry = items.get(position);
		// A null convertView means there is no row to recycle. A recycled view already carries its
		// holder, and its layout matches because showCategory is fixed.
		if(v==null){
		   LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   
		   if (showCategory) {
			   v = inflater.inflate(R.layout.listing_item_with_category, parent, false);
		   } else {
			   v = inflater.inflate(R.layout.listing_item_without_category, parent, false);
		   }
		   holder = new ViewHolder();
		   holder.container = v.findViewById(R.id.container);
		   holder.status = v.findViewById(R.id.status);
		   holder.category = v.findViewById(R.id.category);
		   holder.author = v.findViewById(R.id.author);
		   holder.date = v.findViewById(R.id.date);
		   holder.title = v.findViewById(R.id.title);
		   v.setTag(holder);
		} else {
		   holder = (ViewHolder)v.getTag();
		}
		
		// pub_date must be in the "yyyy-MM-dd HH:mm:ss" form that DatabaseHelper stores. If
		// parsing fails, the date is left blank.
		try {
			date = formatDB.parse(entry.getPubDate());
			holder.date.setText(format.format(date));
		} catch (ParseException e) {
			holder.date.setText("");
			e.printStackTrace();
		}
		
		//NOT LOADED YET
		if (entry.getContent()==null) {
			holder.status.setVisibility(View.VISIBLE);
		} else {
			holder.status.setVisibility(View.GONE);
		}
		
		holder.category.setText(entry.getCategory());
		holder.author.setText(entry.getAuthor());
		holder.title.setText(entry.getTitle());
		return v;
	}
	
	/**
	 * Holds the row's child views so that findViewById runs once per inflated row, not on every
	 * bind.
	 */
	class ViewHolder {
		LinearLayout container;
		LinearLayout status;
		TextView category;
		TextView author;
		TextView date;
		TextView title;
	}
}
