package com.welromex.content.ui.mobilepos;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Imports phone contacts as clients (READ_CONTACTS is asked by ClientsFragment before it starts
 * this screen). The ticked contacts are created one after the other with createTenantUser; the
 * screen returns RESULT_OK with the "tenant_id" of the last client created.
 */
public class ImportContactsActivity extends AppCompatActivity {
    private final List<String[]> mContacts = new ArrayList<>();
    private ListView mListView;
    private Button mImportButton;
    private int mLastTenantId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_contacts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("import_contacts"));
        }
        mListView = findViewById(R.id.contacts_listView);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        TextView emptyTextView = findViewById(R.id.empty_textView);
        mImportButton = findViewById(R.id.import_button);
        mImportButton.setText(NailSpaApplication.getInstance().getStringTranslated("import"));
        mImportButton.setOnClickListener(v -> importSelected());

        readContacts();
        List<String> rows = new ArrayList<>();
        for (String[] contact : mContacts) rows.add(contact[0] + "\n" + contact[1]);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        emptyTextView.setVisibility(mContacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void readContacts() {
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            if (cursor == null) return;
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                mContacts.add(new String[]{name == null ? "" : name, phone == null ? "" : phone});
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void importSelected() {
        List<String[]> selected = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mContacts.size(); i++) {
            if (checked != null && checked.get(i)) selected.add(mContacts.get(i));
        }
        if (selected.isEmpty()) return;
        mImportButton.setEnabled(false);
        createNext(selected, 0);
    }

    private void createNext(List<String[]> selected, int index) {
        if (index >= selected.size()) {
            Intent data = new Intent();
            data.putExtra(User.Tenant.TAG_USER_ID, mLastTenantId);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        String[] contact = selected.get(index);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("full_name", contact[0]);
        builder.addFormDataPart("tel", contact[1]);
        builder.addFormDataPart("additional_phones", "");
        RetrofitAPI.getInstance(this).createTenantUser(builder.build()).enqueue(new Callback<User.Tenant.ResponseClient>() {
            @Override
            public void onResponse(Call<User.Tenant.ResponseClient> call, Response<User.Tenant.ResponseClient> response) {
                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                    mLastTenantId = response.body().data.user_id;
                    mListView.setItemChecked(mContacts.indexOf(contact), false);
                } else {
                    showImportFailed(response.body() != null && response.body().message != null
                            ? response.body().message : NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"));
                    return;
                }
                createNext(selected, index + 1);
            }

            @Override
            public void onFailure(Call<User.Tenant.ResponseClient> call, Throwable t) {
                showImportFailed(NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"));
            }
        });
    }

    private void showImportFailed(String message) {
        mImportButton.setEnabled(true);
        Utils.showDialog(this, "", message, null);
    }
}
