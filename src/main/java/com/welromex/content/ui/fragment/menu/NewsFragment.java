/*
 * Shows the application's Facebook fan page inside a WebView, and also holds a paged list path for
 * the same feed. On view creation it shows a progress dialog, reveals the WebView, hides the list
 * layout and loads a server page sized to the screen. The dialog closes when the page finishes
 * loading or when the view is destroyed. The list path binds an adapter over mNewFeeds and fetches
 * pages from the API when the list is scrolled to its end. A tapped item opens in a browser or in
 * VideoActivity. The title, startup flag and type filter come from newInstance arguments and are
 * read back in onCreate.
 */
package com.welromex.content.ui.fragment.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.ConnectUtils;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.NewFeedsAdapter;
import com.welromex.content.object.NewFeed;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.common.VideoActivity;
import com.welromex.content.ui.martargi.AgriNewsAdapter;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The hosting activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
public class NewsFragment extends Fragment {

    private static final String ARG_STARTUP = "startup";
    private static final String ARG_TITLE = "title";
    private static final String ARG_TYPE = "type";

    private OnFragmentInteractionListener mListener;

    @BindView(R.id.new_feeds_listView)
    ListView mNewFeedsListView;
    @BindView(R.id.load_more_view)
    View mLoadingView;
    @BindView(R.id.title_textView)
    TextView mTitleTextView;
    @BindView(R.id.id_web_fb)
    WebView mWebview;
    @BindView(R.id.id_layout_content)
    LinearLayout layoutContent;

    private BaseAdapter mNewFeedsAdapter;
    private List<NewFeed> mNewFeeds = new ArrayList<>();
    /**
     * Guards against overlapping page requests. It starts true, so the scroll listener starts no
     * request until a load callback sets it false.
     */
    private boolean isLoading = true;
    /**
     * Set once a fetched page carries no next-page link. After that, reaching the bottom of the
     * list requests nothing more.
     */
    private boolean isEndList = false;
    private boolean isStartup = false;
    private String mTitle = "";
    /**
     * Filter applied to each fetched page: "all" keeps every item, "photo" or "video" keeps only
     * items of that exact type, and any other value keeps none.
     */
    private String type="all";
    /**
     * Built lazily by showProgressDialog and reused for the life of the fragment.
     */
    private ACProgressFlower mACProgressFlower;
    private final static String USER_AGENT = "Mozilla/5.0 (Linux; Android;) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.89 Mobile Safari/537.36";

    public NewsFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into the arguments Bundle rather than fields, so the framework restores them when
     * it recreates the fragment through the empty constructor.
     */
    public static NewsFragment newInstance(boolean isStartup, String title,String type) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_STARTUP, isStartup);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field defaults stay: not startup, empty title, type "all".
        if (getArguments() != null) {
            isStartup = getArguments().getBoolean(ARG_STARTUP, false);
            mTitle = getArguments().getString(ARG_TITLE, "");
            type = getArguments().getString(ARG_TYPE, "all");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        // Fills the @BindView fields from the inflated layout; onViewCreated relies on them
        // already being set.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgressDialog();
        mWebview.setVisibility(View.VISIBLE);
        layoutContent.setVisibility(View.GONE);
        // The height passed is the screen height minus the status bar and action bar, e.g. 1920 -
        // 63 - 147 = 1710 pixels, so the page fits the visible area.
        String url = String.format("https://content-portal.example/mobile_module/facebook/fanpage/%s?width=%s&height=%s",
                APIs.getApplicationId(getActivity()), Utils.getScreenWidth(getActivity()), (DeviceUtil.getScreenHeight()-DeviceUtil.getStatusBarHeight(getActivity())-DeviceUtil.getActionBarHeight(getActivity())));
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("MyApplication", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                // Relays the page's JavaScript console output to logcat under the "MyApplication"
                // tag.
                return super.onConsoleMessage(consoleMessage);
            }
        });
        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Any finished page load closes the dialog opened in onViewCreated.
                dismissProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from following any link the page navigates to,
                // so it stays on the fan page.
                return true;
            }
        });
        mWebview.loadUrl(url);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host as a listener for onButtonPressed.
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
        // Drops the host reference so a detached fragment does not call into it.
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Closes the dialog before the view goes away, so it does not stay up after a page that
        // never finished loading.
        dismissProgressDialog();
        super.onDestroyView();
    }

    /**
     * SHOW NEWFEEDS IN LISTVIEW
     * */
    private void initListView() {
        // The title row is shown only when the fragment was created as a startup screen.
        if (isStartup) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(mTitle);
        }
        // The "SMART_AGRI" application id gets its own adapter. Either adapter shares the
        // mNewFeeds list, so notifyDataSetChanged after changing that list redraws it.
        if(APIs.getApplicationId(getContext()).equalsIgnoreCase("SMART_AGRI")){
            mNewFeedsAdapter=new AgriNewsAdapter(mNewFeeds);
        }else {
            mNewFeedsAdapter = new NewFeedsAdapter(getActivity(), mNewFeeds);
        }
        mNewFeedsListView.setAdapter(mNewFeedsAdapter);
        // Item clicks pass the list position straight into showNewFeedContent.
        mNewFeedsListView.setOnItemClickListener((parent, view, position, id) -> {
            showNewFeedContent(position);
        });
        mNewFeedsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, e.g. first 7 + visible 3 == total 10. The
                // total > 0 test keeps an empty list from triggering a load.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (!isLoading && !isEndList) {
                        isLoading = true;
                        loadNewFeeds();
                    }
                }
            }
        });
    }

    /**
     * CLICK TO NEWFEED ITEM
     * */
    private void showNewFeedContent(int position) {
        // The position indexes mNewFeeds directly; this matches the rows because the adapter was
        // built over that same list.
        NewFeed feed = mNewFeeds.get(position);
        // A "link" item opens its link in a browser, and does nothing when the link is empty.
        if (feed.getType().equalsIgnoreCase("link")) {
            if (TextUtils.isEmpty(feed.getLink())) {
                return;
            }
            ConnectUtils.openUrlWithBrowser(getActivity(), feed.getLink());
        } else if (feed.getType().equalsIgnoreCase("video")) {
            if (TextUtils.isEmpty(feed.getSource())) {
                return;
            }

            // A "video" item with a source opens VideoActivity, passing the item name as "title"
            // and the source as "link".
            Intent intent = new Intent(getContext(), VideoActivity.class);
            intent.putExtra("title", feed.getName());
            intent.putExtra("link", feed.getSource());
            startActivity(intent);
        } else {
            // Any other type prefers the source over the link, and does nothing when both are
            // empty.
            if (!TextUtils.isEmpty(feed.getSource())) {
                ConnectUtils.openUrlWithBrowser(getActivity(), feed.getSource());
            } else if (!TextUtils.isEmpty(feed.getLink())) {
                ConnectUtils.openUrlWithBrowser(getActivity(), feed.getLink());
            }
        }
    }

    /**
     * LOAD NEWFEEDS FROM API
     * */
    private void loadNewFeeds() {
        String requestUrl = "";
        // The next-page URL travels on the last item in the list. Without one, the request starts
        // from the application's first-page endpoint.
        if (mNewFeeds != null && !mNewFeeds.isEmpty() && !TextUtils.isEmpty(mNewFeeds.get(mNewFeeds.size()-1).getNextPage())) {
            requestUrl = mNewFeeds.get(mNewFeeds.size()-1).getNextPage();
        } else {
            requestUrl = APIs.getApiWithApplicationId(getActivity(), "getFacebookNewFeed/");
        }

        // The footer spinner stays visible until a page adds items or the request fails.
        mLoadingView.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(getActivity()).getFacebookNewFeed(requestUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The size before this page is kept to tell whether the page added anything.
                int oldSize = mNewFeeds.size();
                if (response.isSuccessful()) {
                    try {
                        List<NewFeed> newFeeds = new ArrayList<>();
                        // The body is read once as text and parsed as a JSON object with a "data"
                        // array.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty "data" array leaves newFeeds as an empty list rather than
                        // running Gson.
                        if (jsonArray.length() > 0) {
                            Gson gson = new GsonBuilder().create();
                            Type listType = new TypeToken<List<NewFeed>>(){}.getType();
                            newFeeds = gson.fromJson(jsonArray.toString(), listType);
                        }

                        // The paging "next" link is attached to the last fetched item only when
                        // the page has more than one item. A one-item page therefore carries no
                        // link and counts as the end below.
                        if (newFeeds.size() > 1) {
                            if (!jsonObject.isNull("paging")) {
                                newFeeds.get(newFeeds.size() - 1)
                                        .setNextPage(jsonObject.getJSONObject("paging").getString("next"));
                            }
                        }
                        // Only items that pass the type filter are appended to the shown list.
                        if(type.equalsIgnoreCase("all"))
                            mNewFeeds.addAll(newFeeds);
                        else if(type.equalsIgnoreCase("photo")){
                            for(NewFeed feed:newFeeds){
                                if(feed.getType().equals("photo"))
                                    mNewFeeds.add(feed);
                            }
                        }
                        else if(type.equalsIgnoreCase("video")){
                            for(NewFeed feed:newFeeds){
                                if(feed.getType().equals("video"))
                                    mNewFeeds.add(feed);
                            }
                        }
                        // Copies the next-page link of the last item now in mNewFeeds onto the
                        // last fetched item, which the end-of-list check below then reads.
                        if (!newFeeds.isEmpty() && !mNewFeeds.isEmpty()) {
                            newFeeds.get(newFeeds.size() - 1).setNextPage(mNewFeeds.get(mNewFeeds.size() - 1).getNextPage());
                        }

                        // The list ends when the page is empty or its last item has no next-page
                        // link.
                        if (newFeeds.isEmpty() || newFeeds.get(newFeeds.size() - 1).getNextPage() == null
                                || newFeeds.get(newFeeds.size() - 1).getNextPage().isEmpty()) {
                            isEndList = true;
                        }
                        mNewFeedsAdapter.notifyDataSetChanged();
                    } catch (JSONException | IOException e) {
                        // A parse or read error leaves the list unchanged, which leads to the
                        // retry branch below.
                        e.printStackTrace();
                    }
                }

                // When nothing was added (failed response, parse error, or a page the filter
                // emptied), the next page is requested at once. isLoading stays true and the
                // spinner stays up. For example, type "photo" over a page of only videos fetches
                // again.
                if (mNewFeeds.size() == oldSize) {
                    loadNewFeeds();
                } else {
                    mLoadingView.setVisibility(View.GONE);
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed request clears the loading state but leaves isEndList alone, so
                // scrolling to the bottom again retries.
                mLoadingView.setVisibility(View.GONE);
                isLoading = false;
            }
        });
    }
    public void showProgressDialog() {
        // The dialog is built on first call only; its text comes from the application's translated
        // "please_wait" string.
        if(mACProgressFlower==null) {
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            // The user can close it with back or a touch outside, leaving the WebView loading
            // underneath.
            mACProgressFlower.setCancelable(true);
            mACProgressFlower.setCanceledOnTouchOutside(true);
        }
        // Skipping show when the dialog is already visible avoids showing it twice.
        if(!mACProgressFlower.isShowing())
            mACProgressFlower.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never built.
        if(mACProgressFlower!=null) {
            mACProgressFlower.dismiss();
        }
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called through onButtonPressed with the Uri given by the caller.
         */
        void onFragmentInteraction(Uri uri);
    }

}
