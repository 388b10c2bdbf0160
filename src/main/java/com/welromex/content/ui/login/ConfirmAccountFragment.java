/*
 * Shows a blurred dialog where a newly registered user enters an account confirmation token.
 * Confirm sends the token with the app id. On success, it calls back into the host
 * RegisterActivity, calling finishRegister with the email when isLater is set, or doneRegisterUser
 * and dismissing otherwise, then stores the user in the application. Later asks for confirmation,
 * and when accepted with isLater unset it closes the host and clears the user. The host must be a
 * RegisterActivity, since both paths cast getActivity() to it.
 */
package com.welromex.content.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmAccountFragment extends BlurDialogFragment {

    private TextView mConfirmTextView;
    private ProgressBar mConfirmPg;
    private AppCompatEditText mTokenEditText;
    private Button mConfirmButton;
    private Button mLaterButton;
    /**
     * Set by the host through setLater. It decides what a successful confirm and an accepted Later
     * do.
     */
    private boolean isLater;

    public static ConfirmAccountFragment newInstance() {
        return new ConfirmAccountFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean isLater() {
        return isLater;
    }

    public void setLater(boolean later) {
        isLater = later;
    }

    /**
     * Inflates the custom layout, labels it with translated strings, wires both buttons and starts
     * in the idle state.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_confirm_account, null);

        mTokenEditText = view.findViewById(R.id.token_edit_text);

        mConfirmButton = view.findViewById(R.id.apply_button);
        mConfirmButton.setOnClickListener(v -> {

            // The trim is used only for the empty check. The untrimmed text is what gets sent, so
            // " abc " goes out with its spaces.
            if (mTokenEditText.getText().toString().trim().isEmpty()) {
                mTokenEditText.setError(NailSpaApplication.getInstance().getStringTranslated("fill_token"));
            } else {
                confirmAccount(mTokenEditText.getText().toString());
            }

        });

        mLaterButton = view.findViewById(R.id.later_button);
        mLaterButton.setOnClickListener(v -> Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("confirm_later_title"),
                NailSpaApplication.getInstance().getStringTranslated("confirm_later_description"),
                (dialog, which) -> {
                    // With isLater set, accepting only dismisses this dialog and leaves the host
                    // and the current user as they are.
                    if (!isLater) {
                        ((RegisterActivity) getActivity()).closeMe();
                        NailSpaApplication.getInstance().setUser(null);
                    }
                    dismissDialog();
                }));

        mConfirmPg = view.findViewById(R.id.confirm_progressBar);
        mConfirmTextView = view.findViewById(R.id.confirm_textView);

        TextView descLabel = view.findViewById(R.id.description_label);
        String desc = NailSpaApplication.getInstance().getStringTranslated("confirm_account_description");
        // Three leading spaces indent the first line of the description.
        descLabel.setText(String.format(Locale.getDefault(), "   %s", desc));

        TextInputLayout tokenLabel = view.findViewById(R.id.token_label);
        tokenLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("token_string"));

        TextView ifLabel = view.findViewById(R.id.if_label);
        ifLabel.setText(NailSpaApplication.getInstance().getStringTranslated("if_not_receive_email"));

        TextView laterLabel = view.findViewById(R.id.later_label);
        laterLabel.setText(NailSpaApplication.getInstance().getStringTranslated("confirm_later"));

        TextView tvTitle = view.findViewById(R.id.title_label);
        tvTitle.setText(NailSpaApplication.getInstance().getStringTranslated("confirm_account"));

        mConfirmTextView.setText(NailSpaApplication.getInstance().getStringTranslated("confirm"));

        // Starts idle, with the spinner hidden and every control enabled.
        setRunConfirmUi(false);
        builder.setView(view);
        return builder.create();
    }

    /**
     * While a request runs, the spinner replaces the confirm button, and Later and the token field
     * are disabled, so no second request or edit can start.
     */
    private void setRunConfirmUi(boolean isRun) {
        if (isRun) {
            mConfirmPg.setVisibility(View.VISIBLE);
            mConfirmButton.setVisibility(View.GONE);
            mConfirmButton.setEnabled(false);

            mLaterButton.setEnabled(false);
            mTokenEditText.setEnabled(false);
        } else {
            mConfirmPg.setVisibility(View.GONE);
            mConfirmButton.setVisibility(View.VISIBLE);
            mConfirmButton.setEnabled(true);

            mLaterButton.setEnabled(true);
            mTokenEditText.setEnabled(true);
        }
    }

    /**
     * These overrides tune the blur: the action bar is blurred, the screen is downscaled by 2 with
     * radius 3, and dimming and debug output are off.
     */
    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    @Override
    protected float getDownScaleFactor() {
        return 2;
    }

    @Override
    protected int getBlurRadius() {
        return 3;
    }

    @Override
    protected boolean isDimmingEnable() {
        return false;
    }

    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    /**
     * The controls are locked before the request and unlocked again on every outcome.
     */
    private void confirmAccount(String token) {
        setRunConfirmUi(true);
        RetrofitAPI.getInstance(getActivity()).confirmAccount(token, APIs.getApplicationId(getActivity()))
                .enqueue(new Callback<User.Response>() {
                    @Override
                    public void onResponse(Call<User.Response> call, Response<User.Response> response) {
                        // The short-circuit reads the body only after isSuccessful. A success flag
                        // without a user counts as a failure.
                        if (response.isSuccessful() && response.body().success && response.body().user != null) {
                            // On the isLater path this fragment does not dismiss itself, and the
                            // host handles finishing.
                            if (isLater) {
                                ((RegisterActivity) getActivity()).finishRegister(response.body().user.getEmail());
                            } else {
                                ((RegisterActivity) getActivity()).doneRegisterUser();
                                dismissDialog();
                            }

                            // The user is stored after the host callback has run.
                            NailSpaApplication.getInstance().setUser(response.body().user);
                        } else {
                            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess"),
                                    NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess_description"), null);
                        }

                        // Runs after both outcomes, so a failed confirm can be retried with a
                        // corrected token.
                        setRunConfirmUi(false);
                    }

                    @Override
                    public void onFailure(Call<User.Response> call, Throwable t) {
                        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess"),
                                NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess_description"), null);
                        setRunConfirmUi(false);
                    }
                });
    }

    /**
     * Wraps dismiss so the lambdas and callbacks above can call it.
     */
    private void dismissDialog() {
        dismiss();
    }

}
