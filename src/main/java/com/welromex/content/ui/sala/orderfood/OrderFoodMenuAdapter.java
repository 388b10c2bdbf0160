/*
 * Shows a list of daily menu items as RecyclerView rows, each with a name, an image loaded through
 * Picasso and a "selected" marker. Binding decides whether to show the marker from the item's
 * user_order and its status. Taps on a row or on its info button go to the listener, together with
 * the menu item at the holder's current adapter position. The adapter keeps the list it was given
 * rather than copying it, so binding and click handling both index that same list.
 */
package com.welromex.content.ui.sala.orderfood;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.welromex.content.ui.sala.orderfood.object.OrderFoodDailyMenu;
import com.welromex.nailsandspa.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class OrderFoodMenuAdapter extends RecyclerView.Adapter<OrderFoodMenuAdapter.OrderFoodMenuHolder> {

	/**
	 * Indexed by adapter position, both when binding a row and when a holder handles a click.
	 */
	private List<OrderFoodDailyMenu.Menu> menus;
	private Context context;
	private OrderFoodClickedListener listener;

	public OrderFoodMenuAdapter(Context context,
	                            List<OrderFoodDailyMenu.Menu> menus,
	                            OrderFoodClickedListener listener) {
		this.context = context;
		this.menus = menus;
		this.listener = listener;
	}

	@Override
	public OrderFoodMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The parent is passed so the row gets its layout params, but attachToRoot is false
		// because RecyclerView attaches the row itself.
		return new OrderFoodMenuHolder(LayoutInflater.from(context)
				                               .inflate(R.layout.list_item_food_selector, parent, false));
	}

	@Override
	public void onBindViewHolder(OrderFoodMenuHolder holder, int position) {
		OrderFoodDailyMenu.Menu menu = menus.get(position);
		holder.nameTextView.setText(menu.name);
		Picasso.get()
				.load(menu.picture)
				.fit().centerCrop()
				.into(holder.imageView);

		// The marker and a 10f border show only when an order exists and its status is not 2. Both
		// other cases reset visibility and border width because holders are recycled; otherwise a
		// row last bound as selected would keep its border.
		if (menu.user_order != null) {
			if (menu.user_order.status != 2) {
				holder.selectedTextView.setVisibility(View.VISIBLE);
				holder.imageView.setBorderWidth(10f);
			} else {
				holder.selectedTextView.setVisibility(View.GONE);
				holder.imageView.setBorderWidth(0f);
			}
		} else {
			holder.selectedTextView.setVisibility(View.GONE);
			holder.imageView.setBorderWidth(0f);
		}
	}

	@Override
	public int getItemCount() {
		return menus.size();
	}

	public class OrderFoodMenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		/**
		 * Captures the adapter's listener when the holder is built, through a weak reference.
		 */
		private WeakReference<OrderFoodClickedListener> listenerRef = new WeakReference<>(listener);
		RoundedImageView imageView;
		TextView nameTextView;
		ImageButton infoButton;
		TextView selectedTextView;

		public OrderFoodMenuHolder(View itemView) {
			super(itemView);
			this.imageView = itemView.findViewById(R.id.imageView);
			this.nameTextView = itemView.findViewById(R.id.name_textView);
			this.selectedTextView = itemView.findViewById(R.id.selected_textView);
			this.infoButton = itemView.findViewById(R.id.info_button);
			// The row and the info button share one handler, and onClick tells them apart by view
			// id.
			itemView.setOnClickListener(this);
			infoButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// The position is NO_POSITION while the holder is detached or its item is pending
			// removal; returning here avoids menus.get(-1).
			if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
			if (view.getId() == R.id.info_button) {
				listenerRef.get().viewDetail(menus.get(getAdapterPosition()));
			} else {
				listenerRef.get().foodClicked(menus.get(getAdapterPosition()));
			}
		}
	}

	/**
	 * Receives row taps through foodClicked and info-button taps through viewDetail, each with the
	 * menu item that was tapped.
	 */
	public interface OrderFoodClickedListener {
		void foodClicked(OrderFoodDailyMenu.Menu menu);

		void viewDetail(OrderFoodDailyMenu.Menu menu);
	}
}
