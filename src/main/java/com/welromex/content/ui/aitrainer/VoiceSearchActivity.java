/*
 * Screen that loads the available languages from the server into a spinner, searches with typed or
 * spoken text and lists the results. Choosing a language stores its code for search requests and,
 * for the first three spinner positions, a locale for the speech recognizer. The microphone image
 * launches the platform recognizer, whose top result fills the text box and starts a search. The
 * text label instead searches with the typed text. Tapping a result opens its link in
 * WebViewActivity.
 */
package com.welromex.content.ui.aitrainer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.WebViewActivity;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VoiceSearchActivity extends BaseActivity implements View.OnClickListener{

    /**
     * mLangKey stays null until the spinner reports a selection, so a search made before that
     * passes a null language code to the request.
     */
    private String mLangKey, mSearchKey;

    @BindView(R.id.id_spinner_language)
    Spinner mSpinnerLanguage;

    @BindView(R.id.id_edt_search)
    EditText edtSearch;

    @BindView(R.id.id_img_voice_search)
    ImageView imgVoiceSearch;

    @BindView(R.id.id_txt_voice_search)
    TextView tvtVoiceSearch;

    @BindView(R.id.id_lv_result)
    ListView lvResult;


    private LanguageSpinnerAdapter mSpinnerAdapter;
    private SearchAdapter mSearchAdapter;
    /**
     * Both lists are shared with their adapters: the response handlers change them in place and
     * then notify the matching adapter.
     */
    private List<LanguageModel> mListLanguage;
    private List<SearchResultModel> mListSearchData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_search);


        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The toolbar title comes from the title extra of the launching intent, and the back
            // arrow is tinted white before it becomes the up indicator.
            if (getIntent() != null) {
                this.getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_android);
            upArrow.setColorFilter(ContextCompat.getColor(this, com.welromex.saigontaste.R.color.mdtp_white), PorterDuff.Mode.SRC_ATOP);
            this.getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }


        imgVoiceSearch.setOnClickListener(this);
        tvtVoiceSearch.setOnClickListener(this);

        mListLanguage = new ArrayList<>();

        mSpinnerAdapter = new LanguageSpinnerAdapter(this, mListLanguage);
        mSpinnerLanguage.setAdapter(mSpinnerAdapter);

        mSpinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The code is read at the same index as the spinner row, which relies on the
                // spinner and the list sharing one order.
                mLangKey = mListLanguage.get(position).code;
                // Speech recognizer locale follows the position in the language list
                switch (position)
                {
                    // Positions beyond 2 leave mCurrentLocale at its previous value, or null if
                    // none has been set yet.
                    case 0:
                        mCurrentLocale = "en";
                        break;
                    case 1:
                        mCurrentLocale = "vi";
                        break;
                    case 2:
                        mCurrentLocale = "ja";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mListSearchData = new ArrayList<>();
        mSearchAdapter = new SearchAdapter(this, mListSearchData);
        lvResult.setAdapter(mSearchAdapter);
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VoiceSearchActivity.this, WebViewActivity.class);
                // Row positions match list indices, so both extras come from the entry the tapped
                // row displays.
                intent.putExtra("title", mListSearchData.get(position).file_name);
                intent.putExtra("url", mListSearchData.get(position).link);
                VoiceSearchActivity.this.startActivity(intent);
            }
        });

        // Called last, after both adapters are attached, so the response can refresh the spinner.
        getLanguageList();
    }

    /**
     * Init: Get language list
     */
    private void getLanguageList() {
        showProgressDialog();
        RetrofitAPI.getInstance(this).getLanguageList().enqueue(new Callback<LanguageModel.Response>() {
            @Override
            public void onResponse(Call<LanguageModel.Response> call, Response<LanguageModel.Response> response) {

                // On an unsuccessful response or a false success flag the list keeps its old
                // entries; the progress dialog is closed in every path. The spinner is notified
                // only when at least one language arrives.
                if (response.isSuccessful() && response.body().success) {
                    mListLanguage.clear();
                    mListLanguage.addAll(response.body().data);
                    if (mListLanguage.size() > 0) {
                        mSpinnerAdapter.notifyDataSetChanged();
                    }
                }

                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<LanguageModel.Response> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    private void doSearch(String lang_key, String key)
    {
        showProgressDialog();

        RetrofitAPI.getInstance(this).searchByVoice(lang_key, key).enqueue(new Callback<SearchResultModel.Response>() {
            @Override
            public void onResponse(Call<SearchResultModel.Response> call, Response<SearchResultModel.Response> response) {

                // Dismissed before anything else, so the dialog closes whatever the response
                // contains.
                dismissProgressDialog();

                if(response.isSuccessful() && response.body().success){
                    // A successful response always clears the old results; a null or empty results
                    // list leaves the list empty after the notify.
                    mListSearchData.clear();
                    if(response.body().data != null && response.body().data.size() > 0){
                        mListSearchData.addAll(response.body().data);
                    }

                    mSearchAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Call<SearchResultModel.Response> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }
    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id)
        {
            case R.id.id_img_voice_search:
                displaySpeechRecognizer();
                break;

            case R.id.id_txt_voice_search:
                // The typed text is trimmed, so input made only of spaces sends no request.
                mSearchKey = edtSearch.getText().toString().trim();
                if(!TextUtils.isEmpty(mSearchKey))
                    doSearch(mLangKey, mSearchKey);
                break;
        }
    }

    private void displaySpeechRecognizer() {
        // Asks for free-form recognition in the locale set by the spinner; if no activity can
        // handle the intent, a short toast is shown instead.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mCurrentLocale);
        try {
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
        }
        catch (ActivityNotFoundException e) {
            //problem with starting the speech recognition service
            Toast.makeText(getApplicationContext(),"speech_not_supported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pairs the recognizer launch with the check in onActivityResult.
     */
    private static final int SPEECH_REQUEST_CODE = 100;

    /**
     * Written only by the spinner listener and passed as EXTRA_LANGUAGE; it stays null until one
     * of the first three positions is selected.
     */
    private String mCurrentLocale;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for this request code is handled. The first entry of
        // EXTRA_RESULTS is used as the best match: it is shown in the text box and searched with
        // the current language code. For example, spoken input returning two candidates uses only
        // the first.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            String spokenText = results.get(0);
            edtSearch.setText(spokenText);
            mSearchKey = spokenText;
            doSearch(mLangKey, mSearchKey);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
