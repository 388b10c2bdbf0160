/*
 * Adapts a list of promotions to rows showing an image, title, date range and description. The
 * list is kept as the reference passed in, so its owner changes the contents and then notifies
 * this adapter.
 */
package com.welromex.content.ui.martargi;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.PromotionResponse;
import com.welromex.nailsandspa.R;

import java.text.ParseException;
import java.util.List;

public class AgriSalesAdapter extends RecyclerView.Adapter<AgriSalesAdapter.ViewHolder> {

  public List<PromotionResponse.Promotion> list;

  public AgriSalesAdapter(List<PromotionResponse.Promotion> list) {
    this.list = list;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    View v = LayoutInflater.from(viewGroup.getContext())
                           .inflate(R.layout.list_item_agri_sales, viewGroup, false);
    return new ViewHolder(v);
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
    PromotionResponse.Promotion promotion = list.get(position);
    // An image is requested only for a valid URL. Otherwise no load is made and the image is cleared.
    if (URLUtil.isValidUrl(promotion.picture)) {
      Picasso.get().load(promotion.picture).into(viewHolder.iv);
    } else {
      // Cancelling matters for a recycled row, because an earlier row's pending load could
      // otherwise finish into this image view.
      Picasso.get().cancelRequest(viewHolder.iv);
      viewHolder.iv.setImageDrawable(null);
    }
    viewHolder.tvTitle.setText(promotion.name);
    // The raw server strings are the fallback. Each date is converted from year-month-day to
    // day.month.year. If a parse fails, a date already converted keeps its new form and the rest
    // stay raw, so a bad expiry date still leaves a formatted start date.
    String startDate = promotion.start_date;
    String expiredDate = promotion.expired_date;
    try {
      startDate = Utils
          .formatDateString(promotion.start_date, "yyyy-MM-dd", "dd.MM.yyyy");
      expiredDate = Utils
          .formatDateString(promotion.expired_date, "yyyy-MM-dd", "dd.MM.yyyy");
    } catch (ParseException e) {
      e.printStackTrace();
    }

    viewHolder.tvTime.setText(startDate.concat(" - ").concat(expiredDate));
    // A missing description shows as empty text instead of the recycled row's old text.
    viewHolder.tvContent.setText((promotion.description == null ? "" : promotion.description));
  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  class ViewHolder extends RecyclerView.ViewHolder {
    ImageView iv;
    TextView tvTitle;
    TextView tvTime;
    TextView tvContent;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      iv = itemView.findViewById(R.id.imageView);
      tvTitle = itemView.findViewById(R.id.tv_title);
      tvTime = itemView.findViewById(R.id.tv_time);
      tvContent = itemView.findViewById(R.id.tv_content);
    }
  }
}
