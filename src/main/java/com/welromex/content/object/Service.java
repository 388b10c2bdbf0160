package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A service or product of the company, or a category of them (parent_id 0, with its items in
 * childs). Prices come as text ("price") and as numbers: new_price after a promotion, and buy and
 * sell for items the company both buys and sells. unit is the number of units (for a reservation,
 * minutes) one item counts for. The selection fields (count, options, staff) are set by the
 * screens; a stored reservation's services carry their count (count_selected) from the server.
 */
public class Service implements Parcelable, Cloneable {
    @SerializedName("id")
    private int id;

    @SerializedName("parent_id")
    private int parentID;

    @SerializedName("name")
    private String name;

    @SerializedName("picture")
    private String picture;

    @SerializedName("content")
    private String contentHTML;

    @SerializedName("price")
    private String price;

    @SerializedName("new_price")
    public float mNewPrice;

    /**
     * Discount in percent, e.g. 20 for 20 %.
     */
    @SerializedName("discount")
    public int discount;

    @SerializedName("buy")
    private float buy;

    @SerializedName("sell")
    private float sell;

    @SerializedName("unit")
    private int unitCount = 1;

    @SerializedName("unit_text")
    private String unitText;

    @SerializedName("time")
    private String time;

    @SerializedName("applied_from")
    private String appliedFrom;

    @SerializedName("gallery_id")
    public int mGalleryId;

    @SerializedName("gallery")
    private List<Picture> gallery;

    @SerializedName("childs")
    private List<Service> childs;

    @SerializedName("options")
    public List<ServiceOption> options;

    @SerializedName("is_quick_deal")
    private int quickDeal;

    /**
     * The category's online-sale flag (1 sold online).
     */
    @SerializedName("buy_online")
    public int buy_online;

    /**
     * How the detail screen offers the item: 1 follows the company's service_buy_online, 2 view
     * only, anything else can be bought.
     */
    @SerializedName("buy_online_type")
    public int buyOnline;

    @SerializedName("shop_id")
    public int shop_id;

    @SerializedName("detail_bill_id")
    public int detail_bill_id;

    @SerializedName("staffs")
    public List<Staff> mStaffs;

    public Staff techStaff;
    public Staff consultantStaff;

    @SerializedName("count_selected")
    private int countSelected;
    private List<ServiceOption> childOption;
    private int totalItems;
    private int totalTimes;
    private String applyDate;
    private boolean showQuickDeal;
    private boolean addGold;

    public Service() {
    }

    /**
     * A copy with its own selection: its items are copied too, so counts set on the copy leave
     * the original alone.
     */
    public Service(Service other) {
        id = other.id;
        parentID = other.parentID;
        name = other.name;
        picture = other.picture;
        contentHTML = other.contentHTML;
        price = other.price;
        mNewPrice = other.mNewPrice;
        discount = other.discount;
        buy = other.buy;
        sell = other.sell;
        unitCount = other.unitCount;
        unitText = other.unitText;
        time = other.time;
        appliedFrom = other.appliedFrom;
        mGalleryId = other.mGalleryId;
        gallery = other.gallery;
        if (other.childs != null) {
            childs = new ArrayList<>();
            for (Service child : other.childs) {
                childs.add(new Service(child));
            }
        }
        options = other.options;
        quickDeal = other.quickDeal;
        buy_online = other.buy_online;
        buyOnline = other.buyOnline;
        shop_id = other.shop_id;
        detail_bill_id = other.detail_bill_id;
        mStaffs = other.mStaffs == null ? null : new ArrayList<>(other.mStaffs);
        techStaff = other.techStaff;
        consultantStaff = other.consultantStaff;
        countSelected = other.countSelected;
        if (other.childOption != null) {
            childOption = new ArrayList<>();
            for (ServiceOption line : other.childOption) {
                ServiceOption copy = new ServiceOption();
                copy.options = line.options;
                copy.total = line.total;
                childOption.add(copy);
            }
        }
        totalItems = other.totalItems;
        totalTimes = other.totalTimes;
        applyDate = other.applyDate;
        showQuickDeal = other.showQuickDeal;
        addGold = other.addGold;
    }

    protected Service(Parcel in) {
        id = in.readInt();
        parentID = in.readInt();
        name = in.readString();
        picture = in.readString();
        contentHTML = in.readString();
        price = in.readString();
        mNewPrice = in.readFloat();
        discount = in.readInt();
        buy = in.readFloat();
        sell = in.readFloat();
        unitCount = in.readInt();
        unitText = in.readString();
        time = in.readString();
        appliedFrom = in.readString();
        mGalleryId = in.readInt();
        gallery = in.createTypedArrayList(Picture.CREATOR);
        childs = in.createTypedArrayList(Service.CREATOR);
        options = in.createTypedArrayList(ServiceOption.CREATOR);
        quickDeal = in.readInt();
        buy_online = in.readInt();
        buyOnline = in.readInt();
        shop_id = in.readInt();
        detail_bill_id = in.readInt();
        mStaffs = in.createTypedArrayList(Staff.CREATOR);
        techStaff = in.readParcelable(Staff.class.getClassLoader());
        consultantStaff = in.readParcelable(Staff.class.getClassLoader());
        countSelected = in.readInt();
        childOption = in.createTypedArrayList(ServiceOption.CREATOR);
        totalItems = in.readInt();
        totalTimes = in.readInt();
        applyDate = in.readString();
        showQuickDeal = in.readByte() != 0;
        addGold = in.readByte() != 0;
    }

    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture == null ? "" : picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getContentHTML() {
        return contentHTML;
    }

    public void setContentHTML(String contentHTML) {
        this.contentHTML = contentHTML;
    }

    /**
     * The price as the server writes it; "0" when there is none.
     */
    public String getPrice() {
        return price == null || price.isEmpty() ? "0" : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The price as a number; 0 when the text is not a number.
     */
    public float getPriceFloat() {
        try {
            return Float.parseFloat(getPrice().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The price after the promotion, or the price itself when there is no promotion.
     */
    public float getNewPrice() {
        return mNewPrice > 0 ? mNewPrice : getPriceFloat();
    }

    public float getBuy() {
        return buy;
    }

    public float getSell() {
        return sell;
    }

    /**
     * The unit price of one item: the sell price when the customer buys (isSell true), the buy
     * price when the company buys it back; the plain price for items with no such price.
     */
    public float getValue(boolean isSell) {
        float value = isSell ? sell : buy;
        return value != 0 ? value : getPriceFloat();
    }

    public int getUnitCount() {
        return unitCount;
    }

    public String getUnitText() {
        return unitText == null ? "" : unitText;
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    /**
     * "HH:mm:ss" from which today's buy/sell prices apply.
     */
    public String getAppliedFrom() {
        return appliedFrom;
    }

    public void setAppliedFrom(String appliedFrom) {
        this.appliedFrom = appliedFrom;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public List<Picture> getGallery() {
        return gallery;
    }

    /**
     * Never null: a service with no items gives an empty list.
     */
    public List<Service> getChilds() {
        if (childs == null) childs = new ArrayList<>();
        return childs;
    }

    public void setChilds(List<Service> childs) {
        this.childs = childs;
    }

    public int getCountSelected() {
        return countSelected;
    }

    public void setCountSelected(int countSelected) {
        this.countSelected = countSelected;
    }

    public void upCountSelected() {
        countSelected++;
    }

    /**
     * Never goes below 0.
     */
    public void downCountSelected() {
        if (countSelected > 0) countSelected--;
    }

    /**
     * The option lines chosen for this item, e.g. "Large, No ice" × 2; null when none.
     */
    public List<ServiceOption> getChildOption() {
        return childOption;
    }

    /**
     * Adds count items with the given options; a line with the same options grows instead.
     */
    public void addChildOption(String option, int count) {
        if (childOption == null) childOption = new ArrayList<>();
        for (ServiceOption line : childOption) {
            if (line.options != null && line.options.equalsIgnoreCase(option)) {
                line.total += count;
                return;
            }
        }
        ServiceOption line = new ServiceOption();
        line.options = option;
        line.total = count;
        childOption.add(line);
    }

    /**
     * The number of items of all option lines.
     */
    public int getTotalChildOptions() {
        int total = 0;
        if (childOption != null) {
            for (ServiceOption line : childOption) {
                total += line.total;
            }
        }
        return total;
    }

    public void restartChildOptions() {
        childOption = null;
    }

    /**
     * The bill line's staff as the "staff" member of an item of items JSON, with its leading
     * comma, e.g. ,"staff":[{"staff_id":3,"is_requested":1}]; "" when the line has no staff.
     */
    public String getStaffJsonString() {
        if (mStaffs == null || mStaffs.isEmpty()) return "";
        StringBuilder json = new StringBuilder(",\"staff\":[");
        for (int i = 0; i < mStaffs.size(); i++) {
            Staff staff = mStaffs.get(i);
            if (i > 0) json.append(',');
            json.append(String.format(Locale.US, "{\"staff_id\":%d,\"is_requested\":%d}",
                    staff.staff_id != 0 ? staff.staff_id : staff.getId(), staff.is_requested));
        }
        return json.append(']').toString();
    }

    public boolean isQuickDeal() {
        return quickDeal == 1;
    }

    public boolean isShowQuickDeal() {
        return showQuickDeal;
    }

    public void setShowQuickDeal(boolean showQuickDeal) {
        this.showQuickDeal = showQuickDeal;
    }

    /**
     * True when the quick deal adds items to the user (a buy), false for a sell.
     */
    public boolean isAddGold() {
        return addGold;
    }

    public void setAddGold(boolean addGold) {
        this.addGold = addGold;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(parentID);
        dest.writeString(name);
        dest.writeString(picture);
        dest.writeString(contentHTML);
        dest.writeString(price);
        dest.writeFloat(mNewPrice);
        dest.writeInt(discount);
        dest.writeFloat(buy);
        dest.writeFloat(sell);
        dest.writeInt(unitCount);
        dest.writeString(unitText);
        dest.writeString(time);
        dest.writeString(appliedFrom);
        dest.writeInt(mGalleryId);
        dest.writeTypedList(gallery);
        dest.writeTypedList(childs);
        dest.writeTypedList(options);
        dest.writeInt(quickDeal);
        dest.writeInt(buy_online);
        dest.writeInt(buyOnline);
        dest.writeInt(shop_id);
        dest.writeInt(detail_bill_id);
        dest.writeTypedList(mStaffs);
        dest.writeParcelable(techStaff, flags);
        dest.writeParcelable(consultantStaff, flags);
        dest.writeInt(countSelected);
        dest.writeTypedList(childOption);
        dest.writeInt(totalItems);
        dest.writeInt(totalTimes);
        dest.writeString(applyDate);
        dest.writeByte((byte) (showQuickDeal ? 1 : 0));
        dest.writeByte((byte) (addGold ? 1 : 0));
    }

    /**
     * An option of an item (e.g. "Large"), or a chosen line of options with its count.
     */
    public static class ServiceOption implements Parcelable {
        @SerializedName("options")
        public String options;

        @SerializedName("total")
        public int total;

        public ServiceOption() {
        }

        protected ServiceOption(Parcel in) {
            options = in.readString();
            total = in.readInt();
        }

        public static final Creator<ServiceOption> CREATOR = new Creator<ServiceOption>() {
            @Override
            public ServiceOption createFromParcel(Parcel in) {
                return new ServiceOption(in);
            }

            @Override
            public ServiceOption[] newArray(int size) {
                return new ServiceOption[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(options);
            dest.writeInt(total);
        }
    }

    /**
     * A single service (getDetailService, getOtherService).
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public Service service;
    }
}
