/*
 * Shows one page of content in a WebView, with its settings passed as arguments through
 * newInstance and read back in onCreate. The startup flag picks the layout onCreateView inflates
 * and whether the title is shown. The about flag adds a block with the app version, QR codes and
 * store buttons for the company's store links, plus a tap-bar menu whose items open the company
 * website, email, Facebook page or a phone call. All company data comes from the CompanyProfile
 * held by NailSpaApplication. Content loads in onActivityCreated, after ButterKnife has bound the
 * views in onCreateView, and the host context must implement OnFragmentInteractionListener.
 */
package com.welromex.content.ui.fragment.menu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.michaldrabik.tapbarmenulib.TapBarMenu;
import com.welromex.content.Utilities.ConnectUtils;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.shared.generatecode.QRCodeEncoder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Locale;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class WebContentFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys written by newInstance and read by onCreate, so both sides must use the same
     * constants for the arguments to be found again when the fragment is recreated.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_ABOUT = "about";
    private static final String ARG_STARTUP = "startup";

    /**
     * Copies of the arguments, filled in onCreate and read later by onCreateView and
     * loadWebContent.
     */
    private String mTitle;
    private String mContent;
    private boolean mIsAbout;
    private boolean isStartup;

    /**
     * Each id below is looked up as required when the views are bound, so both layouts chosen in
     * onCreateView must contain all of them.
     */
    @BindView(R.id.title_textView)
    TextView mTitleTextView;
    @BindView(R.id.content_webView)
    WebView mContextWebView;
    @BindView(R.id.version_textView)
    TextView mVersionTextView;
    @BindView(R.id.google_play_view)
    View mGooglePlayView;
    @BindView(R.id.app_store_view)
    View mAppStoreView;
    @BindView(R.id.qr_google_play_imageView)
    ImageView mQRGooglePlayImageView;
    @BindView(R.id.qr_app_store_imageView)
    ImageView mQRAppStoreImageView;
    @BindView(R.id.about_extent_view)
    View mAboutView;
    @BindView(R.id.downloads_view)
    View mDownloadsView;
    @BindView(R.id.download_available_label)
    TextView mDownloadLabel;

    @BindView(R.id.tapBarMenu)
    TapBarMenu mTapBarMenu;
    @BindView(R.id.bottom_menu_view)
    RelativeLayout mBottomMenuView;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    public WebContentFragment() {
        // Required empty public constructor
    }

    /**
     * The four values are stored in the arguments Bundle rather than in fields, so the framework
     * can hand them back through getArguments after the fragment is recreated.
     */
    public static WebContentFragment newInstance(String title, String content, boolean isAbout, boolean isStartup) {
        WebContentFragment fragment = new WebContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        args.putBoolean(ARG_ABOUT, isAbout);
        args.putBoolean(ARG_STARTUP, isStartup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            mContent = getArguments().getString(ARG_CONTENT);
            mIsAbout = getArguments().getBoolean(ARG_ABOUT);
            isStartup = getArguments().getBoolean(ARG_STARTUP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = null;
        // When isStartup is true, fragment_web_content is used; otherwise the layout with the
        // bottom menu is used.
        if (isStartup) {
            view = inflater.inflate(R.layout.fragment_web_content, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_web_content_menu_bottom, container, false);
        }
        // Binding happens before the view is returned, so every @BindView field is set before
        // onActivityCreated calls loadWebContent.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Does nothing once the fragment is detached, because onDetach nulls the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so a host without the interface never reaches later code that
        // uses the listener.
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
        // By this point the views are bound and getView() returns the inflated layout, which
        // loadWebContent needs for its findViewById calls.
        loadWebContent();
    }

    @Override
    public void onClick(View v) {
        // Gets clicks only from the tap-bar menu and its four items, which are registered in
        // loadWebContent in about mode; any other id matches no case and is ignored.
        switch (v.getId()) {
            case R.id.tapBarMenu:
                onMenuButtonClick();
                break;
            case R.id.item_facebook_tabBarView:
            case R.id.item_web_tabBarView:
            case R.id.item_email_tabBarView:
            case R.id.item_call_tabBarView:
                onMenuItemClick(v);
                break;
        }
    }

    /**
     * Wired through the binding class with debouncing listeners; each button opens its own store
     * link from the company profile in a browser.
     */
    @OnClick({R.id.app_store_button, R.id.google_play_button})
    public void onClickStore(View view) {
        switch (view.getId()) {
            case R.id.google_play_button:
                ConnectUtils.openUrlWithBrowser(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getLinkOnGooglePlay());
                break;
            case R.id.app_store_button:
                ConnectUtils.openUrlWithBrowser(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getLinkOnAppleStore());
                break;
            default:
                break;
        }
    }



    private void loadWebContent() {
        // The title is shown only for the startup layout; in the other layout its visibility is
        // left as the layout sets it.
        if (isStartup) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(mTitle);
        }

        //check Google play, App store view
        if (mIsAbout) {

            mAboutView.setVisibility(View.VISIBLE);

            // The downloads block shows if either store link is non-empty; for example, an empty
            // Apple link with a Google Play link set still shows it, and the App Store part is
            // hidden later in showAppStoreQRCode.
            boolean showDownloadsView = false;
            if (!NailSpaApplication.getInstance().getCompanyProfile().getLinkOnAppleStore().isEmpty()) {
                showDownloadsView = true;
            }
            if (!NailSpaApplication.getInstance().getCompanyProfile().getLinkOnGooglePlay().isEmpty()) {
                showDownloadsView = true;
            }

            if (showDownloadsView) {
                mDownloadsView.setVisibility(View.VISIBLE);
            } else {
                mDownloadsView.setVisibility(View.GONE);
            }

            //show current version
            mVersionTextView.setText(NailSpaApplication.getInstance().getStringTranslated("current_version_") + " " + Utils.getCurrentVersion());

            // The version line aligns to the end when there is page content and to the start when
            // the content is empty.
            if (!mContent.isEmpty()) {
                mVersionTextView.setGravity(Gravity.END);
            } else {
                mVersionTextView.setGravity(Gravity.START);
            }

            // Each call hides its own store view when its link is empty, so the downloads block
            // can show a single QR code.
            showGooglePlayQRCode();
            showAppStoreQRCode();

            mDownloadLabel.setText(NailSpaApplication.getInstance().getStringTranslated("download_available"));

            // Menu listeners are attached only in about mode; in the other branch the whole bottom
            // menu is hidden, so onClick cannot be reached from it.
            mTapBarMenu.setOnClickListener(this);
            mBottomMenuView.setVisibility(View.VISIBLE);
            //setup Tap Bar Menu
            getView().findViewById(R.id.item_facebook_tabBarView).setOnClickListener(this);
            getView().findViewById(R.id.item_web_tabBarView).setOnClickListener(this);
            getView().findViewById(R.id.item_email_tabBarView).setOnClickListener(this);
            getView().findViewById(R.id.item_call_tabBarView).setOnClickListener(this);
        } else {

            mAboutView.setVisibility(View.GONE);
            mBottomMenuView.setVisibility(View.GONE);
        }

        // JavaScript stays off for both the URL path and the inline HTML path below.
        mContextWebView.getSettings().setJavaScriptEnabled(false);
        // Content that begins with "http", which also covers "https", is loaded as a URL. Anything
        // else is rendered as HTML text with an empty base URL, so "<p>Hi</p>" is drawn inline.
        if (mContent.startsWith("http")) {
            mContextWebView.loadUrl(mContent);
        } else {
            mContextWebView.loadDataWithBaseURL("", mContent, "text/html", "UTF-8", "");
        }
    }

    /**
     * Encodes the Google Play link as a square QR bitmap, using qr_code_size for both width and
     * height. If encoding throws WriterException, the image view keeps its previous content and
     * only a stack trace is printed.
     */
    private void showGooglePlayQRCode() {
        if (NailSpaApplication.getInstance().getCompanyProfile().getLinkOnGooglePlay().isEmpty()) {
            mGooglePlayView.setVisibility(View.GONE);
        } else {
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(NailSpaApplication.getInstance().getCompanyProfile().getLinkOnGooglePlay(),
                    null,
                    "TEXT_TYPE",
                    BarcodeFormat.QR_CODE.toString(),
                    getResources().getDimensionPixelSize(R.dimen.qr_code_size),
                    getResources().getDimensionPixelSize(R.dimen.qr_code_size));

            try {
                Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                mQRGooglePlayImageView.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works the same way as showGooglePlayQRCode, but for the App Store link and its own image
     * view.
     */
    private void showAppStoreQRCode() {
        if (NailSpaApplication.getInstance().getCompanyProfile().getLinkOnAppleStore().isEmpty()) {
            mAppStoreView.setVisibility(View.GONE);
        } else {
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(NailSpaApplication.getInstance().getCompanyProfile().getLinkOnAppleStore(),
                    null,
                    "TEXT_TYPE",
                    BarcodeFormat.QR_CODE.toString(),
                    getResources().getDimensionPixelSize(R.dimen.qr_code_size),
                    getResources().getDimensionPixelSize(R.dimen.qr_code_size));

            try {
                Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                mQRAppStoreImageView.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles the tap-bar menu, so one tap opens it and the next tap closes it.
     */
    public void onMenuButtonClick() {
        if (mTapBarMenu.isOpened()) {
            mTapBarMenu.close();
        } else {
            mTapBarMenu.open();
        }
    }

    /**
     * The menu is closed first for every item, and a null view only closes it.
     */
    public void onMenuItemClick(final View clickedMenuItem) {
        mTapBarMenu.close();

        if (clickedMenuItem != null) {
            switch (clickedMenuItem.getId()) {
                case R.id.item_web_tabBarView:
                    openWebHome(NailSpaApplication.getInstance().getCompanyProfile().getWebsite());
                    break;
                case R.id.item_email_tabBarView:
                    sendEmailTo(NailSpaApplication.getInstance().getCompanyProfile().getEmail(), NailSpaApplication.getInstance().getCompanyProfile().getName());
                    break;
                case R.id.item_call_tabBarView:
                    callToCompanyPhone(NailSpaApplication.getInstance().getCompanyProfile());
                    break;
                case R.id.item_facebook_tabBarView:
                    // Uses the company's fan page when the profile and the field are both non-null
                    // and non-empty; otherwise it opens the general Facebook address. The early
                    // return and the break lead to the same end.
                    final CompanyProfile companyProfile = NailSpaApplication.getInstance().getCompanyProfile();
                    if (companyProfile != null && companyProfile.facebook_fanpage != null
                            && !companyProfile.facebook_fanpage.isEmpty()) {
                        ConnectUtils.connectToFacebook(getActivity(), companyProfile.facebook_fanpage);
                        return;
                    }
                    ConnectUtils.connectToFacebook(getActivity(), "https://www.facebook.com/");
                    break;
            }
        }
    }

    /**
     * A null or empty website falls back to a fixed address.
     */
    private void openWebHome(String urlToOpen) {
        if (urlToOpen != null && !urlToOpen.isEmpty()) {
            ConnectUtils.openUrlWithBrowser(getActivity(), urlToOpen);
        } else {
            ConnectUtils.openUrlWithBrowser(getActivity(), "default-site.example");
        }
    }

    /**
     * Does nothing when the email is null or empty; the company name is passed as the title.
     */
    private void sendEmailTo(String email, String title) {
        if (email != null && !email.isEmpty()) {
            ConnectUtils.sendEmailUseApp(getActivity(), email, title);
        }
    }

    /**
     * If either CALL_PHONE or READ_CONTACTS is missing, both are requested together. When they are
     * granted, callPhone runs, which then checks whether the number is already a contact. If they
     * are refused, nothing happens.
     */
    private void callToCompanyPhone(final CompanyProfile companyProfile) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(getActivity(), new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    callPhone(companyProfile);
                }

                @Override
                public void permissionRefused() {

                }
            });
            return;
        }
        callPhone(companyProfile);
    }

    private void callPhone(final CompanyProfile companyProfile) {
        // Returns silently without CALL_PHONE, since the ACTION_CALL intent started below needs
        // it.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final String phone = companyProfile.getPhone();
        // An empty phone number shows a translated dialog instead of dialing.
        if (phone.isEmpty()) {
            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("empty_phone_number"), null);
            return;
        }

        // Built once and reused by every branch below, so each path ends by dialing the same
        // number.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));

        // When the number is not yet a contact, a yes/no dialog offers to save it. Each outcome
        // still starts the call: yes with a successful insert, yes with a failed insert, a refused
        // WRITE_CONTACTS request, or no. Only a successful insert also shows the toast.
        if (!DeviceUtil.contactExists(getActivity(), phone)) {
            Utils.showDialogYesNo(getActivity(), NailSpaApplication.getInstance().getStringTranslated("insert_contact"),
                    NailSpaApplication.getInstance().getStringTranslated("insert_contact_description"), (dialogInterface, i) -> {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            Nammu.askForPermission(getActivity(), Manifest.permission.WRITE_CONTACTS, new PermissionCallback() {
                                @Override
                                public void permissionGranted() {
                                    boolean success = DeviceUtil.insertNewContact(getActivity(), phone, companyProfile.getEmail(),
                                            companyProfile.getName(), companyProfile.getWebsite());
                                    if (success) {
                                        startActivity(intent);
                                        showContactAdded(companyProfile.getName());
                                    } else {
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void permissionRefused() {
                                    startActivity(intent);
                                }
                            });
                        } else {
                            boolean success = DeviceUtil.insertNewContact(getActivity(), phone, companyProfile.getEmail(),
                                    companyProfile.getName(), companyProfile.getWebsite());
                            if (success) {
                                startActivity(intent);
                                showContactAdded(companyProfile.getName());
                            } else {
                                startActivity(intent);
                            }
                        }

                    }, (dialog, which) -> {
                startActivity(intent);
            });
        } else {
            startActivity(intent);
        }
    }

    /**
     * Fills the translated template with the company name using the default locale, so a template
     * such as "%s added" with the name "Spa" gives "Spa added".
     */
    private void showContactAdded(String name) {
        String messageAdded = String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("insert_contact_success"), name);
        Toast.makeText(getActivity(), messageAdded, Toast.LENGTH_LONG).show();
    }

    /**
     * Contract the host context must implement; onAttach throws if it does not.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
