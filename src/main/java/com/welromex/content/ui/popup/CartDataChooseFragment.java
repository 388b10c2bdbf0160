/*
 * Shows a blurred dialog listing the carts passed to setMobileOrderBills and hands the tapped cart
 * to the host CashierActivity. onCreateDialog builds a ListView over those carts with
 * CartDataAdapter. A row tap goes through selectCart, which calls the activity's loadCartData and
 * then dismisses the dialog. The close button only dismisses. The overrides at the end tune the
 * blur: half-size capture, radius 3, action bar included, no dimming.
 */
package com.welromex.content.ui.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.welromex.content.adapter.CartDataAdapter;
import com.welromex.content.ui.loyalty.CashierActivity;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.List;

public class CartDataChooseFragment extends BlurDialogFragment {
	/**
	 * Carts shown in the list. It must be set through setMobileOrderBills before the dialog is
	 * created, because onCreateDialog reads it once.
	 */
	private List<CartData.Cart> mCarts;

	public static CartDataChooseFragment newInstance() {
		return new CartDataChooseFragment();
	}

	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void setMobileOrderBills(List<CartData.Cart> carts) {
		this.mCarts = carts;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_cart_data_choose_layout, null);
		ListView listView = dialogView.findViewById(R.id.staff_listView);
		// The fragment itself is passed to the adapter along with the activity and the cart list.
		listView.setAdapter(new CartDataAdapter(getActivity(), mCarts, this));
		Button closeDialogButton = dialogView.findViewById(R.id.close_dialog_btn);
		closeDialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissDialog();	
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				selectCart(position);
			}
			});
		builder.setView(dialogView);
		return builder.create();
	}

	/**
	 * Public, so it can be called from outside the list's own click listener. The position indexes
	 * mCarts directly, and the host activity must be a CashierActivity for the cast to succeed.
	 */
	public void selectCart(int position) {
		((CashierActivity) getActivity()).loadCartData(mCarts.get(position));
		dismissDialog();
	}

	private void dismissDialog() {
		dismiss();
	}

	@Override
	protected boolean isDebugEnable() {
		return false;
	}

	@Override
	protected boolean isActionBarBlurred() {
		return true;
	}

	@Override
	protected boolean isDimmingEnable() {
		return false;
	}

	@Override
	protected float getDownScaleFactor() {
		// The screen is captured at half size before blurring, which makes the blur cheaper.
		return 2.0f;
	}

	@Override
	protected int getBlurRadius() {
		return 3;
	}
}
