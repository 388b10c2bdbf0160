/*
 * Lists the galleries stored in the local database and routes a tap on one of them. A gallery with
 * the "SlideUpDown" style opens TiktokGalleryActivity with its id and name. Any other gallery is
 * returned to the caller as a RESULT_OK result carrying id, name and style, and this activity
 * finishes. The extra keys match those read by GalleryMultiStyleActivity and the literals in
 * FullScreenGalleryActivity.
 */
package com.welromex.content.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.GalleriesAdapter;
import com.welromex.content.db.DBHelper;
import com.welromex.content.object.Gallery;
import com.welromex.content.ui.gallery.tiktok.TiktokGalleryActivity;
import com.welromex.nailsandspa.R;

import java.util.List;

public class GalleryActivity extends AppCompatActivity {

    @BindView(R.id.galleries_listView)
    ListView mGalleryListView;

    /**
     * The same key strings appear as literals in FullScreenGalleryActivity, so they must change
     * together.
     */
    public static final String EXTRA_GALLERY_ID = "gl_id";
    public static final String EXTRA_GALLERY_NAME = "gl_name";
    public static final String EXTRA_GALLERY_STYLE = "gl_style";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (getIntent() != null) {
                // The title comes from a "title" extra, which is null when absent.
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
        }

        loadGalleries();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // The settings item is consumed without doing anything.
            case R.id.action_settings:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadGalleries() {
        final DBHelper mDatabaseHelper = new DBHelper(this);
        final List<Gallery> data = mDatabaseHelper.getAllGalleries();
        // With no stored galleries, neither an adapter nor a click listener is set, so the list
        // stays empty.
        if (!data.isEmpty()) {

            GalleriesAdapter mAdapter = new GalleriesAdapter(this, data);
            mGalleryListView.setAdapter(mAdapter);

            mGalleryListView.setOnItemClickListener((parent, view, position, id) -> {
                // The adapter uses the same list, so a position maps directly to its gallery.
                final Gallery gallery = data.get(position);

                // An exact, case-sensitive match.
                if (gallery.getShowingStyle().equals("SlideUpDown")) {
                    Intent intent = new Intent(GalleryActivity.this, TiktokGalleryActivity.class);
                    intent.putExtra(EXTRA_GALLERY_ID, gallery.getId());
                    intent.putExtra(EXTRA_GALLERY_NAME, gallery.getName());
                    startActivity(intent);
                } else {
                    // The incoming intent is reused as the result, so its original extras, such as
                    // "title", are returned along with these.
                    getIntent().putExtra(EXTRA_GALLERY_ID, gallery.getId());
                    getIntent().putExtra(EXTRA_GALLERY_NAME, gallery.getName());
                    getIntent().putExtra(EXTRA_GALLERY_STYLE, gallery.getShowingStyle());
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }
            });
        }
    }
}
