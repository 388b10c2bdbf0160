/*
 * Shows two rows, the privacy policy and the terms. A tap on either row opens WebViewActivity with
 * that row's label as "title" and matching company-profile text as "body". Labels come from the
 * translation lookup, and if that throws, from local string resources chosen by the user's
 * language_id. The overridden setContentView binds the annotated fields, so they are usable as
 * soon as onCreate has set the layout.
 */
package com.welromex.content.ui.saigontaste.newui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.WebViewActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

public class RegularActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * These four fields are filled by ButterKnife.bind inside setContentView and are null until
     * then.
     */
    @BindView(R.id.v_policy)
    LinearLayout btnPrivacy;

    @BindView(R.id.tv_policy_id)
    TextView tvPolicy;

    @BindView(R.id.v_terms_info)
    LinearLayout btnTerm;

    @BindView(R.id.tv_term_id)
    TextView tvTerm;

    /**
     * The value 1 selects the plain resources and fields, and 2 selects the "_vi" resources and
     * "_phrase_1" fields. It is overwritten from the user in onCreate and again on each tap.
     */
    private int langId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        Utils.applySkinFromServer(this, mToolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslatedParse("regular"));
        }
        langId = NailSpaApplication.getInstance().getUser_2().language_id;
        // The fallback only runs if the translation lookup throws. For a langId other than 1 or 2,
        // the label keeps whatever the layout gave it.
        try {
            tvPolicy.setText(NailSpaApplication.getInstance().getStringTranslated("security_policy"));

        }catch (Exception e){
            if (langId == 1){
                tvPolicy.setText(getString(R.string.tv_policy));
            }else if (langId == 2){
                tvPolicy.setText(getString(R.string.tv_policy_vi));
            }

        }
        try {
            tvTerm.setText(NailSpaApplication.getInstance().getStringTranslated("terms"));
        }catch (Exception e){
            if (langId == 1){
                tvTerm.setText(getString(R.string.tv_terms));
            }else if (langId == 2){
                tvTerm.setText(getString(R.string.tv_terms_vi));
            }
        }

        btnPrivacy.setOnClickListener(this);
        btnTerm.setOnClickListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Bind Views using ButterKnife
        ButterKnife.bind(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_policy:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", tvPolicy.getText().toString());
                // The language is re-read on every tap, so a change made since onCreate is
                // honoured. For a langId other than 1 or 2, body stays null and is passed as a
                // null extra.
                langId = NailSpaApplication.getInstance().getUser_2().language_id;
                String body = null;
                if (langId == 1) {
                    body = NailSpaApplication.getInstance().getCompanyProfile().privacy_policy;
                } else if (langId == 2) {
                    body = NailSpaApplication.getInstance().getCompanyProfile().privacy_policy_phrase_1;
                }
                intent.putExtra("body", body);
                startActivity(intent);
                break;
            case R.id.v_terms_info:
                // Mirrors the policy branch, using the terms label and the terms_of_use fields.
                Intent termsIntent = new Intent(this, WebViewActivity.class);
                termsIntent.putExtra("title", tvTerm.getText().toString());
                langId = NailSpaApplication.getInstance().getUser_2().language_id;
                String termsBody = null;
                if (langId == 1) {
                    termsBody = NailSpaApplication.getInstance().getCompanyProfile().terms_of_use;
                } else if (langId == 2) {
                    termsBody = NailSpaApplication.getInstance().getCompanyProfile().terms_of_use_phrase_1;
                }
                termsIntent.putExtra("body", termsBody);
                startActivity(termsIntent);
                break;
        }
    }
}
