/*
 * Runs a two-step password reset inside a blurred dialog. The first step sends the entered email
 * or phone to the forgot-password endpoint, and on success the dialog moves to a second step that
 * collects a token and a new password for a reset endpoint. currentStep decides what the shared
 * confirm and cancel buttons do, while setUiStep and setRunConfirmUi switch panel visibility and
 * input locks around each request. The usingPhone flag, set from the first response, chooses
 * between the token-based reset and the phone-based reset. After a successful reset the stored
 * email is passed back to LogInActivity before the dialog closes.
 */
package com.welromex.content.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordFragment extends BlurDialogFragment {

	/**
	 * Values held by currentStep; setUiStep and both button listeners branch on them.
	 */
	private static final int STEP_INPUT_EMAIL = 0;
	private static final int STEP_INPUT_TOKEN = 1;
	private static final int APP_REQUEST_CODE = 99;
	private TextView mEmailDescriptionTextView;
	private Button mLaterButton;
	private Button mConfirmButton;
	private AppCompatEditText mEmailEditText;
	private AppCompatEditText mTokenEditText;
	private AppCompatEditText mPasswordEditText;
	private AppCompatEditText mRePasswordEditText;
	private ProgressBar mConfirmPg;
	private TextView mConfirmTextView;
	private View mInputPasswordView;
	private View mTokenView;
	private View mEmailView;
	private View mBackView;
	private Button mBackButton;
	/**
	 * Must not be null, because onCreateDialog calls isEmpty on it. A non-empty value given
	 * through setEmail before the dialog is built prefills the field. It is replaced by the
	 * accepted address after a successful lookup and handed to LogInActivity after a successful
	 * reset.
	 */
	private String mEmail = "";
	private TextView mDescription;
	private TextView mTitleTextView;
	private TextView mBackLabel;
	private TextView mCancelLabel;
	/**
	 * Starts at the email step, and setUiStep is the only method that changes it afterwards.
	 */
	private int currentStep = STEP_INPUT_EMAIL;
	/**
	 * Set by the forgot-password response. When true, the token is neither required nor sent, and
	 * the reset goes through the phone endpoint with currentEmailOrPhone.
	 */
	private boolean usingPhone = false;
	private TextInputLayout mYourEmailLabel;
	private TextInputLayout mTokenLabel;
	private TextInputLayout mPasswordLabel;
	private TextInputLayout mPasswordReLabel;
	private TextView mEnterNewPasswordLabel;
	/**
	 * Holds the last value the forgot-password endpoint accepted, whether email or phone; it
	 * becomes the phone argument of the phone-based reset.
	 */
	private String currentEmailOrPhone = "";

	public ForgetPasswordFragment() {
	}

	/**
	 * Takes no arguments, so a caller that wants a prefilled address calls setEmail before the
	 * dialog is created.
	 */
	public static ForgetPasswordFragment newInstance() {
		ForgetPasswordFragment f = new ForgetPasswordFragment();
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean isDimmingEnable() {
		return false;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		this.mEmail = email;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View fragment = inflater.inflate(R.layout.fragment_forget_password, null);
		mEmailView = fragment.findViewById(R.id.email_view);
		mTokenView = fragment.findViewById(R.id.token_view);
		mDescription = (TextView) fragment.findViewById(R.id.description_textView);
        mEmailDescriptionTextView = (TextView) fragment.findViewById(R.id.email_description_textView);
        mBackView = fragment.findViewById(R.id.back_view);
		mBackButton = (Button) fragment.findViewById(R.id.back_button);
		// Back only changes visibility, so any token or password already typed stays in its field.
		mBackButton.setOnClickListener((v)-> {
			setUiStep(STEP_INPUT_EMAIL);
		});
		mInputPasswordView = fragment.findViewById(R.id.input_password_view);
		mPasswordEditText = (AppCompatEditText) fragment.findViewById(R.id.password_editText);
		mRePasswordEditText = (AppCompatEditText) fragment.findViewById(R.id.re_password_editText);
		mEmailEditText = (AppCompatEditText) fragment.findViewById(R.id.input_editText);
		mTokenEditText = (AppCompatEditText) fragment.findViewById(R.id.token_editText);
		mConfirmButton = (Button) fragment.findViewById(R.id.apply_button);
		// Both steps first require text in the email field and set the error on the email or token
		// field depending on the step. With text present, the email step requests a reset code and
		// the token step validates and submits the new password.
		mConfirmButton.setOnClickListener(v -> {
			if (mEmailEditText.getText().toString().trim().isEmpty()) {
                if (currentStep == STEP_INPUT_EMAIL) {
					mEmailEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_email_fill"));
				} else {
					mTokenEditText.setError(NailSpaApplication.getInstance().getStringTranslated("fill_token"));
				}
			} else {
				if (currentStep == STEP_INPUT_EMAIL) {
					sendEmail(mEmailEditText.getText().toString());
				} else {
					verifyForgotPassword();
				}
			}
		});

		// Cancel button, asks for confirmation once the token step is reached
		mLaterButton = (Button) fragment.findViewById(R.id.later_button);
		// In the confirmation, the no choice passes a null listener, so declining leaves the form
		// and anything typed in it as it was.
		mLaterButton.setOnClickListener(v -> {
			if( currentStep == STEP_INPUT_TOKEN ) {
                Utils.showDialogYesNo(getActivity(),
                        NailSpaApplication.getInstance().getStringTranslated("cancel_form"), NailSpaApplication.getInstance().getStringTranslated("cancel_form_description"),
                        (dialogInterface, i) -> {
							dismissDialog();
						}, null);
			} else {
				dismissDialog();
			}
		});

		mConfirmPg = (ProgressBar) fragment.findViewById(R.id.confirm_progressBar);
		mConfirmTextView = (TextView) fragment.findViewById(R.id.confirm_textView);

		// Prefill happens only when setEmail supplied a non-empty value before creation.
		if (!mEmail.isEmpty()) {
			mEmailEditText.setText(this.mEmail);
		}

		mTitleTextView = (TextView) fragment.findViewById(R.id.title_textView);
		mBackLabel = (TextView) fragment.findViewById(R.id.back_label);
		mCancelLabel = (TextView) fragment.findViewById(R.id.cancel_label);

		mYourEmailLabel = (TextInputLayout) fragment.findViewById(R.id.your_email_label);
		mTokenLabel = (TextInputLayout) fragment.findViewById(R.id.token_label);
		mPasswordLabel = (TextInputLayout) fragment.findViewById(R.id.password_label);
		mPasswordReLabel = (TextInputLayout) fragment.findViewById(R.id.password_re_label);
		mEnterNewPasswordLabel = (TextView)fragment.findViewById(R.id.enter_new_password_label);

		// setRunConfirmUi(false) reads currentStep, which is still the email step here. It
		// therefore unlocks the email field and labels the button next before setUiStep lays out
		// the email panel.
		setLanguage();
		setRunConfirmUi(false);
		setUiStep(STEP_INPUT_EMAIL);

		builder.setView(fragment);
		return builder.create();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Takes every fixed label and hint from the application's translation lookup. The
	 * step-specific description and button label are set separately by setUiStep and
	 * setRunConfirmUi.
	 */
	private void setLanguage() {
		mTitleTextView.setText(NailSpaApplication.getInstance().getStringTranslated("forget_password"));
        mEmailDescriptionTextView.setText(NailSpaApplication.getInstance().getStringTranslated("if_not_receive_email"));
		mBackLabel.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
		mCancelLabel.setText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
		// The leading spaces in the format string indent the label text.
		mEnterNewPasswordLabel.setText(String.format(Locale.getDefault(),"   %s",NailSpaApplication.getInstance().getStringTranslated("input_new_password")));
        mYourEmailLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("email_or_phone_number"));
        mTokenLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("token_string"));
        mPasswordLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("new_password"));
        mPasswordReLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("re_new_password"));
	}

	/**
	 * Passing true locks the field by turning off focus, touch focus and click handling together.
	 * The text and the visibility are left unchanged, and false restores all three.
	 */
	private void disableEditText(boolean disable, AppCompatEditText editText) {
		editText.setFocusable(!disable);
		editText.setFocusableInTouchMode(!disable);
		editText.setClickable(!disable);
	}

	/**
	 * Records the step and shows only that step's panels, description and button icon. The email
	 * step hides the back, token and password areas. The token step shows back and password entry
	 * and hides the email panel.
	 */
	private void setUiStep(int step) {
		currentStep = step;
		switch (step) {
			case STEP_INPUT_EMAIL:
				mDescription.setText(String.format(Locale.getDefault(),"    %s",NailSpaApplication.getInstance().getStringTranslated("input_email_description")));
				mEmailDescriptionTextView.setVisibility(View.GONE);
				mBackView.setVisibility(View.GONE);
				mInputPasswordView.setVisibility(View.GONE);
				mConfirmButton.setBackgroundResource(com.welromex.saigontaste.R.drawable.ic_next_gray_2);
				mConfirmTextView.setText(NailSpaApplication.getInstance().getStringTranslated("next"));
				mEmailView.setVisibility(View.VISIBLE);
				mTokenView.setVisibility(View.GONE);
				break;
			case STEP_INPUT_TOKEN:
			    // In the phone flow the token is neither checked nor sent, so the token panel and
			    // the email hints are hidden and only the new-password fields remain.
			    if( usingPhone ) {
					mDescription.setVisibility(View.GONE);
					mTokenView.setVisibility(View.GONE);
					mEmailDescriptionTextView.setVisibility(View.GONE);
				} else {
					mDescription.setVisibility(View.VISIBLE);
					mTokenView.setVisibility(View.VISIBLE);
					mEmailDescriptionTextView.setVisibility(View.VISIBLE);
				}
				mDescription.setText(String.format(Locale.getDefault(),"    %s",NailSpaApplication.getInstance().getStringTranslated("confirm_account_description")));
				mBackView.setVisibility(View.VISIBLE);
				mInputPasswordView.setVisibility(View.VISIBLE);
				mConfirmButton.setBackgroundResource(com.welromex.saigontaste.R.drawable.ic_tick_gray_2);
				mConfirmTextView.setText(NailSpaApplication.getInstance().getStringTranslated("done"));
				mEmailView.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * True shows the spinner, hides and disables confirm, disables cancel and locks the current
	 * step's fields. False reverses that for whichever step is current, and both cases hide the
	 * keyboard. Every request sets it true before enqueueing and false at the start of each
	 * callback, so the step must not change in between or the wrong fields get unlocked.
	 */
	private void setRunConfirmUi(boolean run) {
		Utils.hideKeyboard(getActivity());
		if (run) {
			mConfirmPg.setVisibility(View.VISIBLE);
			mConfirmButton.setVisibility(View.GONE);
			mConfirmTextView.setText(String.format(Locale.getDefault(),"%s...",NailSpaApplication.getInstance().getStringTranslated("confirm")));
			mConfirmButton.setEnabled(false);
			mLaterButton.setEnabled(false);
			// Back is disabled as well, so the step cannot change while a reset request is
			// pending.
			if( currentStep == STEP_INPUT_TOKEN ) {
				mBackButton.setEnabled(false);
				disableEditText(true, mPasswordEditText);
				disableEditText(true, mRePasswordEditText);
				disableEditText(true, mTokenEditText);
			} else {
				disableEditText(true, mEmailEditText);
			}
		} else {
			mConfirmPg.setVisibility(View.GONE);
			mConfirmButton.setVisibility(View.VISIBLE);
			if( currentStep == STEP_INPUT_EMAIL ) {
				mConfirmTextView.setText(NailSpaApplication.getInstance().getStringTranslated("next"));
				disableEditText(false, mEmailEditText);
			} else {
				mConfirmTextView.setText(NailSpaApplication.getInstance().getStringTranslated("done"));
				disableEditText(false, mPasswordEditText);
				disableEditText(false, mRePasswordEditText);
				disableEditText(false, mTokenEditText);
				mBackButton.setEnabled(true);
			}
			mConfirmButton.setEnabled(true);
			mLaterButton.setEnabled(true);
		}
	}

	/**
	 * API reset password
	 * using API reset password and confirm account from email
	 */

	private void verifyForgotPassword() {
		// Every check runs before the decision, so all failing fields show their errors at once,
		// and goOn gathers the results. Example: a blank token with password and repeat both "abc"
		// marks the token and the length and sends nothing.
		boolean goOn = true;
		if( usingPhone == false ) {
			if (mTokenEditText.getText().toString().trim().isEmpty()) {
				mTokenEditText.setError(NailSpaApplication.getInstance().getStringTranslated("fill_token"));
				goOn = false;
			}
		}
		String newPassword = mPasswordEditText.getText().toString().trim();
		String newRePassword = mRePasswordEditText.getText().toString().trim();
		if (newPassword.isEmpty()) {
			mPasswordEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_password_fill"));
			goOn = false;
		}
		if (newRePassword.isEmpty()) {
			mRePasswordEditText.setError(NailSpaApplication.getInstance().getStringTranslated("confirm_password_fill"));
			goOn = false;
		}

		// Length is counted after trimming and must be 6 to 20 inclusive. "abc123" (6) passes,
		// while "abc12" (5) and any 21-character value fail.
		if (!(newPassword.length() >= 6 && newPassword.length() <= 20)) {
			mPasswordEditText.setError(NailSpaApplication.getInstance().getStringTranslated("password_length"));
			goOn = false;
		}

		// A mismatch sets its own error and stops here without touching goOn. A request goes out
		// only when both entries match and every earlier check passed, by phone with the stored
		// value or by the typed token.
		if (!newPassword.equals(newRePassword)) {
			mRePasswordEditText.setError(NailSpaApplication.getInstance().getStringTranslated("password_not_match"));
		} else {
			if (goOn) {
				if( usingPhone ) {
					setNewPasswordWithPhone(currentEmailOrPhone, newPassword);
				} else {
					setNewPassword(mTokenEditText.getText().toString().trim(), newPassword);
				}
			}
		}
	}

	/**
	 * Sends the new password with the token, password first in the API call. On success, the
	 * confirmation's OK hands mEmail to LogInActivity and closes the dialog. An unsuccessful body,
	 * an HTTP error or a network failure all show the same failure dialog and leave the form open
	 * for another try.
	 */
	private void setNewPassword(String token, String password) {
		setRunConfirmUi(true);
		RetrofitAPI.getInstance(getActivity()).resetPassword(password, token).enqueue(new Callback<RetrofitAPI.Response>() {
			@Override
			public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
				setRunConfirmUi(false);
				// Success needs both a 2xx status and the success flag in the body; if either
				// fails, the failure dialog is shown.
				if (response.isSuccessful() && response.body().success) {
					 Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("success"), NailSpaApplication.getInstance().getStringTranslated("change_password_success"), (dialogInterface, i) -> {
						 ((LogInActivity)getActivity()).setEmail(mEmail);
						 dismissDialog();
					 });

				} else {
					 Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess"), NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess_description"), null);
				}
			}

			@Override
			public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
				setRunConfirmUi(false);
				Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess"), NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess_description"), null);
			}
		});
	}

	/**
	 * Follows the same flow as setNewPassword, but sends the value accepted in the first step in
	 * place of a token, with the phone placed before the password in the API call.
	 */
	private void setNewPasswordWithPhone(String phone, String password) {
		setRunConfirmUi(true);
		RetrofitAPI.getInstance(getActivity()).resetPasswordWithPhone(phone, password).enqueue(new Callback<RetrofitAPI.Response>() {
			@Override
			public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
				setRunConfirmUi(false);
				if (response.isSuccessful() && response.body().success) {

					Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("success"), NailSpaApplication.getInstance().getStringTranslated("change_password_success"), (dialogInterface, i) -> {
						((LogInActivity)getActivity()).setEmail(mEmail);
						dismissDialog();
					});

				} else {
					Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess"), NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess_description"), null);
				}
			}

			@Override
			public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
				setRunConfirmUi(false);
				Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess"), NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess_description"), null);
			}
		});
	}

	/**
	 * API forgot password
	 * using API reset password and confirm account from email
	 */

	private void sendEmail(String email) {
		// Shows the spinner and locks the input and buttons while the request is in flight.
		setRunConfirmUi(true);
		// Sends the application id with the entered text. On success, text that passes
		// Utils.isValidEmail moves to the token step. Other text also moves there, unless the
		// company profile's authentication flag equals 1, in which case only usingPhone is set. An
		// unsuccessful response marks the field as not found, and a network failure shows the
		// exception's message.
		RetrofitAPI.getInstance(getActivity()).forgotPassword(APIs.getApplicationId(getActivity()),email).enqueue(new Callback<RetrofitAPI.Response>() {
			@Override
			public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {

				setRunConfirmUi(false);
				if (response.isSuccessful() && response.body().success) {
					if( Utils.isValidEmail(email) ) {
						setUiStep(STEP_INPUT_TOKEN);
						mEmail = email;
						usingPhone = false;
					} else {
					    if(NailSpaApplication.getInstance().getCompanyProfile().facebook_authentication_account_kit == 1 ) {
					    	usingPhone = true;
						} else {
							setUiStep(STEP_INPUT_TOKEN);
							mEmail = email;
							usingPhone = false;
						}
					}
					// Stored on every success, email or phone, so the phone-based reset can reuse
					// it.
					currentEmailOrPhone = email;
				} else {
					mEmailEditText.setError(NailSpaApplication.getInstance().getStringTranslated("email_not_exist"));
				}
			}

			@Override
			public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
				setRunConfirmUi(false);
				Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess"), t.getLocalizedMessage(), null);
			}
		});
	}

	/**
	 * Both the cancel path and the success path close the dialog through here.
	 */
	private void dismissDialog() {
		dismiss();
	}

	@Override
	protected float getDownScaleFactor() {
		return 2.0f;
	}

	@Override
	protected int getBlurRadius() {
		return 3;
	}

	@Override
	protected boolean isActionBarBlurred() {
		return true;
	}

	@Override
	protected boolean isDebugEnable() {
		return false;
	}
}
