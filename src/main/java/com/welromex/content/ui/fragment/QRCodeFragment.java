/*
 * Runs a camera QR scanner screen and acts on whatever text it decodes. Codes come either from the
 * live camera through handleResult or from a gallery picture decoded on a background task. Both
 * paths go through showDetailFromQrCode. That method opens a trace screen, a sponsor registration
 * or a confirmed web page for links, claims a coupon from the server for two-part semicolon codes,
 * and treats eight-digit strings as sponsor ids. A dim overlay covers the scanner while a result
 * is handled, until a dialog button or a tap on it hides it and calls resumeCameraPreview. One
 * progress dialog field is reused by the coupon request and the picture decoding.
 */
package com.welromex.content.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.maps.model.LatLng;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.michael.easydialog.EasyDialog;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Coupon;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.barcodescanner.ZXingScannerView;
import com.welromex.content.shared.barcodescanner.core.IViewFinder;
import com.welromex.content.shared.barcodescanner.core.ViewFinderView;
import com.welromex.content.ui.ScanHistoryActivity;
import com.welromex.content.ui.WebViewActivity;
import com.welromex.content.ui.bigdatatrace.TraceVerifiedActivity;
import com.welromex.content.ui.login.RegisterActivity;
import com.welromex.content.ui.login.RegisterTypeSelectActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the scanner's ResultHandler so decoded camera frames arrive in handleResult; the
 * hosting activity must implement OnFragmentInteractionListener or onAttach throws.
 */
public class QRCodeFragment extends Fragment implements ZXingScannerView.ResultHandler
{
    /**
     * Log tag used by the scan history callbacks.
     */
    private static final String TAG = "QRCodeFragment";

    @BindView(R.id.content_frame)
    ViewGroup mContentFrame;
    @BindView(R.id.flash_toggle_button)
    Button mFlashToggleButton;
    @BindView(R.id.picture_button)
    Button mPictureButton;
    @BindView(R.id.history_button)
    Button mHistoryButton;
    @BindView(R.id.main_view)
    View mMainView;
    /**
     * Overlay made visible as soon as a result is handled; hiding it is always paired with
     * resumeCameraPreview so scanning continues.
     */
    @BindView(R.id.dim_view)
    View mDimView;
    @BindView(R.id.title_label)
    TextView mTitleLabel;

    /**
     * Created lazily in setupQRCodeReaderView and kept when the fragment's view is recreated, then
     * reattached to the new content frame.
     */
    private ZXingScannerView mScannerView;
    /**
     * Drives only the flash button icon; it starts false and flips on every toggle, so it assumes
     * the flash starts off.
     */
    private boolean isFlashing = false;
    /**
     * Built on the first showProgressDialog call and reused for every later request or picture
     * decode.
     */
    private ACProgressFlower mACProgressFlower;

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    public static QRCodeFragment newInstance()
    {
        return new QRCodeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_qrcode, container, false);
        // Bound views are used from onViewCreated onward, so binding must happen here before the
        // view is returned.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Sizes the main area to a height computed by DeviceUtil before the scanner is attached
        // inside it.
        mMainView.getLayoutParams().height = DeviceUtil.getFullScreenStartupContent(getActivity(), true, 0);
        // Runs on every view creation so the retained scanner view is moved into the newly
        // inflated content frame.
        setupQRCodeReaderView();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Relies on mScannerView having been created in onViewCreated, which runs before onResume.
        mScannerView.startCamera();
    }

    @Override
    public void onDestroy()
    {
        // Clears the EasyImage configuration set in onActivityCreated.
        EasyImage.clearConfiguration(getActivity());
        super.onDestroy();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Pairs with startCamera in onResume, so the camera is released once the fragment is no
        // longer visible.
        mScannerView.stopCamera();
    }

    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host context does not implement the listener
        // interface.
        if (context instanceof OnFragmentInteractionListener)
        {
            mListener = (OnFragmentInteractionListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The title comes from a translation key looked up in the application singleton.
        mTitleLabel.setText(NailSpaApplication.getInstance().getStringTranslated("scan_food_qr_code"));

        try
        {
            // Any exception here is only printed, so the fragment carries on without the custom
            // images folder name.
            EasyImage.configuration(getActivity()).setImagesFolderName(getActivity().getPackageName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to EasyImage, which reports picked files, errors or
        // cancellation through the callback below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback()
        {
            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type)
            {
                // Only the first picked file is decoded; a null or empty list does nothing.
                if (imageFiles != null && !imageFiles.isEmpty())
                {
                    File file = imageFiles.get(0);
                    readQRCodeFromPicture(Uri.fromFile(file));
                }
            }

            // Picker errors and cancellations are ignored, leaving the scanner as it was.
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type)
            {
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type)
            {
            }
        });
    }

    /**
     * Routes one decoded text by its shape, checked in this order: a full web URL, text that
     * splits into exactly two parts on ";", then exactly eight digits, and anything else counts as
     * invalid. The overlay is shown first. The invalid-code dialog, the refusal button of the
     * unknown-link dialog and the coupon error message all hide it and resume scanning, while
     * branches that open another screen leave it visible.
     */
    private void showDetailFromQrCode(String content)
    {
        mDimView.setVisibility(View.VISIBLE);

        // Patterns.WEB_URL must match the whole string, so a link with extra text around it falls
        // through to the later checks.
        if (Patterns.WEB_URL.matcher(content).matches())
        {
            // The scan is recorded in history before the trace screen opens, and the full scanned
            // text is passed as product_code.
            if (content.contains("trace.example"))   // Product trace verified
            {
                addScanHistory(content);
                Intent intent = new Intent(getActivity(), TraceVerifiedActivity.class);
                intent.putExtra("product_code", content);
                startActivity(intent);
            }
            else if (content.contains("signUpSponsor"))     // Using sponsor Id to register
            {
                // For example ".../signUpSponsor/12345678" splits on "/" and its last segment
                // "12345678" becomes the sponsor code; String.split drops trailing empty segments,
                // so a trailing slash still yields that code.
                String[] codeArr = content.split("/");
                if (codeArr.length < 2)
                {
                    return;
                }
                usingSponsorId(codeArr[codeArr.length - 1]);
            }
            else    // Unknown origin: ask before showing the web page
            {
                // The positive button opens WebViewActivity with an empty title and the scanned
                // URL; the negative button hides the overlay and resumes scanning.
                Utils.showDialogYesNo(
                        getActivity(),
                        "Không rõ nguồn gốc",
                        "Sản phẩm này không được kiểm soát bởi Big DataTrace. \nBạn có muốn tiếp tục xem thông tin về sản phẩm này?",
                        (dialog, which) -> {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("title", "");
                            intent.putExtra("url", content);
                            startActivity(intent);
                        },
                        (dialog, which) -> {
                            mDimView.setVisibility(View.GONE);
                            mScannerView.resumeCameraPreview(QRCodeFragment.this);
                        });
            }
        }
        else if (content.split(";").length == 2)    // Check and get coupon
        {
            // Claiming a coupon needs a logged-in user; otherwise only the login prompt is shown.
            if (NailSpaApplication.getInstance().getUser_2() == null)
            {
                requestLogin();
            }
            else
            {
                // The progress dialog is shown before the request and dismissed in both callbacks
                // once the result dialog is up.
                showProgressDialog();

                // Sends the application id, the user's id and the whole scanned text for the
                // server to validate.
                RetrofitAPI.getInstance(getActivity()).validateQRcode(
                        APIs.getApplicationId(getActivity()),
                        NailSpaApplication.getInstance().getUser_2().getId(),
                        content)
                        .enqueue(new Callback<Coupon.Response>() {
                            @Override
                            public void onResponse(Call<Coupon.Response> call, Response<Coupon.Response> response) {
                                // Skips all UI work once the fragment has no activity.
                                if (getActivity() == null)
                                {
                                    return;
                                }
                                if (response.isSuccessful())
                                {
                                    // A claim counts as successful only when the success flag is
                                    // set and a coupon object is present.
                                    if (response.body().success && response.body().coupon != null)
                                    {
                                        // The message is filled with the coupon name, its value
                                        // and the application's points label.
                                        Utils.showDialog(
                                                QRCodeFragment.this.getActivity(),
                                                NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                                                String.format(Locale.getDefault(), "Bạn đã nhận thành công phiếu quà tặng %s trị giá %s %s! \nCảm ơn!", response.body().coupon.getName(), response.body().coupon.getValue(), NailSpaApplication.getInstance().getPointsString()),
                                                (dialog, which) -> {
                                                    // The coupon is added to the in-memory user's list
                                                    // only when the dialog button is pressed, and the
                                                    // list is created first if it is null.
                                                    if (NailSpaApplication.getInstance().getUser_2().mCoupons == null)
                                                    {
                                                        NailSpaApplication.getInstance().getUser_2().mCoupons = new ArrayList<>();
                                                    }
                                                    NailSpaApplication.getInstance().getUser_2().mCoupons.add(response.body().coupon);
                                                });
                                    }
                                    else if (response.body().message != null)
                                    {
                                        // Shows the server's own message; its button hides the
                                        // overlay and resumes scanning.
                                        Utils.showDialog(
                                                QRCodeFragment.this.getActivity(),
                                                NailSpaApplication.getInstance().getStringTranslated("oops"),
                                                response.body().message,
                                                (dialog, which) -> {
                                                    mDimView.setVisibility(View.GONE);
                                                    mScannerView.resumeCameraPreview(QRCodeFragment.this);
                                                });
                                    }
                                    else
                                    {
                                        // A response without a coupon and without a message is
                                        // treated the same as an unrecognised code.
                                        qrInvalid();
                                    }
                                }
                                else
                                {
                                    // Non-2xx HTTP responses are also reported as an unrecognised
                                    // code.
                                    qrInvalid();
                                }
                                dismissProgressDialog();
                            }

                            @Override
                            public void onFailure(Call<Coupon.Response> call, Throwable t) {
                                if (getActivity() == null)
                                {
                                    return;
                                }
                                qrInvalid();
                                dismissProgressDialog();
                            }
                        });
            }
        }
        else if ((content.length() == 8) && TextUtils.isDigitsOnly(content))  // Short code for using as sponsor Id
        {
            // Reached only for exactly eight characters that TextUtils.isDigitsOnly accepts, for
            // example "12345678"; "1234567" or "1234567a" fall through to qrInvalid.
            usingSponsorId(content);
        }
        else    // QR Code not recognized
        {
            qrInvalid();
        }
    }

    /**
     * Without a logged-in user, opens registration with the code passed as sponsor_id. A company
     * profile userRegistrationBy value of 5 selects RegisterTypeSelectActivity, and any other
     * value selects RegisterActivity. A logged-in user only gets an informational dialog titled
     * with the company name.
     */
    private void usingSponsorId(String sponsorCode)
    {
        if (NailSpaApplication.getInstance().getUser_2() == null)
        {
            boolean isMemBerRegister = NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == 5;
            Intent intent = new Intent(getActivity(), isMemBerRegister ? RegisterTypeSelectActivity.class : RegisterActivity.class);
            intent.putExtra("sponsor_id", sponsorCode);
            startActivity(intent);
        }
        else
        {
            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(), "Vui lòng nhập mã giới thiệu khi đăng ký!", null);
        }
    }

    /**
     * Shows the unknown-code dialog; its button hides the overlay and resumes the preview so the
     * next code can be scanned.
     */
    private void qrInvalid()
    {
        Utils.showDialog(
                getActivity(),
                "",
                NailSpaApplication.getInstance().getStringTranslated("unknown_qr_code"),
                (dialog, which) -> {
                    mDimView.setVisibility(View.GONE);
                    mScannerView.resumeCameraPreview(QRCodeFragment.this);
                });
    }

    /**
     * Opens the gallery at once when write-storage permission is already granted; otherwise asks
     * through Nammu and opens it only on grant, and a refusal does nothing. The 0 is the type
     * value EasyImage hands back to the picker callbacks.
     */
    private void openChooserWithGallery()
    {
        if (ContextCompat.checkSelfPermission(
                getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            EasyImage.openGallery(QRCodeFragment.this, 0);
            return;
        }
        Nammu.askForPermission(
                getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionCallback()
                {
                    @Override
                    public void permissionGranted()
                    {
                        EasyImage.openGallery(QRCodeFragment.this, 0);
                    }

                    @Override
                    public void permissionRefused()
                    {
                    }
                });
    }

    private void readQRCodeFromPicture(Uri uri)
    {
        new GetQRCodeFromPicture(uri).execute();
    }

    /**
     * Copies the bitmap's ARGB pixels into an int array, wraps them as a luminance source and lets
     * MultiFormatReader try its supported formats. It returns the decoded text or null. The array
     * costs width times height ints, so a 4000x3000 photo needs 12,000,000 ints, about 48 MB.
     */
    public static String scanQRImage(Bitmap bitmap)
    {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);

        // HybridBinarizer turns the luminance values into black and white using local thresholds
        // before decoding.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Reader reader = new MultiFormatReader();
        String contents = null;
        try
        {
            Result result = reader.decode(binaryBitmap);
            contents = result.getText();
        }
        catch (Exception e)
        {
            // Any decoding failure, including no code found, is logged and leaves the result null,
            // which callers treat as unreadable.
            Log.e("QrTest", "Error decoding barcode", e);
        }
        return contents;
    }

    /**
     * Tapping the overlay cancels the current result and resumes scanning.
     */
    @OnClick(R.id.dim_view)
    public void dimeViewClick()
    {
        mDimView.setVisibility(View.GONE);
        mScannerView.resumeCameraPreview(QRCodeFragment.this);
    }

    /**
     * The icon and the flag flip together, while the flash itself is toggled separately on the
     * scanner, so the two stay in step only while nothing else changes the flash.
     */
    @OnClick(R.id.flash_toggle_button)
    public void toggleFlash()
    {
        if (isFlashing)
        {
            mFlashToggleButton.setBackgroundResource(com.welromex.saigontaste.R.drawable.ic_light_on);
            isFlashing = false;
        }
        else
        {
            mFlashToggleButton.setBackgroundResource(com.welromex.saigontaste.R.drawable.ic_light_off);
            isFlashing = true;
        }
        mScannerView.toggleFlash();
    }

    /**
     * Bound to the picture button, so that button shows a chain of three tips rather than opening
     * the gallery, which select_label does. Each tip's next label dismisses it and shows the next
     * tip. The picture tip is anchored to the picture button, the history tip to the history
     * button and the flash tip to the flash button. Touching outside any tip closes it and ends
     * the chain.
     */
    @OnClick(R.id.picture_button)
    public void showHelp()
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because EasyDialog hosts the layout.
        View layout1 = inflater.inflate(R.layout.layout_tip_picture_scan, null);
        TextView content1 = (TextView) layout1.findViewById(R.id.picture_help_textView);
        content1.setText(NailSpaApplication.getInstance().getStringTranslated("select_a_photo_in_memory"));
        // Fades in and out over 400 ms with 24-unit side margins and the skin's dark primary color
        // as background.
        EasyDialog easyDialog1 = new EasyDialog(getActivity())
                .setLayout(layout1)
                .setGravity(EasyDialog.GRAVITY_TOP)
                .setBackgroundColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor())
                .setLocationByAttachedView(mPictureButton)
                .setAnimationAlphaShow(400, 0.0f, 1.0f)
                .setAnimationAlphaDismiss(400, 1.0f, 0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(ContextCompat.getColor(getActivity(), com.welromex.saigontaste.R.color.fui_transparent));
        easyDialog1.show();

        // Each tip layout has its own next_textView, so the lookup is done on that tip's inflated
        // view.
        layout1.findViewById(R.id.next_textView).setOnClickListener(v -> {
            easyDialog1.dismiss();
            LayoutInflater inflater2 = getActivity().getLayoutInflater();
            View layout2 = inflater2.inflate(R.layout.layout_tip_history_scan, null);
            TextView content2 = (TextView) layout2.findViewById(R.id.history_help_textView);
            content2.setText(NailSpaApplication.getInstance().getStringTranslated("see_qr_code_scanned_history"));
            EasyDialog easyDialog2 = new EasyDialog(getActivity())
                    .setLayout(layout2)
                    .setGravity(EasyDialog.GRAVITY_BOTTOM)
                    .setBackgroundColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor())
                    .setLocationByAttachedView(mHistoryButton)
                    .setAnimationAlphaShow(400, 0.0f, 1.0f)
                    .setAnimationAlphaDismiss(400, 1.0f, 0.0f)
                    .setTouchOutsideDismiss(true)
                    .setMatchParent(false)
                    .setMarginLeftAndRight(24, 24)
                    .setOutsideColor(ContextCompat.getColor(getActivity(), com.welromex.saigontaste.R.color.transparent));
            easyDialog2.show();

            layout2.findViewById(R.id.next_textView).setOnClickListener(v2 -> {
                easyDialog2.dismiss();
                LayoutInflater inflater3 = getActivity().getLayoutInflater();
                View layout3 = inflater3.inflate(R.layout.layout_tip_flash_scan, null);
                TextView content3 = (TextView) layout3.findViewById(R.id.flash_help_textView);
                content3.setText(NailSpaApplication.getInstance().getStringTranslated("turn_on_off_flash"));
                EasyDialog easyDialog3 = new EasyDialog(getActivity())
                        .setLayout(layout3)
                        .setGravity(EasyDialog.GRAVITY_TOP)
                        .setBackgroundColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor())
                        .setLocationByAttachedView(mFlashToggleButton)
                        .setAnimationAlphaShow(400, 0.0f, 1.0f)
                        .setAnimationAlphaDismiss(400, 1.0f, 0.0f)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setMarginLeftAndRight(24, 24)
                        .setOutsideColor(ContextCompat.getColor(getActivity(), com.welromex.saigontaste.R.color.transparent));
                easyDialog3.show();

                // The last tip's next label only closes it.
                layout3.findViewById(R.id.next_textView).setOnClickListener(v3 -> easyDialog3.dismiss());
            });
        });


    }

    /**
     * Opens the gallery picker, subject to the storage permission check.
     */
    @OnClick(R.id.select_label)
    public void selectFromMemory()
    {
        openChooserWithGallery();
    }

    /**
     * Scan history is only for logged-in users; others get the login prompt.
     */
    @OnClick(R.id.history_button)
    public void showHistory()
    {
        if (NailSpaApplication.getInstance().getUser_2() == null)
        {
            requestLogin();
        }
        else
        {
            startActivity(new Intent(getActivity(), ScanHistoryActivity.class));
        }
    }

    /**
     * The positive button moves to login; the negative listener is null, so it only closes the
     * dialog.
     */
    private void requestLogin()
    {
        Utils.showDialogYesNo(
                getActivity(),
                NailSpaApplication.getInstance().getCompanyProfile().getName(),
                NailSpaApplication.getInstance().getStringTranslated("request_login"),
                (dialog, which) -> {
                    NavigationUtils.moveToLogin(getActivity());
                },
                null);
    }

    /**
     * Configure and setup the QR scanner
     *
     */
    public void setupQRCodeReaderView()
    {
        // The scanner is created once and reused; the anonymous subclass swaps in
        // CustomViewFinderView as its viewfinder.
        if (mScannerView == null)
        {
            mScannerView = new ZXingScannerView(getActivity())
            {
                @Override
                protected IViewFinder createViewFinderView(Context context)
                {
                    return new CustomViewFinderView(context);
                }
            };
        }
        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // the retained scanner is detached from the previous frame first.
        if (mScannerView.getParent() != null)
        {
            ((ViewGroup) mScannerView.getParent()).removeView(mScannerView);
        }
        mContentFrame.addView(mScannerView);
        // Results are routed to handleResult on this fragment.
        mScannerView.setResultHandler(this);
    }

    /**
     * Does nothing without a logged-in user. It posts a multipart form with app_id, user_id, the
     * scanned url and, when a position is known, coords. The outcome is only logged and never
     * shown to the user.
     */
    private void addScanHistory(String qr_code)
    {
        if (NailSpaApplication.getInstance().getUser_2() == null)
        {
            return;
        }

        GPSTracker gpsTracker = new GPSTracker(getActivity());
        // A position of null just leaves the coords field out.
        LatLng latLng = gpsTracker.getPosition();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(getActivity()));
        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
        builder.addFormDataPart("url", qr_code);
        if (latLng != null)
        {
            // Locale.US keeps "." as the decimal mark so the comma separator stays unambiguous; %f
            // prints six decimals, for example 10.5 and 106.7 give "10.500000,106.700000".
            builder.addFormDataPart("coords", String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude));
        }

        MultipartBody body = builder.build();

        RetrofitAPI.getInstance(getActivity()).addScanHistory(body).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                // Success needs both a 2xx status and the body's success flag.
                if (response.isSuccessful() && response.body().success)
                {
                    Log.d(TAG, "addScanHistory -> Success");
                }
                else
                {
                    Log.d(TAG, "addScanHistory -> Error");
                }
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                Log.d(TAG, "addScanHistory -> Error");
            }
        });
    }

    @Override
    public void handleResult(Result rawResult)
    {
        // Live camera results go through the same router as picture results.
        showDetailFromQrCode(rawResult.getText());
    }

    /**
     * Decodes a QR code from a picked picture in the background.
     */
    private final class GetQRCodeFromPicture extends AsyncTask<Void, Void, String>
    {
        /**
         * Uri of the picked image file, decoded in doInBackground.
         */
        private Uri uri;

        GetQRCodeFromPicture(Uri uri)
        {
            this.uri = uri;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the main thread before the background work, so the progress dialog is up
            // while the picture is decoded.
            showProgressDialog();
        }

        @Override
        protected String doInBackground(Void... voids)
        {
            String result = null;
            Bitmap bitmap = null;
            try
            {
                // Loads the full-size image through the content resolver off the main thread; an
                // IOException leaves bitmap null, so the task returns null.
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            if (bitmap != null)
            {
                result = scanQRImage(bitmap);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // Skips result handling once the fragment has no activity.
            if (getActivity() == null)
            {
                return;
            }
            // Decoded text goes through the normal router. A null result means the image could not
            // be read or held no code, and gets a message dialog with no listener, which leaves
            // the overlay and preview as they are.
            if (result != null)
            {
                showDetailFromQrCode(result);
            }
            else
            {
                Utils.showDialog(QRCodeFragment.this.getActivity(), "", NailSpaApplication.getInstance().getStringTranslatedParse("can_not_get_qr_from_picture"), null);
            }
            dismissProgressDialog();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * A custom implementation of the {@code ViewFinderView} used in the {@code ZXingScannerView}.
     */
    private static class CustomViewFinderView extends ViewFinderView
    {
        /**
         * Text and size used by drawTradeMark, with the size in sp.
         */
        public static final String TRADE_MARK_TEXT = "ZXing";
        public static final int TRADE_MARK_TEXT_SIZE_SP = 40;
        public final Paint PAINT = new Paint();

        public CustomViewFinderView(Context context)
        {
            super(context);
            init();
        }

        public CustomViewFinderView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            init();
        }

        private void init()
        {
            PAINT.setColor(Color.WHITE);
            PAINT.setAntiAlias(true);
            // Converts 40 sp to pixels using the display metrics; for example, a scaled density of
            // 2.0 gives 80 px.
            float textPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    TRADE_MARK_TEXT_SIZE_SP, getResources().getDisplayMetrics());
            PAINT.setTextSize(textPixelSize);

            // Requests a square viewfinder frame.
            setSquareViewFinder(true);
        }

        @Override
        public void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
        }

        /**
         * Places the text's baseline below the framing rectangle. For example, a frame bottom of
         * 600 with 80 px text gives 600 + 80 + 10 = 690. Without a frame, the baseline is at y 10
         * and x is the canvas height minus the text size minus 10.
         */
        private void drawTradeMark(Canvas canvas)
        {
            float tradeMarkTop;
            float tradeMarkLeft;
            Rect framingRect = getFramingRect();
            float margin = 10;
            if (framingRect != null)
            {
                tradeMarkTop = framingRect.bottom + PAINT.getTextSize() + margin;
                tradeMarkLeft = framingRect.left;
            }
            else
            {
                tradeMarkTop = margin;
                tradeMarkLeft = canvas.getHeight() - PAINT.getTextSize() - margin;
            }
            canvas.drawText(TRADE_MARK_TEXT, tradeMarkLeft, tradeMarkTop, PAINT);
        }

        /**
         * Overridden with an empty body, so this viewfinder draws nothing in drawLaser.
         */
        @Override
        public void drawLaser(Canvas canvas)
        {

        }
    }

    /**
     * Show progressing dialog
     */
    public void showProgressDialog()
    {
        // Does nothing while the activity is finishing.
        if (getActivity().isFinishing())
        {
            return;
        }
        if (mACProgressFlower == null)
        {
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY)
                    .build();
            // Not cancelable, so only dismissProgressDialog closes it.
            mACProgressFlower.setCancelable(false);
        }
        // Checking isShowing keeps repeated calls from showing the dialog twice.
        if (!mACProgressFlower.isShowing())
        {
            mACProgressFlower.show();
        }
    }

    /**
     * Dismiss progressing dialog
     */
    public void dismissProgressDialog()
    {
        // Skipped when the fragment has no activity or the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing())
        {
            return;
        }
        if (mACProgressFlower != null)
        {
            mACProgressFlower.dismiss();
        }
    }
}
