/*
 * Binds a list of services to rows that show today's buy and sell prices next to a gold bag and a
 * money bag, each with add and remove buttons. getView reuses rows through a Holder kept in the
 * row's tag, then takes one of two states based on isShowQuickDeal. In the trade state, addGold or
 * addMoney leaves one button visible per bag and fades the gold and money change labels in and
 * out, and initFlip shakes both bags. In the idle state all four buttons are shown and pulse
 * without end. initPulse keeps each button's animator in that button's own tag, so binding a
 * recycled row again does not start a second pulse on top of the first.
 */
package com.welromex.content.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.hujiaweibujidao.wava.Techniques;
import com.github.hujiaweibujidao.wava.YoYo;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;
import java.util.Locale;

public class QuickDealServicesAdapter extends BaseAdapter {

    /**
     * Taken from the context's system service in the constructor and used for every new row.
     */
    private LayoutInflater inflater = null;
    /**
     * getCount and getItem read this list directly, so any change to it must be followed by a
     * data-set-changed notice for the list to stay in step.
     */
    private List<Service> mServicesList;

    public QuickDealServicesAdapter(Context context, List<Service> products) {
        mServicesList = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mServicesList.size();
    }

    public Service getItem(int position) {
        return mServicesList.get(position);
    }

    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        Holder holder;
        View view;

        if (contentView == null) {

            holder = new Holder();
            // Inflating with a null parent means the row's root layout attributes are not resolved
            // against the list.
            view = inflater.inflate(R.layout.list_item_quick_deal_service, null);

            holder.price_textView = view.findViewById(R.id.price_textView);
            holder.add_bag_money_imageView = view.findViewById(R.id.add_bag_money_imageView);
            holder.remove_bag_money_imageView = view.findViewById(R.id.remove_bag_money_imageView);
            holder.remove_bag_gold_imageView = view.findViewById(R.id.remove_bag_gold_imageView);
            holder.add_bag_gold_imageView = view.findViewById(R.id.add_bag_gold_imageView);
            holder.bag_gold_view = view.findViewById(R.id.bag_gold_view);
            holder.bag_money_view = view.findViewById(R.id.bag_money_view);
            holder.update_gold_textView = view.findViewById(R.id.update_gold_textView);
            holder.update_money_textView = view.findViewById(R.id.update_money_textView);
            holder.currency_label = view.findViewById(R.id.currency_label);

            // Storing the holder here lets the reuse branch skip every findViewById call.
            view.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
            view = contentView;
        }


        Service service = getItem(position);

        // Builds "<today> <buy>: <buy value>  |  <sell>: <sell value>" from three translated
        // labels and both prices passed through Utils.formatNumber.
        holder.price_textView.setText(String.format(Locale.getDefault(), "%s %s: %s  |  %s: %s",
                NailSpaApplication.getInstance().getStringTranslated("today_"),
                NailSpaApplication.getInstance().getStringTranslated("buy"),
                Utils.formatNumber(service.getBuy()),
                NailSpaApplication.getInstance().getStringTranslated("sell"),
                Utils.formatNumber(service.getSell())));

        // Read from the application singleton on each bind, so a currency change shows up the next
        // time a row is bound.
        holder.currency_label.setText(NailSpaApplication.getInstance().mCurrencyUnit);

        // The trade direction comes from isAddGold, and both bags shake afterwards. The idle
        // branch makes all four buttons visible and starts their pulses.
        if (service.isShowQuickDeal()) {
            if (service.isAddGold()) {
                addGold(holder, service);
            } else {
                addMoney(holder, service);
            }
            initFlip(holder.bag_gold_view);
            initFlip(holder.bag_money_view);
        } else {
            holder.add_bag_gold_imageView.setVisibility(View.VISIBLE);
            holder.remove_bag_gold_imageView.setVisibility(View.VISIBLE);
            holder.remove_bag_money_imageView.setVisibility(View.VISIBLE);
            holder.add_bag_money_imageView.setVisibility(View.VISIBLE);

            // Buttons that were pulsing already are skipped inside initPulse, so binding the row
            // again leaves their running animation alone.
            initPulse(holder.add_bag_gold_imageView);
            initPulse(holder.remove_bag_money_imageView);

            initPulse(holder.remove_bag_gold_imageView);
            initPulse(holder.add_bag_money_imageView);
        }


        return view;
    }

    /**
     * Gold bag keeps only its add button and money bag only its remove button. The gold label
     * shows "+1" and the money label shows "-" plus the formatted sell price. Both labels fade in
     * from the left over 1000 ms.
     */
    private void addGold(Holder holder, Service service) {

        holder.add_bag_gold_imageView.setVisibility(View.VISIBLE);
        holder.remove_bag_gold_imageView.setVisibility(View.INVISIBLE);

        holder.remove_bag_money_imageView.setVisibility(View.VISIBLE);
        holder.add_bag_money_imageView.setVisibility(View.INVISIBLE);

        holder.update_gold_textView.setText("+1");
        YoYo.with(Techniques.FadeInLeft).duration(1000).playOn(holder.update_gold_textView);
        // The fade-out starts after a 2000 ms delay, so the label stays fully visible for about
        // one second after the 1000 ms fade-in ends.
        YoYo.with(Techniques.FadeOutRight).duration(1000).delay(2000).playOn(holder.update_gold_textView);

        holder.update_money_textView.setText("-" + Utils.formatNumber(service.getSell()));
        YoYo.with(Techniques.FadeInLeft).duration(1000).playOn(holder.update_money_textView);
        YoYo.with(Techniques.FadeOutRight).duration(1000).delay(2000).playOn(holder.update_money_textView);
    }

    /**
     * Mirror of addGold: gold shows "-1", money shows "+" plus the formatted buy price, not the
     * sell price. The labels enter from the right and leave to the left with the same 1000 ms and
     * 2000 ms timings.
     */
    private void addMoney(Holder holder, Service service) {

        holder.add_bag_gold_imageView.setVisibility(View.INVISIBLE);
        holder.remove_bag_gold_imageView.setVisibility(View.VISIBLE);

        holder.remove_bag_money_imageView.setVisibility(View.INVISIBLE);
        holder.add_bag_money_imageView.setVisibility(View.VISIBLE);

        holder.update_gold_textView.setText("-1");
        YoYo.with(Techniques.FadeInRight).duration(1000).playOn(holder.update_gold_textView);
        YoYo.with(Techniques.FadeOutLeft).duration(1000).delay(2000).playOn(holder.update_gold_textView);

        holder.update_money_textView.setText("+" + Utils.formatNumber(service.getBuy()));
        YoYo.with(Techniques.FadeInRight).duration(1000).playOn(holder.update_money_textView);
        YoYo.with(Techniques.FadeOutLeft).duration(1000).delay(2000).playOn(holder.update_money_textView);
    }


    /**
     * Caches each row's child views so a bind touches only fields, with no layout lookups.
     */
    public class Holder {
        TextView price_textView, update_gold_textView, update_money_textView, currency_label;
        ImageView add_bag_money_imageView, remove_bag_money_imageView,
                remove_bag_gold_imageView, add_bag_gold_imageView;

        View bag_gold_view, bag_money_view;
    }

    /**
     * Shakes the view sideways through 0, 6, -6, 6, -6, 0 pixels in 1000 ms. A repeat count of 2
     * plays it three times, about 3 seconds in all. It always ends at 0, so the bag comes back to
     * rest.
     */
    private void initFlip(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, 6, -6, 6, -6, 0);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setRepeatCount(2);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
    }

    private void initPulse(ImageView view) {
        Object running = view.getTag();
        // The ImageView's own tag, not the row's tag, holds the animator. A started animator means
        // this button is already pulsing.
        if (running instanceof ObjectAnimator && ((ObjectAnimator) running).isStarted()) {
            return;
        }
        // With only one value given, each animator starts from the view's current scale and runs
        // to 1.2.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        objectAnimator.setDuration(500);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // REVERSE with INFINITE repeats makes the button grow for 500 ms and shrink for 500 ms,
        // over and over until the animator is cancelled.
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
        // Saved so the next call on this button finds it running and returns early.
        view.setTag(objectAnimator);
    }

}
