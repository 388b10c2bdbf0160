/*
 * Lets the customer pick a shop from the application's shop list in a blurred dialog. The list is
 * read once in onCreateDialog, and that same list object backs both the adapter and the click
 * handler, so a tapped position indexes the shown shop. The pick is passed on only when the
 * hosting activity is a ReservationActivity; the dialog closes after any tap.
 */
package com.welromex.content.ui.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welromex.content.object.Shop;
import com.welromex.content.ui.reservation.ReservationActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the company's shops (NailSpaApplication.getShops()). A tap hands the shop to the
 * ReservationActivity that shows the dialog.
 */
public class SelectShopDialogFragment extends BlurDialogFragment {

    /**
     * Takes no arguments, so there is no state to restore.
     */
    public static SelectShopDialogFragment newInstance() {
        return new SelectShopDialogFragment();
    }

    public SelectShopDialogFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The root is null because the AlertDialog supplies the parent; as a result, layout
        // parameters on the layout's root element are not applied.
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_shop_layout, null);

        TextView titleTextView = dialogLayout.findViewById(R.id.title_textView);
        titleTextView.setText(NailSpaApplication.getInstance().getStringTranslated("choose_shop"));

        // A null shop list becomes an empty one, so the adapter reports zero rows instead of
        // failing.
        List<Shop> shops = NailSpaApplication.getInstance().getShops() != null
                ? NailSpaApplication.getInstance().getShops() : new ArrayList<>();
        ListView listView = dialogLayout.findViewById(R.id.shops_listView);
        listView.setAdapter(new ShopAdapter(getActivity(), shops));
        // shops is the list the adapter draws, so position always names the shop in the tapped
        // row.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // With any other host the tap only closes the dialog.
            if (getActivity() instanceof ReservationActivity) {
                ((ReservationActivity) getActivity()).setCurrentShop(shops.get(position));
            }
            dismiss();
        });

        Button closeButton = dialogLayout.findViewById(R.id.close_dialog_btn);
        closeButton.setText(NailSpaApplication.getInstance().getStringTranslated("close"));
        // Closing with this button leaves the current shop unchanged.
        closeButton.setOnClickListener(v -> dismiss());

        builder.setView(dialogLayout);
        return builder.create();
    }

    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    /**
     * Same blur settings as the other popups: downscale 2, radius 3, no dimming, action bar
     * blurred.
     */
    @Override
    protected float getDownScaleFactor() {
        return 2.0f;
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
    protected boolean isActionBarBlurred() {
        return true;
    }

    /**
     * One row per shop: name, then address.
     */
    private static class ShopAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<Shop> mShops;

        ShopAdapter(Context context, List<Shop> shops) {
            this.mShops = shops;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mShops.size();
        }

        @Override
        public Shop getItem(int position) {
            return mShops.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the list is fixed while the dialog is open.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (vi == null) {
                // Recycled rows are reused; name and address are rewritten every time, so a row
                // never keeps an earlier shop's text.
                vi = inflater.inflate(R.layout.list_item_two_item, parent, false);
            }
            TextView nameTextView = vi.findViewById(R.id.name_textView);
            TextView descriptionTextView = vi.findViewById(R.id.description_textView);
            Shop shop = getItem(position);
            nameTextView.setText(shop.getName());
            descriptionTextView.setText(shop.getAddress());
            return vi;
        }
    }
}
