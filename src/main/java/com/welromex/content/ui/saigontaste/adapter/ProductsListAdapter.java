/*
 * Binds a list of Service items into product rows, one row per item, for a plain ListView-style
 * adapter. Each row shows a Picasso-loaded picture, name, formatted price and the selected count.
 * Plus and minus taps go to the OnQtyChange listener with the item and its position, and a picture
 * tap opens the product detail screen with the item as an extra. The list is the caller's own
 * instance, so reloadData removes from the caller's list as well.
 */
package com.welromex.content.ui.saigontaste.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.ui.saigontaste.newui.booking.OnQtyChange;
import com.welromex.content.ui.saigontaste.newui.productdetail.SaigonTasteProductDetailActivity;
import com.welromex.nailsandspa.R;

import java.util.List;

public class ProductsListAdapter extends BaseAdapter{
	private Context mContext;
	private OnQtyChange mInterface;
	private List<Service> mListData;

	/**
	 * Fetched once in the constructor from the given Context, so that Context must be able to
	 * supply the inflater service.
	 */
	private LayoutInflater inflater=null;
	
	public ProductsListAdapter(Context context, List<Service> listData, OnQtyChange listener) {
		this.mContext = context;
		this.mListData = listData;
		this.mInterface = listener;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Service getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is used only when a row is inflated; a recycled row swaps it for the
		// holder stored in its tag.
		ViewHolder holder = new ViewHolder();
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_coffee_row_item, parent, false);
			holder.img = (ImageView)convertView.findViewById(R.id.id_img);
			holder.tvName = (TextView)convertView.findViewById(R.id.name_textView);
			holder.tvPrices = (TextView)convertView.findViewById(R.id.price_textView);
			holder.tvQty = (TextView)convertView.findViewById(R.id.tv_qty_id);

			holder.btnSub = (ImageView)convertView.findViewById(R.id.img_minus_id);
			holder.btnAdd = (ImageView)convertView.findViewById(R.id.img_plus_id);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		Service service = mListData.get(position);
		String url = service.getPicture();
		// When there is no picture URL, any pending Picasso load is cancelled first, so a recycled
		// row cannot later receive the previous item's picture.
		if(url != null && !TextUtils.isEmpty(url)){
			Picasso.get().load(url).resize(360, 480).into(holder.img);
		}else{
			Picasso.get().cancelRequest(holder.img);
			holder.img.setImageDrawable(null);
		}
		holder.tvName.setText(service.getName());
		String prices = service.getPrice();
		// parseDouble throws on a null or non-numeric price string; a price of "25000" is
		// formatted by Utils and shown with the đ suffix.
		holder.tvPrices.setText(String.format("%s đ", Utils.formatNumber(Double.parseDouble(prices))));
		// The quantity text and the minus button appear only once at least one unit is selected,
		// and are hidden again at zero.
		if(service.getCountSelected() > 0){
			holder.tvQty.setText(String.valueOf(service.getCountSelected()));
			holder.tvQty.setVisibility(View.VISIBLE);
			holder.btnSub.setVisibility(View.VISIBLE);
		}else{
			holder.tvQty.setVisibility(View.GONE);
			holder.btnSub.setVisibility(View.GONE);
		}
		// Listeners are reset on every bind so that they use this row's current position rather
		// than the one from a recycled row.
		holder.btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mInterface.onAddProduct(mListData.get(position), position);
			}
		});
		holder.btnSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mInterface.onRemoveProduct(mListData.get(position), position);
			}
		});
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SaigonTasteProductDetailActivity.class);
				intent.putExtra("service", (Parcelable) mListData.get(position));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Removing an item shifts every later position down by one; notifyDataSetChanged rebinds the
	 * rows so their click listeners pick up the new positions.
	 */
	public void reloadData(int position){
		mListData.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Holds the looked-up child views for one row so that recycled rows skip findViewById.
	 */
	private class ViewHolder{
		private ImageView img;
		private TextView tvName, tvPrices, tvQty;
		private ImageView btnSub, btnAdd;
	}

}
