/*
 * Fetches the tenant users from the server through Retrofit and shows them in a RecyclerView,
 * grouped into a favorites section, a "#" section for names starting with a symbol, and one
 * section per initial, each led by a header row that stays pinned while scrolling and can be
 * reached from a letter sidebar. onViewCreated sets up the list and starts the first fetch. A
 * successful response is either sorted by a background task and handed to a new adapter on the UI
 * thread, or searched for one tenant id, which is then opened. The sectioned list is shared with
 * the application object as mClients. Importing phone contacts goes through a permission check and
 * ImportContactsActivity, and its result triggers a reload.
 */
package com.welromex.content.ui.mobilepos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.solart.turbo.BaseTurboAdapter;
import cc.solart.turbo.BaseViewHolder;
import cc.solart.wave.WaveSideBarView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.object.User.Tenant;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.PinnedHeaderDecoration;
import com.welromex.content.ui.customview.StatusView;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClientsFragment extends Fragment {

	/**
	 * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
	 */
	private OnFragmentInteractionListener mListener;

	/**
	 * Same list object as NailSpaApplication.mClients, so other code reading mClients sees the
	 * sorted list, header entries included.
	 */
	private List<User.Tenant> mTenantUsers;

	private RecyclerView mClientsRecyclerView;

	private StatusView mStatusView;

	private WaveSideBarView mSideBarView;

	/**
	 * Null until the first list has been sorted, which is why the sidebar listener checks it.
	 */
	private ContactAdapter mContactAdapter;

	public ClientsFragment() {
	}

	public static ClientsFragment newInstance() {
		ClientsFragment fragment = new ClientsFragment();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clients, container, false);
		return view;
	}

	/**
	 * Does nothing while detached, because mListener is null then.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	/**
	 * The host must implement OnFragmentInteractionListener, or attaching fails with a
	 * RuntimeException.
	 */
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
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mClientsRecyclerView = (RecyclerView) view.findViewById(R.id.clients_recyclerView);
		mStatusView = (StatusView) view.findViewById(R.id.status_view);
		mSideBarView = (WaveSideBarView) view.findViewById(R.id.side_view);

		initContactListView();
		getTenantUserList();

		// Registers this fragment with the host so ClientsActivity or POSActivity can call back
		// into it.
		if (getActivity() instanceof ClientsActivity) {
			((ClientsActivity)getActivity()).mClientsFragment = this;
		} else if (getActivity() instanceof POSActivity) {
			((POSActivity)getActivity()).mClientsFragment = this;
		}
	}

	private void initContactListView() {

		// Replaces the application-wide list with a fresh one, so each new view starts from an
		// empty shared list.
		NailSpaApplication.getInstance().mClients = new ArrayList<>();
		mTenantUsers = NailSpaApplication.getInstance().mClients;

		mClientsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		PinnedHeaderDecoration mPinnedHeaderDecoration = new PinnedHeaderDecoration();
		// Rows whose type is 1, the section headers, stick to the top of the list while their
		// section is on screen.
		mPinnedHeaderDecoration.registerTypePinnedHeader(1, (parent, adapterPosition) -> true);
		mClientsRecyclerView.addItemDecoration(mPinnedHeaderDecoration);

		mSideBarView.setOnTouchLetterChangeListener(s -> {
			// this method will be called when touch letter change
			// s 改变之后的值
			if (mContactAdapter != null && mClientsRecyclerView != null) {
				// getLetterPosition returns -1 when no header matches, and the scroll is skipped
				// in that case.
				final int position = mContactAdapter.getLetterPosition(s);
				if (position != -1) {
					mClientsRecyclerView.scrollToPosition(position);
					LinearLayoutManager mLayoutManager = (LinearLayoutManager) mClientsRecyclerView.getLayoutManager();
					// Scrolling again with offset 0 puts the header row at the very top, not just
					// somewhere on screen.
					mLayoutManager.scrollToPositionWithOffset(position, 0);
				}
			}
		});
	}

	/**
	 * Opens the import screen at once when READ_CONTACTS is already granted, and otherwise only
	 * after the user grants it.
	 */
	public void checkAndRequestContactPermission() {

		if (ActivityCompat.checkSelfPermission(getActivity(),
				android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

			Nammu.askForPermission(getActivity(), android.Manifest.permission.READ_CONTACTS, new PermissionCallback() {
				@Override
				public void permissionGranted() {
                    moveImportContact();
				}

				// Refusal leaves the screen as it is.
				@Override
				public void permissionRefused() {

				}
			});

		} else {
			moveImportContact();
		}
	}

	/**
	 * Handles only a successful return from the import screen started with request code 111.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
			// In select mode the user is asked whether to pick the newly imported client or only
			// refresh the list.
			if (getActivity() instanceof ClientsActivity && ((ClientsActivity)getActivity()).isSelectType) {
				Utils.showDialogYesNo(getActivity(), NailSpaApplication.getInstance().getStringTranslated("select_new_client"),
						NailSpaApplication.getInstance().getStringTranslated("select_new_client_description"), (dialog, which) -> {
							// A missing or zero tenant_id reloads nothing.
							int user_id = data.getIntExtra("tenant_id", 0);
							if (user_id != 0) {
								getTenantUserList(user_id);
							}
						}, (dialog, which) -> {
							getTenantUserList();
						});
			} else {
				getTenantUserList();
			}
		}
	}

	private void moveImportContact() {
		Intent intent = new Intent(getActivity(), ImportContactsActivity.class);
		startActivityForResult(intent, 111);
	}

	/**
	 * An id of 0 means no tenant is being looked for, so the full list is rebuilt.
	 */
	public void getTenantUserList() {
		this.getTenantUserList(0);
	}

	/**
	 * A nonzero user_id does not rebuild the list: each tenant in the response with that id is
	 * opened, and the list on screen is left unchanged.
	 */
	public void getTenantUserList(int user_id) {

		showLoading();

		RetrofitAPI.getInstance(getActivity())
				.getTenantUsers(APIs.getApplicationId(getActivity()))
				.enqueue(new Callback<User.Tenant.Response>() {
					@Override
					public void onResponse(Call<User.Tenant.Response> call, Response<User.Tenant.Response> response) {

						if (response.isSuccessful()) {
							// A successful call with an empty data list counts as "empty", not as
							// an error.
							if (response.body().success && !response.body().data.isEmpty()) {
								if (user_id != 0) {
									for (Tenant tenant : response.body().data) {
										if (tenant.user_id == user_id) {
											if (getActivity() instanceof ClientsActivity) {
												((ClientsActivity)getActivity()).viewOrSelectClient(tenant);
											} else if (getActivity() instanceof POSActivity) {
												tenant.viewDetail(getActivity(), User.Tenant.REQUEST_EDIT);
											}
										}
									}
									// The loading view is hidden even when no tenant matched the
									// id.
									mStatusView.setVisibility(View.GONE);
								} else {
									// The response list is passed in directly and is trimmed by
									// the task while it sorts.
									new ProcessTenantListAsyncTask(response.body().data).execute();
								}
							} else {
								showEmptyOrErrorTenantUsers(true);
							}
						} else {
							// HTTP errors and network failures both show the retry state.
							showEmptyOrErrorTenantUsers(false);
						}
					}

					@Override
					public void onFailure(Call<User.Tenant.Response> call, Throwable t) {
						showEmptyOrErrorTenantUsers(false);
					}
				});
	}

	/**
	 * Clearing the click handler stops a retry tap left over from an earlier error from starting a
	 * second request during loading.
	 */
	private void showLoading() {
		mStatusView.setVisibility(View.VISIBLE);
		mStatusView.setStatusText("");
		mStatusView.setOnClick(null);
	}

	private void showEmptyOrErrorTenantUsers(boolean empty) {
		if (empty) {
			mStatusView.setShowProgressBar(View.GONE);
			mStatusView.setStatusText(NailSpaApplication.getInstance().getStringTranslated("tenant_user_empty"));
		} else {
			mStatusView.setShowProgressBar(View.GONE);
			mStatusView.setIconDrawable(com.welromex.saigontaste.R.drawable.ic_retry_gray);
			// Tapping the status view restarts a full reload.
			mStatusView.setOnClick(view -> {
				getTenantUserList();
			});
			mStatusView.setStatusText(NailSpaApplication.getInstance().getStringTranslated("can_not_get_client_list_from_server"));
		}
	}

	// Builds the sectioned list: favorites first, then names starting with a special character, then by first letter
	private class ProcessTenantListAsyncTask extends AsyncTask<Void, Void, Void> {

		/**
		 * The response's list; favorites and symbol names are removed from it as they are placed,
		 * so only letter-section tenants are left for the last loop.
		 */
		private List<User.Tenant> tenants;

		private final List<User.Tenant> sortedTenants = new ArrayList<>();

		ProcessTenantListAsyncTask(List<User.Tenant> listData) {
			this.tenants = listData;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... voids) {

			// Built into the task's own list; the shared list is refilled on the UI thread.
			for (Tenant tenant : tenants) {
				if (tenant.isFavorite()) {
					// The list holds only favorites at this point, so it is empty only before the
					// first favorite, and the favorites header is added once.
					if (sortedTenants.isEmpty()) {
						sortedTenants.add(new User.Tenant(NailSpaApplication.resources.getString(R.string.favorites)));
					}
					sortedTenants.add(tenant);
				}
			}

			// Removal goes by equals on the response list; the header entry is not in that list.
			for (Tenant tenant : sortedTenants) {
				tenants.remove(tenant);
			}

			// Matches one character that is not an ASCII letter, digit or space, ignoring case;
			// "@nna" and "Émile" go to "#", while "7 Nails" gets its own "7" section.
			Pattern p = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
			ArrayList<Tenant> symbolTenants = new ArrayList<>();
			for (Tenant tenant : tenants) {
				if (tenant.fullname != null && !tenant.fullname.isEmpty()) {
					String s = tenant.fullname.substring(0, 1);
					Matcher m = p.matcher(s);
					if (m.find()) {
						symbolTenants.add(tenant);
					}
				}
			}

			// The "#" header is added only when at least one symbol name exists.
			if (!symbolTenants.isEmpty()) {
				sortedTenants.add(new User.Tenant("#"));
				for (Tenant tenant : symbolTenants) {
					sortedTenants.add(tenant);
					tenants.remove(tenant);
				}
			}

			// Nothing is sorted here: a header is added each time the initial differs, ignoring
			// case, from the previous tenant's initial, so the grouping depends on the order the
			// server sends. For "Anna", "adam", "Bob" this gives header "A", Anna, adam, header
			// "B", Bob. Tenants with a null or empty name are left out of this section.
			String lastInitial = "";
			for (Tenant tenant : tenants) {
				if (tenant.fullname != null && !tenant.fullname.isEmpty()) {
					String s = tenant.fullname.substring(0, 1);
					if (!s.equalsIgnoreCase(lastInitial)) {
						sortedTenants.add(new User.Tenant(s));
						lastInitial = s;
					}
					sortedTenants.add(tenant);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			// Refilled in place so the shared mClients reference stays valid; this runs even if
			// the fragment has been detached.
			mTenantUsers.clear();
			mTenantUsers.addAll(sortedTenants);

			// Without an activity there is no context for the adapter, so the view is not updated.
			if (getActivity() == null) {
				return;
			}

			mContactAdapter = new ContactAdapter(getActivity(), mTenantUsers);

			mClientsRecyclerView.setAdapter(mContactAdapter);
			mStatusView.setVisibility(View.GONE);
		}
	}


	private class ContactAdapter extends BaseTurboAdapter<Tenant, BaseViewHolder> {

		ContactAdapter(Context context, List<Tenant> data) {
			super(context, data);
		}

		/**
		 * Header entries report type 1, the type the pinned decoration and getLetterPosition look
		 * for.
		 */
		@Override
		protected int getDefItemViewType(int position) {
			return getItem(position).getType();
		}

		@Override
		protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
			// Type 0 gets a contact row, and any other type gets a header row.
			if (viewType == 0) {
				return new ContactHolder(inflateItemView(R.layout.list_item_tenant_user, parent));
			} else {
				return new ContactPinnedHolder(inflateItemView(R.layout.list_item_tenant_user_pinned_header, parent));
			}
		}

		@Override
		protected void convert(BaseViewHolder viewHolder, Tenant tenant) {

			if (viewHolder instanceof ContactHolder) {
				ContactHolder holder = ((ContactHolder)viewHolder);

				holder.contactNameTextView.setText(tenant.fullname);

				// Avatars are loaded only for a non-empty URL, and the outline icon is shown if
				// the load fails.
				if(tenant.avatar != null && !tenant.avatar.isEmpty()) {
					Picasso.get()
							.load(tenant.avatar)
							.fit()
							.centerInside()
							.error(com.welromex.saigontaste.R.drawable.ic_avatar_outline_gray1)
							.into(holder.avatar_imageView);
				}

			} else {
				// A header entry's fullname holds its section label, and the row shows its first
				// character.
				String name = tenant.fullname.substring(0, 1);
				ContactPinnedHolder holder = (ContactPinnedHolder)viewHolder;
				holder.contactTipTextView.setText(name);
			}
		}

		/**
		 * A linear scan that returns the index of the first header whose label equals the letter
		 * exactly, case included, or -1.
		 */
		int getLetterPosition(String letter) {
			for (int i = 0; i < getData().size(); i++) {
				if (getData().get(i).getType() == 1 && getData().get(i).fullname.equals(letter)) {
					return i;
				}
			}
			return -1;
		}

		class ContactHolder extends cc.solart.turbo.BaseViewHolder implements View.OnClickListener {
			TextView contactNameTextView;
			ImageView avatar_imageView;

			ContactHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				contactNameTextView = (TextView)findViewById(R.id.contact_name_textView);
				avatar_imageView = (ImageView)findViewById(R.id.avatar_imageView);
			}

			@Override
			public void onClick(View view) {
				// The position is NO_POSITION while the row is being removed or rebound, and the
				// tap is then ignored.
				if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
				if (getActivity() instanceof ClientsActivity) {
					((ClientsActivity)getActivity()).viewOrSelectClient(mTenantUsers.get(getAdapterPosition()));
				} else if (getActivity() instanceof POSActivity) {
					// The index into mTenantUsers is valid because the adapter was built on that
					// same list.
					mTenantUsers.get(getAdapterPosition()).viewDetail(getActivity(), User.Tenant.REQUEST_EDIT);
				}
			}
		}

		class ContactPinnedHolder extends cc.solart.turbo.BaseViewHolder {

			TextView contactTipTextView;

			ContactPinnedHolder(View itemView) {
				super(itemView);
				contactTipTextView = (TextView)findViewById(R.id.contact_tip);
			}
		}
	}



	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
}
