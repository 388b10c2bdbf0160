/*
 * Shows the signed-in user's bookmarks as a vertical list of shops and products, reading every row
 * straight from the application-wide mBookmarks list rather than from a copy held by the adapter.
 * Once the activity is created, the list is wired to the adapter. Only when that shared list is
 * empty are the bookmarks fetched over Retrofit, and the result replaces the shared list. onResume
 * redraws from whatever the shared list holds at that moment. Tapping a row opens the shop or
 * product detail screen, chosen by the row's shop id. A hosting context that implements the
 * listener interface receives URIs through onButtonPressed.
 */
package com.welromex.content.ui.saigontaste.newui.bookmark;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.saigontaste.newui.productdetail.SaigonTasteProductDetailActivity;
import com.welromex.content.ui.saigontaste.newui.shop.ShopDetailActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaigonTasteBookmarkFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * The adapter holds no data of its own, since its item count and rows come from the
     * application's mBookmarks. Any change to that list therefore needs a notifyDataSetChanged
     * call before it shows.
     */
    private BookmarkAdapter bookmarkAdapter = new BookmarkAdapter();

    /**
     * Set in onAttach only when the context implements the interface, and cleared in onDetach. It
     * is null whenever the fragment is detached or the host does not implement the interface.
     */
    private OnFragmentInteractionListener mListener;

    public SaigonTasteBookmarkFragment() {}

    public static SaigonTasteBookmarkFragment newInstance() {
        return new SaigonTasteBookmarkFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_saigon_taste_bookmark, container, false);
        // Only the reference is kept here; the layout manager and adapter are set later in
        // onActivityCreated, which runs after this view exists.
        recyclerView = view.findViewById(R.id.rv);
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
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(bookmarkAdapter);

        // Fetching only when the shared list is empty means bookmarks already loaded elsewhere,
        // such as by the base data request, are shown without a second call. A user with no
        // bookmarks gets a new request each time.
        if (NailSpaApplication.getInstance().mBookmarks.isEmpty()) {
            getBookmarks();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the shared list's current contents on every resume, because the list lives
        // on the application object and the adapter does not watch it.
        bookmarkAdapter.notifyDataSetChanged();
    }

    /**
     * The user id is user_2's id when user_2 is present, or the "lg_user_id" preference (default
     * 0) when it is absent or its getId throws. Any exception in the outer block ends the method
     * without a request. An id of 0 or less also sends nothing, for example for a user with no
     * stored id.
     */
    private void getBookmarks() {
        int userId;
        try {
            if (NailSpaApplication.getInstance().getUser_2() == null) {
                userId = Utils.getSharedPreferences(getContext()).getInt("lg_user_id", 0);
            } else {
                try {
                    userId = NailSpaApplication.getInstance().getUser_2().getId();
                } catch (Exception e) {
                    // Fall back to the stored user id
                    userId = Utils.getSharedPreferences(getContext()).getInt("lg_user_id", 0);
                }
            }
        } catch (Exception e) {
            return;
        }
        if (userId > 0) {
            // A successful result replaces the shared list's contents wholesale (clear, then
            // addAll) and redraws. An unsuccessful HTTP status, a success flag of false or a
            // network failure leaves both the list and the screen unchanged.
            RetrofitAPI.getInstance(getActivity()).getBookmarks(APIs.getApplicationId(getActivity()), userId).enqueue(new Callback<Bookmark.Response>() {
                @Override
                public void onResponse(Call<Bookmark.Response> call, Response<Bookmark.Response> response) {
                    if (response.isSuccessful()) {
                        if (response.body().success) {
                            NailSpaApplication.getInstance().mBookmarks.clear();
                            NailSpaApplication.getInstance().mBookmarks.addAll(response.body().data);
                            bookmarkAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Bookmark.Response> call, Throwable t) {

                }
            });
        }
    }

    private class BookmarkAdapter extends RecyclerView.Adapter<BookmarkHolder> {

        @NonNull
        @Override
        public BookmarkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BookmarkHolder(LayoutInflater.from(getActivity()).inflate(R.layout.list_item_saigon_taste_bookmark, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BookmarkHolder holder, int position) {
            Bookmark bookmark = NailSpaApplication.getInstance().mBookmarks.get(position);
            // A positive shop_id marks a shop bookmark; anything else, including 0, is bound as a
            // product.
            if (bookmark.shop_id > 0) {
                Picasso.get().load(bookmark.shop_picture).into(holder.logoImage);
                holder.nameTextView.setText(bookmark.shop_name);
                holder.descriptionView.setText(bookmark.shop_address);
                // The created string is parsed by Utils.getDate, and its millisecond value is
                // given to the relative-time view.
                holder.timeTextView.setReferenceTime(Utils.getDate(bookmark.created).getTime());
            } else {
                Picasso.get().load(bookmark.product_picture).into(holder.logoImage);
                holder.nameTextView.setText(bookmark.product_name);
                if (bookmark.product_description != null) {
                    holder.descriptionView.setText(Utils.fromHtml(bookmark.product_description));
                } else {
                    // Clearing the text matters because holders are reused; otherwise a recycled
                    // row would keep the previous item's description.
                    holder.descriptionView.setText("");
                }
                holder.timeTextView.setReferenceTime(Utils.getDate(bookmark.created).getTime());
            }
        }

        @Override
        public int getItemCount() {
            return NailSpaApplication.getInstance().mBookmarks.size();
        }
    }

    private class BookmarkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView logoImage;
        TextView nameTextView;
        TextView descriptionView;
        RelativeTimeTextView timeTextView;

        BookmarkHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            logoImage = itemView.findViewById(R.id.iv);
            nameTextView = itemView.findViewById(R.id.tv_name);
            descriptionView = itemView.findViewById(R.id.tv_address);
            timeTextView = itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION is reported while a row is being removed or before a layout pass catches
            // up, and indexing the shared list with it would fail.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Bookmark bookmark = NailSpaApplication.getInstance().mBookmarks.get(position);
            if (bookmark.shop_id > 0) {
                Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                intent.putExtra(ShopDetailActivity.SHOP_NAME, bookmark.shop_name);
                intent.putExtra(ShopDetailActivity.SHOP_ID, bookmark.shop_id);
                intent.putExtra(ShopDetailActivity.SHOP_PICTURE, bookmark.shop_picture);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), SaigonTasteProductDetailActivity.class);
                // Product rows pass the bookmark converted by toService() under the "service" key,
                // while shop rows pass name, id and picture as separate extras.
                intent.putExtra("service", bookmark.toService());
                startActivity(intent);
            }
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
