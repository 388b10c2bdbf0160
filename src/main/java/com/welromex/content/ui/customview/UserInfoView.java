/*
 * Builds a vertical card from a layout and fills it from the application singleton: the points and
 * items labels and the signed-in user's name are set on creation. Callers then push values in
 * through the setters, load the avatar through Picasso, draw a QR code, or call loadMyPoints. That
 * method reads the balance cached on the User object, or asks the server and writes the answer
 * back onto that object. The value setters can pulse the changed text so the update stands out.
 */
package com.welromex.content.ui.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.generatecode.QRCodeEncoder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in customer's card: avatar and name, points balance, items count (shown once a value
 * is given) and, on demand, a QR code of a given text (for example what a cashier scans).
 */
public class UserInfoView extends LinearLayout {

    private ImageView mAvatarImageView;
    private TextView mNameTextView;
    private TextView mPointsLabel;
    private TextView mPointsTextView;
    private View mItemsView;
    private TextView mItemsLabel;
    private TextView mItemsTextView;
    private ImageView mQRCodeImageView;

    public UserInfoView(Context context) {
        super(context);
        init();
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors, so the card is built the same way whether it is created in
     * code or inflated from XML.
     */
    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_user_info, this, true);
        mAvatarImageView = findViewById(R.id.user_info_avatar_imageView);
        mNameTextView = findViewById(R.id.user_info_name_textView);
        mPointsLabel = findViewById(R.id.user_info_points_label);
        mPointsTextView = findViewById(R.id.user_info_points_textView);
        mItemsView = findViewById(R.id.user_info_items_view);
        mItemsLabel = findViewById(R.id.user_info_items_label);
        mItemsTextView = findViewById(R.id.user_info_items_textView);
        mQRCodeImageView = findViewById(R.id.user_info_qr_imageView);

        // The layout editor has no running application, so everything that needs the singleton is
        // skipped there.
        if (isInEditMode()) return;
        NailSpaApplication application = NailSpaApplication.getInstance();
        mPointsLabel.setText(application.getPointsString());
        mItemsLabel.setText(application.getItemsString());
        User user = application.getUser_2();
        if (user != null) {
            mNameTextView.setText(user.getFullName());
        }
    }

    public void setPointsValue(String points) {
        setPointsValue(points, false);
    }

    /**
     * With highlight, the new value pulses once so the change is noticed.
     */
    public void setPointsValue(String points, boolean highlight) {
        mPointsTextView.setText(points);
        if (highlight) pulse(mPointsTextView);
    }

    public void setItemsValue(String items, boolean highlight) {
        // The items row is made visible with the first value, and nothing here hides it again.
        mItemsView.setVisibility(VISIBLE);
        mItemsTextView.setText(items);
        if (highlight) pulse(mItemsTextView);
    }

    private void pulse(View view) {
        // Cancelling first lets quick repeated updates restart from full size instead of stacking
        // on an animation that is still running.
        view.animate().cancel();
        view.setScaleX(1.3f);
        view.setScaleY(1.3f);
        // The text jumps to 130% of its size and shrinks back to normal over 300 ms.
        view.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    public void showQRCode(String content) {
        int size = getResources().getDimensionPixelSize(R.dimen.user_info_qr_size);
        // Width and height come from the same dimension, so the code is drawn as a square.
        QRCodeEncoder encoder = new QRCodeEncoder(content, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), size, size);
        try {
            Bitmap bitmap = encoder.encodeAsBitmap();
            mQRCodeImageView.setImageBitmap(bitmap);
            mQRCodeImageView.setVisibility(VISIBLE);
        } catch (WriterException e) {
            e.printStackTrace();
            // If encoding fails, the image is hidden rather than left showing an earlier code.
            mQRCodeImageView.setVisibility(GONE);
        }
    }

    public void showAvatarUrl(String avatarUrl, Activity activity) {
        // Nothing is loaded for a missing or finishing activity, so no image work starts for a
        // screen that is going away.
        if (activity == null || activity.isFinishing()) return;
        // A null or empty address and a failed download both end with the launcher icon.
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            Picasso.get().load(avatarUrl).fit().centerCrop()
                    .error(R.mipmap.ic_launcher)
                    .into(mAvatarImageView);
        } else {
            mAvatarImageView.setImageResource(R.mipmap.ic_launcher);
        }
        // The name is read again here, so it follows the current user even if none was signed in
        // when init ran.
        User user = NailSpaApplication.getInstance().getUser_2();
        if (user != null) mNameTextView.setText(user.getFullName());
    }

    /**
     * Shows the signed-in user's points. They are asked from the server when not loaded yet
     * (credit -1) or when forced; "..." shows meanwhile, and "" when the answer fails.
     */
    public void loadMyPoints(final Activity activity, boolean forceReload) {
        final User user = NailSpaApplication.getInstance().getUser_2();
        if (user == null) {
            setPointsValue("");
            return;
        }
        // A credit of -1 marks a balance not fetched yet; any other value is taken from the User
        // without a request.
        if (!forceReload && user.getCredit() != -1) {
            setPointsValue(user.getBalanceFormated());
            return;
        }
        setPointsValue("...");
        RetrofitAPI.getInstance(activity).getTotalLoyaltyByUserObject(APIs.getApplicationId(activity), "" + user.getId())
                .enqueue(new Callback<User.Loyalty.Response>() {
                    @Override
                    public void onResponse(Call<User.Loyalty.Response> call, Response<User.Loyalty.Response> response) {
                        // The answer is written onto the shared User, so the next call without
                        // forceReload shows it without asking the server again.
                        if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                            user.setDebit(response.body().data.debit);
                            user.setCredit(response.body().data.credit);
                            // A freshly fetched value pulses, and every UI change goes through the
                            // activity's UI thread.
                            activity.runOnUiThread(() -> setPointsValue(user.getBalanceFormated(), true));
                        } else {
                            // A rejected or empty answer clears the "..." placeholder, so no
                            // loading text is left on screen.
                            activity.runOnUiThread(() -> setPointsValue(""));
                        }
                    }

                    @Override
                    public void onFailure(Call<User.Loyalty.Response> call, Throwable t) {
                        activity.runOnUiThread(() -> setPointsValue(""));
                    }
                });
    }
}
