/*
 * A dialog that adds a quantity of the host SalesAddTableActivity's current service, with optional
 * free-text options built from tappable option chips. onActivityCreated reads mCurrentService from
 * the host and fills the header. It shows the existing selections: a plain count row, and a list
 * of child options each with its own stepper. Every increment or decrement changes the service's
 * counts and calls the host's addAmount or minusAmount with the service's unit value, so the
 * host's running total moves in step. The add button commits the typed options and the count from
 * the lower stepper, then dismisses.
 */
package com.welromex.content.ui.salesspace;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.ui.customview.AddMinusView;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SalesAddProductOptionsFragment extends DialogFragment {

	public static final String TAG = "add_product_options";
	@BindView(R.id.name_textView)
	TextView mNameTextView;
	@BindView(R.id.price_textView)
	TextView mPriceTextView;
	@BindView(R.id.unit_label)
	TextView mUnitLabel;
	@BindView(R.id.selected_label)
	TextView mSelectedLabel;
	@BindView(R.id.selected_listView)
	ListView mSelectedListView;
	@BindView(R.id.options_label)
	TextInputLayout mOptionsLabel;
	@BindView(R.id.options_textView)
	EditText mOptionsEditText;
	@BindView(R.id.options_recyclerView)
	RecyclerView mOptionsRecyclerView;
	@BindView(R.id.add_minus_view)
	AddMinusView mAddMinusView;
	@BindView(R.id.normal_add_minus_view)
	AddMinusView mNormalAddMinusView;
	@BindView(R.id.normal_view)
	View mNormal;
	@BindView(R.id.add_button)
    Button mAddButton;
	private Service mService;
	/**
	 * Adapter positions of the option chips already appended to the text field; rebinding reads
	 * this set so recycled chips stay disabled.
	 */
	private final Set<Integer> mPickedOptions = new HashSet<>();
    /**
     * An optional callback, forwarded from onDismiss after the dialog's own dismissal handling.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    static SalesAddProductOptionsFragment newInstance() {
        return new SalesAddProductOptionsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Done before the dialog's content view is set, because a window feature cannot be
        // requested once content has been added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.list_item_product_select_detail, container, false);
        // Fills the @BindView fields and wires the @OnClick method from the inflated layout; all
        // view fields are null before this.
        ButterKnife.bind(this, view);
        return view;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must be a SalesAddTableActivity, or this cast fails. With no current
        // service the dialog closes before any view is filled.
        mService = ((SalesAddTableActivity) getActivity()).mCurrentService;
        if (mService == null) {
            dismiss();
            return;
        }
        // region :set data
        mNameTextView.setText(mService.getName());
        // The unit price from getValue(true) is also the amount used for every add and minus
        // below.
        mPriceTextView.setText(Utils.formatNumber(mService.getValue(true)));
        mUnitLabel.setText(NailSpaApplication.getApplication().mCurrencyUnit);
        // A null or empty options list hides the chip row.
        if (mService.options != null && !mService.options.isEmpty()) {
            mOptionsRecyclerView.setVisibility(View.VISIBLE);
            mOptionsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            mOptionsRecyclerView.setHasFixedSize(false);
            mOptionsRecyclerView.setAdapter(new OptionsAdapter(mService.options));
        } else {
            mOptionsRecyclerView.setVisibility(View.GONE);
        }

        // Because && binds tighter than ||, this reads: a non-zero plain count, OR a child-option
        // list that is non-null and non-empty.
        if (mService.getCountSelected() != 0 || mService.getChildOption() != null && !mService.getChildOption().isEmpty()) {

            mSelectedLabel.setText(NailSpaApplication.getInstance().getStringTranslated("items_selected"));
            // The plain-count row (mNormal) is shown only when the count is positive, and its
            // stepper starts at that count.
            if (mService.getCountSelected() > 0) {
                mNormalAddMinusView.setSelected(mService.getCountSelected());
                // Each minus removes one unit value from the host total. For example, at count 1 a
                // tap makes the count 0, subtracts getValue(true) once and hides the row.
                mNormalAddMinusView.setOnMinusListerner(v -> {
                    mService.downCountSelected();
                    ((SalesAddTableActivity) getActivity()).minusAmount(mService.getValue(true));
                    if (mService.getCountSelected() == 0) {
                        mNormal.setVisibility(View.GONE);
                    }
                });
                mNormalAddMinusView.setOnAddListerner(v -> {
                    mService.upCountSelected();
                    ((SalesAddTableActivity) getActivity()).addAmount(mService.getValue(true));
                });
                mNormal.setVisibility(View.VISIBLE);
            } else {
                mNormal.setVisibility(View.GONE);
            }


            // set option selected
            if (mService.getChildOption() != null) {
                // The adapter works on the service's own child-option list, so removals made
                // inside it change the service.
                mSelectedListView.setAdapter(new ChildServicesOptionSelectedAdapter(mService.getChildOption()));
            }

        } else {
            mSelectedLabel.setText(NailSpaApplication.getInstance().getStringTranslated("not_thing_selected")); // no thing selected
            mNormal.setVisibility(View.GONE);
        }
        // endregion
        mAddMinusView.setOnMinusListerner(v -> {
            int count = mAddMinusView.getTotalSelected();
            mAddButton.setEnabled(count != 0);
        });
        mAddMinusView.setOnAddListerner(v -> {
            mAddButton.setEnabled(true);
        });
    }

    @OnClick(R.id.add_button)
    public void AddItem() {
        String option = mOptionsEditText.getText().toString().trim();
        if (!option.isEmpty()) {
            // Safe to take the last character here because the isEmpty check guarantees a length
            // of at least 1.
            if (option.substring(option.length() - 1).equalsIgnoreCase(",")) {
                option = option.substring(0, option.length() - 1);
            }
        }

        int count = mAddMinusView.getTotalSelected();
        if (option.isEmpty()) {
            mService.setCountSelected(mService.getCountSelected() + count);
        } else {
            mService.addChildOption(option, count);
        }

        ((SalesAddTableActivity) getActivity()).addAmount(count * mService.getValue(true));

        dismiss();
    }

    private class OptionsAdapter extends RecyclerView.Adapter<OptionsHolder> {

        private List<Service.ServiceOption> mOptions;

        public OptionsAdapter(List<Service.ServiceOption> options) {
            mOptions = options;
        }

        @Override
        public OptionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OptionsHolder(getActivity().getLayoutInflater().inflate(R.layout.list_item_option, null));
        }

        @Override
        public void onBindViewHolder(OptionsHolder holder, int position) {
            holder.option_button.setText(mOptions.get(position).options);
            // A chip stays disabled while its position is in mPickedOptions, even after its holder
            // is recycled.
            holder.option_button.setEnabled(!mPickedOptions.contains(position));
        }

        @Override
        public int getItemCount() {
            return mOptions.size();
        }
    }

    private class OptionsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Button option_button;

        public OptionsHolder(View itemView) {
            super(itemView);
            option_button = itemView.findViewById(R.id.option_button);
            option_button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The ", " separator is appended after every chip; AddItem strips the last one.
            mOptionsEditText.append(option_button.getText() + ", ");
            // Records the position so a later rebind of this slot keeps the chip disabled.
            mPickedOptions.add(getAdapterPosition());
            option_button.setEnabled(false);
        }
    }

    // region classes
    private class ChildServicesOptionSelectedAdapter extends BaseAdapter {
        /**
         * The service's child-option list itself, not a copy; the minus handler removes entries
         * from it.
         */
        private List<Service.ServiceOption> options;

        public ChildServicesOptionSelectedAdapter(List<Service.ServiceOption> options) {
            this.options = options;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Service.ServiceOption getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids shift when an option is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A fresh row stores its looked-up views in a tag, and a reused convertView reads them
            // back instead of searching again.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_child_service_option_selected, null);
                holder = new ViewHolder();
                holder.no_textView = (TextView) convertView.findViewById(R.id.no_textView);
                holder.name_textView = (TextView) convertView.findViewById(R.id.name_textView);
                holder.add_minus_view = (AddMinusView) convertView.findViewById(R.id.add_minus_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Service.ServiceOption option = getItem(position);
            holder.name_textView.setText(option.options);
            holder.add_minus_view.setSelected(option.total);
            // When the plain-count row is visible it takes number 1, so the options start at 2.
            // For example, with a plain count above 0, position 0 shows "2."; without one it shows
            // "1.".
            holder.no_textView.setText(String.format(Locale.getDefault(), "%d.", (position + (mService.getCountSelected() > 0 ? 2 : 1))));
            // Listeners are replaced on every bind, so a reused stepper always acts on the option
            // at this position.
            holder.add_minus_view.setOnAddListerner((v) -> {
				option.total++;
				((SalesAddTableActivity) getActivity()).addAmount(mService.getValue(true));
			});

            holder.add_minus_view.setOnMinusListerner((v) -> {
				option.total--;
				((SalesAddTableActivity) getActivity()).minusAmount(mService.getValue(true));
				// At zero, the option is removed from the service's list and the list is redrawn,
				// which renumbers the remaining rows.
				if (option.total == 0) {
					options.remove(option);
					notifyDataSetChanged();
				}
			});
            return convertView;
        }

        public class ViewHolder {
            TextView no_textView;
            TextView name_textView;
            AddMinusView add_minus_view;
        }
    }
    // endregion
}
