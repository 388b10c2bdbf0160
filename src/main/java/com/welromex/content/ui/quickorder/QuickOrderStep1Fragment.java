/*
 * Runs the first quick-order step, where the user picks services or edits quantities, and shows a
 * running item count and price total. The host activity's order object is read once the activity
 * exists. The fragment then picks one of two lists. Cart and edit orders get a sectioned list with
 * a sticky header and quantity buttons. Other orders get a flat list of top-level catalog
 * services, whose child adapters report back through the two notifyDataSetChanged methods. Every
 * quantity change recomputes the totals, and the next button passes the list back to the order
 * before the activity moves to a later step.
 */
package com.welromex.content.ui.quickorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.shared.stickyheader.SectioningAdapter;
import com.welromex.content.shared.stickyheader.StickyHeaderLayoutManager;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QuickOrderStep1Fragment extends Fragment {

	@BindView(R.id.products_recyclerView)
	RecyclerView mProductsRecyclerView;
	@BindView(R.id.total_label)
	TextView mTotalLabel;
	@BindView(R.id.total_textView)
	TextView mTotalTextView;
	@BindView(R.id.next_button)
	Button mNextButton;
	@BindView(R.id.count_items_textView)
	TextView mCountItemTextView;

	/**
	 * mServices is the list the adapters display and the totals are summed over; mServicesAll
	 * holds every top-level catalog service, so the show-selected filter can restore the full
	 * list.
	 */
	private List<Service> mServices, mServicesAll;
	/**
	 * Reset to 0 when the filter is toggled or the active child adapter is refreshed on scroll.
	 */
	public int mSelectingServiceId = 0;
	/**
	 * Index into mOderServicesChildAdapters of the child adapter being edited; -1 means none is
	 * active.
	 */
	public int mCurrentAdapter = -1;
	public List<OderServicesChildAdapter> mOderServicesChildAdapters = new ArrayList<>();
	public boolean mShowingOnlySelected = false;

	private OnFragmentInteractionListener mListener;
	private QuickOrder mQuickOrder;

	public static QuickOrderStep1Fragment newInstance() {
		QuickOrderStep1Fragment fragment = new QuickOrderStep1Fragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOderServicesChildAdapters = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_quick_oder_step1, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a CreateQuickOrderActivity, or this cast throws ClassCastException;
		// onAttach separately requires OnFragmentInteractionListener.
		mQuickOrder = ((CreateQuickOrderActivity) getActivity()).getQuickOder();
		if (mQuickOrder.services != null) {
			// Reuses the order's existing list, so initWidgets keeps these selections rather than
			// rebuilding from the catalog.
			mServices = mQuickOrder.services;
		}
		// Both calls write to views bound in onCreateView, so they must run after the view exists.
		translate();
		initWidgets();
	}

	@OnClick(R.id.next_button)
	public void nextStep() {
		// Hands the list back by reference, so the counts edited here are the ones later steps
		// read.
		mQuickOrder.services = mServices;
		// Supplier carts and saved carts (cartId > 0) skip step 2: they go to step 21 when
		// delivery applies, otherwise straight to step 3.
		if (mQuickOrder.isSupplierCart || mQuickOrder.cartId > 0) {
			if (mQuickOrder.haveDelivery) {
				((CreateQuickOrderActivity) getActivity()).showStep21Fragment();
			} else {
				((CreateQuickOrderActivity) getActivity()).showStep3Fragment();
			}
			return;
		}
		((CreateQuickOrderActivity) getActivity()).showStep2Fragment();
	}

	@OnClick(R.id.statistic_view)
	public void showSelectedItemOnly() {
		// The filter only acts in the flat catalog mode, where mServicesAll is set, and only when
		// the shown total is not the formatted zero, i.e. something is selected.
		if(!mTotalTextView.getText().toString().equalsIgnoreCase(formatTotal(0f)) && !mQuickOrder.isMainCart && !mQuickOrder.isSupplierCart && mServicesAll != null) {
			mSelectingServiceId = 0;
			if (mShowingOnlySelected) {
				// mServices is cleared and refilled in place because the adapter holds this same
				// list object rather than a copy.
				mServices.clear();
				for (Service service : mServicesAll) {
					mServices.add(service);
				}
				mShowingOnlySelected = false;
			} else {
				mServices.clear();
				// Keeps a parent if any of its children has a count above zero; the break stops it
				// from being added once per selected child.
				for (Service service : mServicesAll) {
					for (Service child : service.getChilds()) {
						if (child.getCountSelected() > 0) {
							mServices.add(service);
							break;
						}
					}
				}
				mShowingOnlySelected = true;
			}
			mProductsRecyclerView.getAdapter().notifyDataSetChanged();
		}
	}

	private void translate() {
		mTotalLabel.setText(String.format(Locale.getDefault(), "%s:", NailSpaApplication.getInstance().getStringTranslated("total")));
		mNextButton.setText(NailSpaApplication.getInstance().getStringTranslated("next"));
	}
	private void initWidgets() {
		// Cart and edit orders show the order's own services as sections of child items with
		// quantity controls; items can be deleted there.
		if (mQuickOrder.isMainCart || mQuickOrder.isSupplierCart || mQuickOrder.isEdit) {
			mServices = mQuickOrder.services;
			mProductsRecyclerView.setLayoutManager(new StickyHeaderLayoutManager());
			QuickOrderStep1Fragment.MyOrderAdapter adapter = new QuickOrderStep1Fragment.MyOrderAdapter();
			mProductsRecyclerView.setAdapter(adapter);
		} else {
			// Only top-level services (parentID 0) are listed; when the order already had
			// services, those stay displayed and only the full list for the filter is rebuilt.
			if (mServices == null) {
				mServices = new ArrayList<>();
				mServicesAll = new ArrayList<>();
				for (Service service : NailSpaApplication.getInstance().getServices()) {
					if (service.getParentID() == 0) {
						this.mServices.add(service);
						this.mServicesAll.add(service);
					}
				}
			} else {
				mServicesAll = new ArrayList<>();
				for (Service service : NailSpaApplication.getInstance().getServices()) {
					if (service.getParentID() == 0) {
						this.mServicesAll.add(service);
					}
				}
			}
			mProductsRecyclerView.setHasFixedSize(true);
			StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
			mProductsRecyclerView.setLayoutManager(layoutManager);
			OderServicesAdapter adapter = new OderServicesAdapter(getActivity(), this.mServices, QuickOrderStep1Fragment.this);
			mProductsRecyclerView.setAdapter(adapter);
		}

		// When a scroll starts or stops, the child adapter being edited is refreshed and released,
		// via the no-argument notifyDataSetChanged.
		mProductsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				notifyDataSetChanged();
			}
		});
		updateTotalView();
	}

	public void viewServiceDetail(Service service) {
		Intent intent = new Intent(getActivity(), ServiceDetailsActivity.class);
		intent.putExtra("service_json", new Gson().toJson(service));
		intent.putExtra("view_only", true);
		startActivity(intent);
	}

	public void notifyDataSetChanged(int position) {
		// Switching to a different child adapter refreshes the previous one first. For example,
		// with current 2, position 5 and six adapters, adapter 2 is refreshed and current becomes
		// 5; with current -1 it is just set.
		if (mCurrentAdapter != position && (mCurrentAdapter != -1 && mCurrentAdapter < mOderServicesChildAdapters.size())) {
			mOderServicesChildAdapters.get(mCurrentAdapter).notifyDataSetChanged();
      mCurrentAdapter = position;
		} else {
			mCurrentAdapter = position;
		}
		((CreateQuickOrderActivity) getActivity()).isEdited = true;
		updateTotalView();
	}

	public void notifyDataSetChanged() {
		// The bounds check guards against an index left over after the adapter list was rebuilt.
		if (mCurrentAdapter != -1 && mCurrentAdapter < mOderServicesChildAdapters.size()) {
			mSelectingServiceId = 0;
			mOderServicesChildAdapters.get(mCurrentAdapter).notifyDataSetChanged();
			mCurrentAdapter = -1;
		}
	}

	private void updateTotalView() {
		float totalPrice = 0;
		int countItem = 0;
		for (Service service : mServices) {
			for (Service child : service.getChilds()) {
				// The price is stored as a string, so an unparsable price throws
				// NumberFormatException here. Example: prices "12.5" x2 and "3" x1 give a total of
				// 28 and a count of 3.
				totalPrice += Float.parseFloat(child.getPrice()) * child.getCountSelected();
				countItem += child.getCountSelected();
			}
		}
		// With zero items selected, the next button is disabled, so an empty order cannot advance.
		mNextButton.setEnabled(countItem != 0);
		// A count of 0 or 1 uses the singular "product" key; 2 or more uses "products".
		mCountItemTextView.setText(String.format(Locale.getDefault(), "(%d %s)", countItem, NailSpaApplication.getInstance().getStringTranslated(countItem < 2 ? "product" : "products")));
		mTotalTextView.setText(formatTotal(totalPrice));
	}

	/**
	 * showSelectedItemOnly compares against this same formatting of 0, so both must stay in step.
	 */
	private static String formatTotal(float total) {
		return String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(total), NailSpaApplication.getInstance().mCurrencyUnit);
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	/**
	 * Maps each entry of mServices to a section whose items are its children; a header appears
	 * only when the parent has a non-empty name.
	 */
	class MyOrderAdapter extends SectioningAdapter {
		public class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
			TextView textView;

			public HeaderViewHolder(View itemView) {
				super(itemView);
				this.textView = (TextView)itemView.findViewById(R.id.textView);
			}
		}

		public class FooterViewHolder extends SectioningAdapter.FooterViewHolder {
			TextView textView;

			public FooterViewHolder(View itemView) {
				super(itemView);
				this.textView = (TextView)itemView.findViewById(R.id.textView);
			}
		}

		@Override
		public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
			View v = new View(parent.getContext());
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return new GhostHeaderViewHolder(v);
		}

		@Override
		public int getNumberOfSections() {
			// Deleting a section's last child also removes the parent, so every section counted
			// here has at least one item.
			return mServices.size();
		}

		@Override
		public int getNumberOfItemsInSection(int sectionIndex) {
			return mServices.get(sectionIndex).getChilds().size();
		}

		@Override
		public void onBindGhostHeaderViewHolder(GhostHeaderViewHolder viewHolder, int sectionIndex) {

		}

		@Override
		public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
			Service service = mServices.get(sectionIndex);
			String title = service.getName();
			((HeaderViewHolder) viewHolder).textView.setText(title);
		}

		@Override
		public void onBindFooterViewHolder(SectioningAdapter.FooterViewHolder viewHolder, int sectionIndex, int footerUserType) {
		}

		@Override
		public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
			Service service = mServices.get(sectionIndex).getChilds().get(itemIndex);
			ItemViewHolder vh = (ItemViewHolder) viewHolder;

			vh.mNameTextView.setText(service.getName());
			if (service.getPicture() != null && !service.getPicture().isEmpty()) {
				Picasso.get().load(service.getPicture()).fit().centerInside().into(vh.mPictureImageView);
			} else {
				Picasso.get().load(NailSpaApplication.getInstance().getCompanyProfile().logoUrl).fit().centerInside()
					.error(R.mipmap.ic_launcher)
					.into(vh.mPictureImageView);
			}
			vh.mPriceTextView.setText(String.format(Locale.getDefault(), "%s %s",
				Utils.formatNumber(Float.parseFloat(service.getPrice())),
				NailSpaApplication.getInstance().mCurrencyUnit
			));
			vh.mAmountTextView.setText(String.valueOf(service.getCountSelected()));
			// The minus button is disabled at a count of 1, so quantity can't go below 1 here;
			// removal goes through the delete button.
			if (service.getCountSelected() == 1) {
				vh.mDownButton.setEnabled(false);
			} else {
				vh.mDownButton.setEnabled(true);
			}
		}

		@Override
		public boolean doesSectionHaveFooter(int sectionIndex) {
			return !TextUtils.isEmpty("");
		}

		@Override
		public boolean doesSectionHaveHeader(int sectionIndex) {
			return !TextUtils.isEmpty(mServices.get(sectionIndex).getName());
		}

		@Override
		public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_order_item, parent, false);
			return new ItemViewHolder(v);
		}

		@Override
		public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_order_header, parent, false);
			return new HeaderViewHolder(v);
		}

		@Override
		public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_order_footer, parent, false);
			return new FooterViewHolder(v);
		}

		public class ItemViewHolder extends SectioningAdapter.ItemViewHolder implements View.OnClickListener {
			ImageView mPictureImageView;
			TextView mNameTextView, mPriceTextView, mAmountTextView;
			Button mDownButton, mUpButton, mDeleteButton;
			public ItemViewHolder(View itemView) {
				super(itemView);
				mPictureImageView = itemView.findViewById(R.id.avatar_imageView);
				mNameTextView = itemView.findViewById(R.id.name_textView);
				mPriceTextView = itemView.findViewById(R.id.price_textView);
				mAmountTextView = itemView.findViewById(R.id.amount_textView);
				mDownButton = itemView.findViewById(R.id.down_button);
				mUpButton = itemView.findViewById(R.id.up_button);
				mDeleteButton = itemView.findViewById(R.id.del_button);
				mDownButton.setOnClickListener(this);
				mUpButton.setOnClickListener(this);
				mDeleteButton.setOnClickListener(this);
				mPictureImageView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// The flat adapter position is turned into a section and item index, because the
				// data is nested parent-to-children.
				int adapterPosition = getAdapterPosition();
				int sectionIndex = getSectionForAdapterPosition(adapterPosition);
				int itemIndex = getPositionOfItemInSection(sectionIndex, adapterPosition);
				switch (v.getId()) {
					case R.id.avatar_imageView:
						viewServiceDetail(mServices.get(sectionIndex).getChilds().get(itemIndex));
						break;
					case R.id.del_button:
						Utils.showDialogYesNo(getActivity(), "", String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("confirm_delete_x"),
							mServices.get(sectionIndex).getChilds().get(itemIndex).getName()), (dialog, which) -> {
							mServices.get(sectionIndex).getChilds().remove(itemIndex);
							if (mServices.get(sectionIndex).getChilds().isEmpty()) {
								// An emptied parent is removed as a whole section rather than left
								// as a header with no items.
								mServices.remove(sectionIndex);
								notifySectionRemoved(sectionIndex);
							} else {
								notifySectionItemRemoved(sectionIndex, itemIndex);
							}
							updateTotalView();
						});
						break;
					case R.id.down_button:
						mServices.get(sectionIndex).getChilds().get(itemIndex).downCountSelected();
						// Only the changed row is redrawn, but the totals at the bottom are still
						// recomputed.
						notifySectionItemChanged(sectionIndex, itemIndex);
						updateTotalView();
						break;
					case R.id.up_button:
						mServices.get(sectionIndex).getChilds().get(itemIndex).upCountSelected();
						notifySectionItemChanged(sectionIndex, itemIndex);
						updateTotalView();
						break;
				}
			}
		}
	}
}
