/*
 * Shows the signed-in user's card on the agri market's "me" tab. onCreateView binds the views and
 * sets up the profile and login buttons. onResume calls showUser each time, and showUser reads the
 * application's current user and switches every view between the guest layout and the signed-in
 * layout. onAttach requires the host to implement OnFragmentInteractionListener and throws
 * otherwise. onButtonPressed passes a uri on to that host.
 */
package com.welromex.content.ui.martargi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.object.User;
import com.welromex.content.ui.ProfileActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Locale;

/**
 * The "me" tab of the agri market: the signed-in user's avatar, name, contact and balance, with a
 * button to the profile screen. A guest sees a sign-in button instead.
 */
public class AgriMeFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    private ImageView mAvatarImageView;
    private TextView mNameTextView;
    private TextView mContactTextView;
    private TextView mBalanceTextView;
    private Button mProfileButton;
    private Button mLoginButton;

    public AgriMeFragment() {
        // Required empty public constructor
    }

    public static AgriMeFragment newInstance() {
        return new AgriMeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agri_me, container, false);
        mAvatarImageView = view.findViewById(R.id.avatar_imageView);
        mNameTextView = view.findViewById(R.id.name_textView);
        mContactTextView = view.findViewById(R.id.contact_textView);
        mBalanceTextView = view.findViewById(R.id.balance_textView);
        mProfileButton = view.findViewById(R.id.profile_button);
        mLoginButton = view.findViewById(R.id.login_button);

        // Button texts come from the application's translations, not from layout strings.
        mProfileButton.setText(NailSpaApplication.getInstance().getStringTranslated("profile"));
        mLoginButton.setText(NailSpaApplication.getInstance().getStringTranslated("login"));
        mProfileButton.setOnClickListener(v -> startActivity(new Intent(getActivity(), ProfileActivity.class)));
        // Shown only to guests; showUser hides it once a user is signed in.
        mLoginButton.setOnClickListener(v -> NavigationUtils.moveToLogin(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user may have signed in, out or edited the profile in another screen.
        showUser();
    }

    private void showUser() {
        // A null user means a guest, and the rest of the method is skipped.
        User user = NailSpaApplication.getInstance().getUser_2();
        if (user == null) {
            mAvatarImageView.setImageResource(R.mipmap.ic_launcher);
            mNameTextView.setText(NailSpaApplication.getInstance().getStringTranslated("guest"));
            // Each branch sets every view's visibility, because the same views stay across
            // resumes; without this, a switch from signed in to guest would leave stale rows
            // showing.
            mContactTextView.setVisibility(View.GONE);
            mBalanceTextView.setVisibility(View.GONE);
            mProfileButton.setVisibility(View.GONE);
            mLoginButton.setVisibility(View.VISIBLE);
            return;
        }
        // A missing or malformed avatar URL falls back to the launcher icon without calling
        // Picasso; a failed load also shows that icon.
        if (URLUtil.isValidUrl(user.getAvatarUrl())) {
            Picasso.get().load(user.getAvatarUrl()).error(R.mipmap.ic_launcher).into(mAvatarImageView);
        } else {
            mAvatarImageView.setImageResource(R.mipmap.ic_launcher);
        }
        mNameTextView.setText(user.getFullName());
        // The phone is preferred. An empty phone falls back to the email, and if both are empty
        // the row is hidden.
        String contact = TextUtils.isEmpty(user.getPhone()) ? user.getEmail() : user.getPhone();
        mContactTextView.setVisibility(TextUtils.isEmpty(contact) ? View.GONE : View.VISIBLE);
        mContactTextView.setText(contact);
        mBalanceTextView.setVisibility(View.VISIBLE);
        // Shows the translated "balance" label followed by the user's formatted balance.
        mBalanceTextView.setText(String.format(Locale.getDefault(), "%s: %s",
                NailSpaApplication.getInstance().getStringTranslated("balance"), user.getBalanceFormated()));
        mProfileButton.setVisibility(View.VISIBLE);
        mLoginButton.setVisibility(View.GONE);
    }

    public void onButtonPressed(Uri uri) {
        // Does nothing once the fragment is detached and the listener has been cleared.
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
            // Attaching to a host that does not implement the interface fails at once.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
