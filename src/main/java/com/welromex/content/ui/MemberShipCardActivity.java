/*
 * Displays the signed-in user's membership card, showing company name, user name, customer id,
 * avatar and a QR code, styled from the company's LOYALTYCARD graphical entry. onCreate reads a
 * company profile flag to pick one of two layouts. With flag 0 it fetches the user's member cards
 * from the server into a list and shows small promotions in a footer slider. Otherwise it shows
 * one card and hands large promotions to a gallery fragment. Both paths share mSliderHandler for
 * delayed slider and gallery work, which onDestroy cancels; card views are printed by rendering
 * them to a bitmap and passing it to the print helper.
 */
package com.welromex.content.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.Utilities.print.PrintHelperKitkat;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.object.MemberCard;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.object.User;
import com.welromex.content.products.overview.ImageSliderView;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.ImageLinearLayout;
import com.welromex.content.shared.generatecode.QRCodeEncoder;
import com.welromex.content.ui.fragment.GalleryShowFragment;
import com.welromex.content.ui.gallery.CarouselFragment;
import com.welromex.content.ui.gallery.CoverFlowFragment;
import com.welromex.content.ui.gallery.FlipCurlFragment;
import com.welromex.content.ui.gallery.RotaryFragment;
import com.welromex.content.ui.gallery.SliderFragment;
import com.welromex.content.ui.gallery.SwipeStackFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the gallery fragments' listener interfaces so they can be hosted here; the two
 * interaction callbacks below do nothing with what they receive.
 */
public class MemberShipCardActivity extends AppCompatActivity
        implements GalleryShowFragment.OnFragmentInteractionListener,
        GalleryShowFragment.OnOpenDetails, CoverFlowFragment.OnFragmentInteractionListener,
        CarouselFragment.OnFragmentInteractionListener,
        SliderFragment.OnFragmentInteractionListener,
        RotaryFragment.OnFragmentInteractionListener,
        SwipeStackFragment.OnFragmentInteractionListener,
        FlipCurlFragment.OnFragmentInteractionListener {

    @BindView(R.id.qr_coder_imageView)
    RoundedImageView mQRCodeImageView;

    @BindView(R.id.membership_card_label)
    TextView mMCLabel;

    @BindView(R.id.app_name_textView)
    TextView mApplicationNameTextView;

    @BindView(R.id.name_textView)
    TextView mNameTextView;

    @BindView(R.id.customer_id_textView)
    TextView mCustomerIdTextView;

    @BindView(R.id.main_content)
    ImageLinearLayout mMainView;

    @BindView(R.id.avatar_imageView)
    RoundedImageView mAvatarImagView;

    @BindView(R.id.content_view)
    View mContentView;

    /**
     * True only when the member-card list layout is in use; the view fields below that are set
     * with findViewById exist only then and stay null otherwise, so code touching them must run
     * only on this path.
     */
    private boolean isShowType2 = false;
    private static final String PROMOTION_TAG = "promotion_fragment";
    private RecyclerView mMemberCardsRecyclerView;
    private List<MemberCard> mMemberCards;
    private PagerIndicator mPagerIndicator;
    private SliderLayout mPromotionsSlider;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there
     * and may touch views; onDestroy clears it.
     */
    private final Handler mSliderHandler = new Handler();
    private View mPromotionsView;
    private AVLoadingIndicatorView mLoadingMemberCardsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception while reading the profile flag, such as a missing profile, falls back to
        // the single-card layout, just as a non-zero flag does.
        try {
            if(NailSpaApplication.getInstance().getCompanyProfile().show_below_member_ship_card == 0) {
                isShowType2 = true;
                setContentView(R.layout.activity_member_ship_cards);
                mLoadingMemberCardsView = findViewById(R.id.loading_view);
                mPromotionsView = findViewById(R.id.promotions_view);
                mPromotionsSlider = findViewById(R.id.footer_promotion_slide);
                mPagerIndicator = findViewById(R.id.custom_indicator);
                mMemberCardsRecyclerView = findViewById(R.id.card_recyclerView);
            } else {
                isShowType2 = false;
                setContentView(R.layout.activity_member_ship_card);
            }
        } catch (Exception e) {
            isShowType2 = false;
            setContentView(R.layout.activity_member_ship_card);
        }

        // Must follow setContentView. Every bound id is looked up as required, so both layouts
        // have to contain all eight of them or binding throws.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this,toolbar,null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("membership_card"));
        }

        // The label text set here from the card name may be recolored afterwards by
        // showBackground, which also reads the LOYALTYCARD entry.
        setMembershipCardProps();
        showCustomerInfo();

        // Only the list path touches the card list, loading view and footer slider; the other path
        // uses the gallery fragment container instead.
        if(isShowType2) {
            getListMembershipCardOfUser();
            showFooterPromotion();
            showBackground();
        } else {
            showBackground();
            showPromotions();
        }
    }

    /**
     * Takes the first LOYALTYCARD entry, matched ignoring case, parses its description into card
     * properties and shows card_name on the label; with no such entry the label keeps its layout
     * text.
     */
    private void setMembershipCardProps() {
        GraphicalStuff membershipCardStuff = null;
        for (GraphicalStuff graphicalStuff : NailSpaApplication.getInstance().getGraphicalStuffs()) {
            // Unlike showBackground, this match does not require a picture, so with several
            // LOYALTYCARD entries the two methods may read different ones.
            if (graphicalStuff.getCode().equalsIgnoreCase("LOYALTYCARD")) {
                membershipCardStuff = graphicalStuff;
                break;
            }
        }
        if (membershipCardStuff == null) {
            return;
        }
        GraphicalStuff.MembershipCard membershipCard = GraphicalStuff.MembershipCard.parse(membershipCardStuff.description);
        mMCLabel.setText(membershipCard.card_name);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_member_ship, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Renders the whole card area to a bitmap and prints it fitted to the page, titled
            // with the user's full name plus " MC"; if no bitmap is produced nothing prints, but
            // the item still counts as handled.
            case R.id.printer:
                Bitmap bmp = Utils.getBitmapFromView(mContentView);
                if (bmp != null) {
                    PrintHelperKitkat photoPrinter = new PrintHelperKitkat(this);
                    photoPrinter.setScaleMode(PrintHelperKitkat.SCALE_MODE_FIT);
                    photoPrinter.printBitmap(NailSpaApplication.getInstance().getUser_2().getFullName() + " MC", bmp);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping pending runnables keeps a delayed auto-cycle start or gallery load from running
        // after the activity is gone. The slider exists only on the list path, hence the null
        // check.
        mSliderHandler.removeCallbacksAndMessages(null);
        if (mPromotionsSlider != null) mPromotionsSlider.stopAutoCycle();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onOpenDetails(ArrayList<ImageModel> lstDetails, int type) {

    }

    private void translateLanguage() {
        mMCLabel.setText(NailSpaApplication.getInstance().getStringTranslated("membership_card"));
    }

    /**
     * Shows the loading view, then asks the server for the user's cards by application id and user
     * id; Retrofit delivers the callback on the main thread. A successful reply with cards fills
     * the list, one with null or empty data leaves it empty, an HTTP error or success=false goes
     * to the error handler, and the loading view is hidden in every case.
     */
    private void getListMembershipCardOfUser() {
        mLoadingMemberCardsView.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(this).getListMembershipCardOfUser(APIs.getApplicationId(this), NailSpaApplication.getInstance().getUser_2().getId()).enqueue(new Callback<MemberCard.Response>() {
            @Override
            public void onResponse(Call<MemberCard.Response> call, Response<MemberCard.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    if (response.body().data != null && !response.body().data.isEmpty()) {
                        showMemberCards(response.body().data);
                    }
                } else {
                    showGetMemberCardsError();
                }
                mLoadingMemberCardsView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<MemberCard.Response> call, Throwable t) {
                showGetMemberCardsError();
                mLoadingMemberCardsView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a fresh vertical layout manager and adapter on each call, replacing any earlier list.
     * Auto-measure lets the list take its content height, and nested scrolling is off so it moves
     * with its scrolling parent rather than on its own.
     */
    private void showMemberCards(List<MemberCard> memberCards) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mMemberCardsRecyclerView.setLayoutManager(linearLayoutManager);
        mMemberCardsRecyclerView.setNestedScrollingEnabled(false);
        MemberCardAdapter adapter = new MemberCardAdapter(memberCards);
        mMemberCardsRecyclerView.setAdapter(adapter);
    }

    private void showGetMemberCardsError() {

    }

    /**
     * Only TYPE_SMALL promotions go to the footer. The footer is hidden when none was added, and
     * auto-cycling is requested only when more than one was.
     */
    private void showFooterPromotion() {
        // mPromotionResponse stays null when the company has no promotions: no footer then.
        if (NailSpaApplication.getInstance().mPromotionResponse == null) {
            mPromotionsView.setVisibility(View.GONE);
            return;
        }
        // Counts only the slides actually added: for five promotions of which two are TYPE_SMALL,
        // two slides are added, the footer shows and setupFooterPromotions gets true; with exactly
        // one, the footer shows a single static slide.
        int slideCount = 0;
        for (PromotionResponse.Promotion item : NailSpaApplication.getInstance().mPromotionResponse.promotions) {
            if (item.type != PromotionResponse.Promotion.TYPE_SMALL) {
                continue;
            }
            ImageSliderView sliderView = new ImageSliderView(this);
            sliderView.image(item.picture)
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);
            mPromotionsSlider.addSlider(sliderView);
            slideCount++;
        }

        if (slideCount > 0) {
            mPromotionsView.setVisibility(View.VISIBLE);
        } else {
            mPromotionsView.setVisibility(View.GONE);
            return;
        }

        setupFooterPromotions(slideCount > 1);

    }

    /**
     * Applies the default transformer, a bottom-centered indicator, the description animation, a
     * 6000 ms duration and the layout's own pager indicator. Auto-cycling starts 4000 ms later
     * through mSliderHandler, so onDestroy can cancel it if the activity closes first.
     */
    private void setupFooterPromotions(boolean isAutoSlide) {
        mPromotionsSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mPromotionsSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mPromotionsSlider.setCustomAnimation(new DescriptionAnimation());
        mPromotionsSlider.setDuration(6000);
        mPromotionsSlider.setCustomIndicator(mPagerIndicator);
        mPagerIndicator.setVisibility(View.VISIBLE);

        if (isAutoSlide) {
            mSliderHandler.postDelayed(() -> mPromotionsSlider.startAutoCycle(), 4000);
        }
    }

    /**
     * Uses the first LOYALTYCARD entry with a non-empty picture and loads that picture into the
     * main card view. A non-empty description is first tried as one color for the four text views,
     * e.g. "#FFFFFF"; if Color.parseColor rejects it, as with "show_name=0;text_color=#FFFFFF", it
     * goes to parseMemberStyle instead. Later matching entries are ignored.
     */
    private void showBackground() {
        for (GraphicalStuff graphicalStuff : NailSpaApplication.getInstance().getGraphicalStuffs()) {
            if (graphicalStuff.getCode().equalsIgnoreCase("LOYALTYCARD")
                    && graphicalStuff.getPicture() != null
                    && !graphicalStuff.getPicture().isEmpty()) {

                Picasso.get()
                        .load(graphicalStuff.getPicture())
                        .into(mMainView);
                if(graphicalStuff.description != null && !graphicalStuff.description.isEmpty()) {
                    try {
                        int color = Color.parseColor(graphicalStuff.description);
                        mMCLabel.setTextColor(color);
                        mApplicationNameTextView.setTextColor(color);
                        mNameTextView.setTextColor(color);
                        mCustomerIdTextView.setTextColor(color);
                    } catch (Exception e) {
                        e.printStackTrace();
                        parseMemberStyle(graphicalStuff.description);
                    }
                }
                break;
            }
        }
    }

    /**
     * Reads a ';'-separated list of key=value pairs. Parts without exactly one '=' and unknown
     * keys are skipped, 0/1 values match ignoring case, and unparsable colors are ignored. For
     * "show_name=0;show_logo=1;logo_filter=#80000000" the company name is hidden and the avatar
     * view shows the company logo tinted with that color.
     */
    private void parseMemberStyle(String memberStyle) {
        String[] membersStyles = memberStyle.split(";");
        // A string of only separators, such as ";;", splits into zero parts; nothing is changed
        // then.
        if(membersStyles.length == 0) {
            return;
        }
        boolean showAvartar = false;
        // 0 means no tint, so a filter color that parses to 0, fully transparent black, is treated
        // the same as none.
        int filter = 0;
        for (String  item : membersStyles) {
            String[] itemStyle = item.split("=");
            if(itemStyle.length == 2) {
                switch (itemStyle[0]) {
                    case "show_name":
                        if(itemStyle[1].equalsIgnoreCase("0")) {
                          mApplicationNameTextView.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case "text_color":
                        try {
                            int color = Color.parseColor(itemStyle[1]);
                            mMCLabel.setTextColor(color);
                            mApplicationNameTextView.setTextColor(color);
                            mNameTextView.setTextColor(color);
                            mCustomerIdTextView.setTextColor(color);
                        } catch (Exception e) {

                        }
                        break;
                    case "show_logo":
                        showAvartar = itemStyle[1].equalsIgnoreCase("1") ? true : false;
                        break;
                    case "logo_filter":
                        try {
                            filter = Color.parseColor(itemStyle[1]);
                        } catch (Exception e) {

                        }
                        break;
                    case "show_avatar":
                        if(itemStyle[1].equalsIgnoreCase("0")) {
                            mAvatarImagView.setVisibility(View.GONE);
                        } else {
                            mAvatarImagView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
        // Applied after the loop, so key order does not matter and show_logo=1 makes the avatar
        // visible even when show_avatar=0 hid it.
        if(showAvartar) {
            mAvatarImagView.setVisibility(View.VISIBLE);
            // Squares off the view for the logo, and fit with centerInside keeps the whole logo
            // visible. Picasso cancels the earlier avatar request on the same view, so the logo
            // replaces the user avatar set in showCustomerInfo.
            mAvatarImagView.setBorderWidth(0f);
            mAvatarImagView.setCornerRadius(0f);
            if(filter != 0) {
                mAvatarImagView.setColorFilter(filter);
            } else {
                mAvatarImagView.setColorFilter(null);
            }
            mAvatarImagView.setOval(false);
            Picasso.get()
                    .load(NailSpaApplication.getInstance().getCompanyProfile().logoUrl)
                    .fit()
                    .centerInside()
                    .into(mAvatarImagView);
        }
    }

    /**
     * Runs only when the flag is exactly 1 and promotions were loaded, so flag values other than 0
     * and 1 show no promotions at all. An existing fragment under PROMOTION_TAG is reused,
     * otherwise a new gallery fragment is created.
     */
    private void showPromotions() {
        if (NailSpaApplication.getInstance().getCompanyProfile().show_below_member_ship_card
                == 1 && NailSpaApplication.getInstance().mPromotionResponse != null) {
            Fragment mContent = getSupportFragmentManager().findFragmentByTag(PROMOTION_TAG);
            if (mContent == null) {
                mContent = GalleryShowFragment.newInstance();
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.promotion_view, mContent, PROMOTION_TAG);
            transaction.addToBackStack(PROMOTION_TAG);
            transaction.commit();
            // Commits now so the fragment is attached and findable by tag before the delayed block
            // runs.
            getSupportFragmentManager().executePendingTransactions();

            ArrayList<ImageModel> imageModels = new ArrayList<>();

            // After 500 ms, turns each TYPE_LARGE promotion into an ImageModel using its name as
            // both name and caption and its picture as URL, then loads them into the gallery from
            // index 0 with the server's showing style, in full screen.
            mSliderHandler.postDelayed(() -> {
                Fragment gallery = getSupportFragmentManager().findFragmentByTag(PROMOTION_TAG);
                for (PromotionResponse.Promotion item : NailSpaApplication.getInstance().mPromotionResponse.promotions) {
                    if (item.type != PromotionResponse.Promotion.TYPE_LARGE) {
                        continue;
                    }
                    ImageModel imageModel = new ImageModel();
                    imageModel.setName(item.name);
                    imageModel.setUrl(item.picture);
                    imageModel.setCaption(item.name);
                    imageModels.add(imageModel);
                }
                ((GalleryShowFragment) gallery).loadAndShowPhotos(imageModels, 0,
                        "promotion",
                        NailSpaApplication.getInstance().mPromotionResponse.showing_style);
                ((GalleryShowFragment) gallery).setFullScreen(true);
            }, 500);
        }
    }

    /**
     * Fills company name, user name and customer id, then loads the avatar from its URL or, when
     * that is null or empty, the placeholder drawable; failed loads show the outline drawable. The
     * QR code encodes sponsor_url when present, otherwise the customer id.
     */
    private void showCustomerInfo() {
        final User user = NailSpaApplication.getInstance().getUser_2();
        mApplicationNameTextView.setText(NailSpaApplication.getInstance().getCompanyProfile().getName());
        String customerId = user.getCustomerId();
        mCustomerIdTextView.setText(customerId);
        mNameTextView.setText(user.getFullName());
        if (user.getAvatarUrl() != null && !user.getAvatarUrl().isEmpty())
            Picasso.get()
                    .load(user.getAvatarUrl())
                    .fit()
                    .centerCrop()
                    .error(R.drawable.ic_avatar_outline_gray1)
                    .into(mAvatarImagView);
        else
            Picasso.get()
                    .load(R.drawable.ic_avatar_gray_no_border)
                    .fit()
                    .centerCrop()
                    .error(R.drawable.ic_avatar_outline_gray1)
                    .into(mAvatarImagView);
        generaQrCode(user.sponsor_url != null && !user.sponsor_url.isEmpty() ?
                user.sponsor_url : customerId);
    }

    /**
     * Encodes the content as a square QR bitmap whose sides equal the qr_code_medium_size
     * dimension in pixels. On a WriterException the error is logged and the image view keeps
     * whatever it showed.
     */
    private void generaQrCode(String content) {
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(content,
                null,
                "TEXT_TYPE",
                BarcodeFormat.QR_CODE.toString(),
                getResources().getDimensionPixelSize(R.dimen.qr_code_medium_size),
                getResources().getDimensionPixelSize(R.dimen.qr_code_medium_size));

        try {
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
            mQRCodeImageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each list row's print icon calls this with the row's own content view and the card's name as
     * job title, printing fitted to the page like the toolbar item.
     */
    private void printMemberCard(View contentView, String memberCardName) {
        Bitmap bmp = Utils.getBitmapFromView(contentView);
        if (bmp != null) {
            PrintHelperKitkat photoPrinter = new PrintHelperKitkat(this);
            photoPrinter.setScaleMode(PrintHelperKitkat.SCALE_MODE_FIT);
            photoPrinter.printBitmap(memberCardName, bmp);
        }
    }

    /**
     * Shows the list it was given, one row per card in list order.
     */
    class MemberCardAdapter extends RecyclerView.Adapter<MemberCardHolder> {

        private List<MemberCard> memberCards;

        public MemberCardAdapter(List<MemberCard> memberCards) {
            this.memberCards = memberCards;
        }

        @NonNull
        @Override
        public MemberCardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MemberCardHolder(LayoutInflater
                    .from(MemberShipCardActivity.this)
                    .inflate(R.layout.list_item_member_card, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final MemberCardHolder holder, int position) {
            final MemberCard memberCard = memberCards.get(position);

            // Loads the card picture as the row background only when one is set.
            if (memberCard.picture != null && !memberCard.picture.isEmpty()) {
                Picasso.get()
                        .load(memberCard.picture)
                        .into(holder.main_content);
            }

            holder.name_textView.setText(memberCard.name);
            // The formatted price, then a space and the app's currency unit.
            holder.value_textView.setText(Utils.formatNumber(memberCard.price)
                    + " " + NailSpaApplication.getInstance().mCurrencyUnit);
            // Starts from the raw string so that if parsing fails it is shown unchanged; otherwise
            // it is rewritten as dd/MM/yyyy.
            String dateFormatted = memberCard.expired_date_card;
            try {
                dateFormatted = Utils.formatDateString(memberCard.expired_date_card, "yyy-MM-dd", "dd/MM/yyyy");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            final String finalDateFormatted = dateFormatted;
            holder.print_imageView.setOnClickListener(v -> printMemberCard(holder.content_view, memberCard.name));

            // The translated "expiry_date" label followed by the date in bold, rendered from HTML.
            holder.expire_textView.setText(Utils.fromHtml(String.format(Locale.getDefault(),
                    "%s: <b>%s</b>",
                    NailSpaApplication.getInstance().getStringTranslated("expiry_date"),
                    finalDateFormatted)));

        }

        @Override
        public int getItemCount() {
            return memberCards.size();
        }
    }

    /**
     * Looks up each row's views once when the holder is created, so binding a row only sets
     * content.
     */
    class MemberCardHolder extends RecyclerView.ViewHolder {

        TextView name_textView, value_textView, expire_textView;
        ImageLinearLayout main_content;
        ImageView print_imageView;
        View content_view;

        public MemberCardHolder(@NonNull View itemView) {
            super(itemView);
            name_textView = itemView.findViewById(R.id.name_textView);
            value_textView = itemView.findViewById(R.id.value_textView);
            expire_textView = itemView.findViewById(R.id.expire_textView);
            main_content = itemView.findViewById(R.id.main_content);
            print_imageView = itemView.findViewById(R.id.print_imageView);
            content_view = itemView.findViewById(R.id.content_view);
        }
    }

}
