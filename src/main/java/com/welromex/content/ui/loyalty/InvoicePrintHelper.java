/*
 * Builds a printable invoice as one complete HTML document string from the merchant details,
 * customer, staff, selected services and an optional room surcharge. getInvoiceContent produces a
 * Vietnamese-labelled form with discount columns and payment rows worked out from cashPaidAmount.
 * getInvoiceContent_New takes its labels and summary figures from a BillQRCode and ends with the
 * bill's QR image. Both choose merchant details from the shop when one is given, and otherwise
 * from the application's company profile. Both sum line totals plus any surcharge, and pass
 * customer, staff and service text through escapeHtml. Each call builds its own StringBuilder and
 * keeps no state between calls.
 */
package com.welromex.content.ui.loyalty;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.BillQRCode;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.Service;
import com.welromex.content.object.Shop;
import com.welromex.content.object.Staff;
import com.welromex.content.object.User;
import com.welromex.content.ui.salesspace.Table;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class InvoicePrintHelper {
    /**
     * Returns the whole invoice page, from doctype to closing html tag. It appends the head, the
     * merchant header, the customer and staff table, the item table with totals and payment rows,
     * and the signature footer, in that order. shop, user, technicianList, services, request and
     * tableSession are each null-checked, and a missing one leaves its cells blank or skips its
     * rows. cashPaidAmount is the amount already covered, taken off the cash row.
     */
    public static String getInvoiceContent (Shop shop, User user, List<Staff> technicianList, List<Service> services,
                                            String request, float cashPaidAmount, Table tableSession){

        // These are declared without values because each branch of the shop check below assigns
        // its own source; only merchantFanpage is set after the branch, from the company profile
        // in both cases.
        String defaultLogo;
        String merchantName;
        String merchantAddress;
        String merchantPhone;
        String merchantEmail;
        String merchantFanpage;

        StringBuilder stringBuilder = new StringBuilder();
        // The stylesheet defines the classes the later tables rely on. The class names do not give
        // their sizes: p-left-10 pads 20px, w-100 is 70px wide and w-80 is 55px. style-dot draws
        // the dotted underline under the filled-in customer fields.
        stringBuilder.append("<!doctype html>\n" +
                "<html>\n" +
                "<head>\n" +
                "    <meta charset=\"utf-8\">\n" +
                "    <title>Demo Salon Invoice</title>\n" +
                        "       <style>\n" +
                "        table, th, td {\n" +
                "            border-collapse: collapse;\n" +
                "            font-size: 12px;" +
                "        }\n" +
                "        th, td {\n" +
                "            padding-top: 3px;\n" +
                "            padding-bottom: 3px;\n" +
                "            padding-left: 2px;\n" +
                "            padding-right: 2px;\n" +
                "            text-align: left;\n" +
                "        }\n" +
                "\n" +
                "        table#table1, th, td{\n" +
                "            /*border: 0 !important;*/\n" +
                "\t\t\t\n" +
                "        }\n" +
                "\n" +
                "\t\t   .center-horizontal {\n" +
                "\t\t\t   text-align: center;\n" +
                "\t\t   }\n" +
                "\t\t   \n" +
                "        .style-dot{\n" +
                "            border-bottom-style: dotted !important;\n" +
                "            border-bottom-width: 1px !important;\n" +
                "        }\n" +
                "\n" +
                "        .p-left-10{\n" +
                "            padding-left: 20px !important;\n" +
                "        }\n" +
                "        .w-100{\n" +
                "            width: 70px;\n" +
                "        }\n" +
                "\t\t   .w-80{\n" +
                "            width: 55px;\n" +
                "        }\n" +
                "\t\t   .padding-20 {\n" +
                "\t\t\t   padding-left: 20px;\n" +
                "\t\t   }\n" +
                "    </style>\n" +
                "</head>");
        // The company profile comes from the application singleton and is read here and again for
        // the fanpage without a null check, so this method needs it to be present. Its logo is the
        // fallback for the header image.
        CompanyProfile cProf = NailSpaApplication.getInstance().getCompanyProfile();
        defaultLogo = cProf.logoUrl;


        if (shop != null) { //Multi Shop
            // A shop logo is used only when it is non-null and non-empty; otherwise the header
            // keeps the company logo.
            if (shop.logo == null || shop.logo.isEmpty()) {
                defaultLogo = cProf.logoUrl;
            } else {
                defaultLogo = shop.logo;
            }
            merchantName = shop.getName();
            merchantAddress = shop.getAddress();
            merchantPhone = shop.getPhone();
            merchantEmail = shop.getEmail();
        } else { //Single Shop

            merchantName = cProf.getName();
            merchantAddress = cProf.mCompanyAddress;
            merchantPhone = cProf.getPhone();
            merchantEmail = cProf.getWebsite().replace("http://","").replace("https://","");
        }

        // The fanpage line always comes from the company profile, even when a shop supplies the
        // other details.
        merchantFanpage = cProf.facebook_fanpage.replace("http://","").replace("https://","");
        // Capturing the time once means the invoice number and the printed date describe the same
        // instant.
        Calendar now = Calendar.getInstance();
        // The logo cell spans both header rows. The merchant block shows the name upper-cased,
        // then address, phone, email slot and fanpage. The invoice number is GH followed by day,
        // month, two-digit year, hour and minute with no separators, so it changes only once per
        // minute.
        stringBuilder.append("<body style=\"padding: 0px\">" +
                "<table width=\"100%\" border=\"0\">\n" +
                "  <tbody>\n" +
                "    <tr>\n" +
                "      <td rowspan=\"2\" style=\"width: 90px; padding: 0px;\"><img src=\"" + defaultLogo + "\" width=\"90px\" height=\"90px\" alt=\"\"/></td>\n" +
                "      <td colspan=\"2\" style=\"padding-left: 10px; padding-right: 10px; padding-top: 0px; padding-bottom: 0px; height: 20px\"><h3 class=\"center-horizontal\">HÓA ĐƠN DỊCH VỤ</h3></td>\n" +
                "      <td rowspan=\"2\" style=\"text-align: right\"><p> <b>" + merchantName.toUpperCase() + "</b> <br>\n" +
                "                " + merchantAddress + " <br>\n" +
                "                " + merchantPhone + " <br>\n" +
                "                " + merchantEmail + " <br>\n" +
                "                " + merchantFanpage + "</p></td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "      <td style=\"padding-right: 0px; padding-top: 0px; padding-bottom: 0px; padding-left: 10px\"><b>Số: "+ String.format(Locale.getDefault(), "GH%s", Utils.formatDateString(now.getTime(), "ddMMyyHHmm")) +"</b></td>\n" +
                "      <td style=\"text-align: right; padding-right: 10px; padding-top: 0px; padding-bottom: 0px; padding-left: 0px\"><b>Ngày: "+ Utils.formatDateString(now.getTime(), "dd/MM/yyyy") +"</td></b>\n" +
                "    </tr>\n" +
                "  </tbody>\n" +
                "</table>");

        // Staff names are split by isTechStaff(): true goes to staffNVDV, false to staffNVTV, each
        // printed in its own labelled cell below.
        StringBuilder staffNVDV = new StringBuilder();
        StringBuilder staffNVTV = new StringBuilder();

        // This list remembers staff already printed, so a technician repeated in technicianList is
        // listed once. contains() compares with Staff's equals, so that decides what counts as a
        // repeat.
        List<Staff> staffs = new ArrayList();
        if(technicianList != null && !technicianList.isEmpty()){
            for(Staff staff : technicianList){
                if(!staffs.contains(staff)){
                    if(staff.isTechStaff()){
                        // Every name is followed by ", ", so the list keeps a trailing separator:
                        // names A and B print as "A, B, ".
                        staffNVDV.append(escapeHtml(staff.getName())).append(", ");
                    } else{
                        staffNVTV.append(escapeHtml(staff.getName())).append(", ");
                    }

                    staffs.add(staff);
                }
            }
        }

        // With no user the customer cell reads Walk-in and the phone cell stays empty. The cell
        // labelled as the address shows the user's email.
        stringBuilder.append("<table id=\"table2\" width=\"100%\" border=\"0\" cellspacing=\"5\" style=\"margin-top: 1px\">\n" +
                "    <tbody>\n" +
                "    <tr>\n" +
                "        <td class=\"w-100\">Khách hàng:</td>\n" +
                "        <td class=\"style-dot\">"+(user == null ? "Walk-in" : escapeHtml(user.getFullName()))+"</td>\n" +
                "        <td class=\"w-80 p-left-10\">Địa chỉ:</td>\n" +
                "        <td class=\"style-dot\">"+(user != null ? escapeHtml(user.getEmail()) : "")+"</td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td class=\"w-100\">Điện thoại:</td>\n" +
                "        <td class=\"style-dot\">"+(user == null ? "" : escapeHtml(user.getPhone()))+"</td>\n" +
                "        <td class=\"w-80 p-left-10\">NVDV:</td>\n" +
                "        <td class=\"style-dot\">"+(staffNVDV.toString())+"</td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td class=\"w-100\">NV Tư Vấn:</td>\n" +
                "        <td class=\"style-dot\">"+(staffNVTV.toString())+"</td>\n" +
                "        <td class=\"w-80 p-left-10\">Yêu cầu:</td>\n" +
                "        <td class=\"style-dot\">"+ (request == null ? "" : escapeHtml(request)) +"</td>\n" +
                "    </tr>\n" +
                "    </tbody>\n" +
                "</table>");

        // The header uses two rows because the discount heading spans a percent and an amount
        // sub-column. Each body and totals row therefore has to supply eight cells.
        stringBuilder.append("<table width=\"100%\" border=\"1\" cellspacing=\"5\" style=\"margin-top: 8px; border-bottom: #000000; border-left: #000000; border-right: #000000\">\n" +
                "    <tbody>\n" +
                "    <tr>\n" +
                "        <th scope=\"col\" rowspan=\"2\" style=\"width: 30px; text-align: center\">STT</th>\n" +
                "        <th scope=\"col\" rowspan=\"2\" class=\"center-horizontal\">Dịch vụ / Sản phẩm</th>\n" +
                "        <th scope=\"col\" rowspan=\"2\" class=\"center-horizontal\" style=\"width: 100px\">Đơn giá</th>\n" +
                "        <th scope=\"col\" rowspan=\"2\" style=\"width: 40px\" class=\"center-horizontal\">SL</th>\n" +
                "        <th scope=\"col\" colspan=\"2\" class=\"center-horizontal\" style=\"padding-top: 2px; padding-left: 2px; padding-right: 2px; padding-bottom: 2px\">Khuyễn Mãi</th>\n" +
                "        <th scope=\"col\" rowspan=\"2\" class=\"center-horizontal\">Thành tiền</th>\n" +
                "        <th scope=\"col\" rowspan=\"2\" class=\"center-horizontal\">Ghi chú</th>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <th scope=\"row\" style=\"width: 40px; padding-top: 2px; padding-left: 2px; padding-right: 2px; padding-bottom: 2px\"  class=\"center-horizontal\">%</th>\n" +
                "        <th scope=\"row\" class=\"center-horizontal\" style=\"padding-top: 2px; padding-left: 2px; padding-right: 2px; padding-bottom: 2px\"> TM</th>\n" +
                "    </tr>");

        // These running totals are filled only by the loop below. With services null they stay
        // zero, and the totals and cash rows print zeros.
        int totalQty = 0;
        float totalPrice = 0;
        float totalDiscount = 0;

        if(services != null) {
            int index = 1;

            for (Service service : services) {

                // price is the list unit price and newPrice the price actually charged per unit.
                // The percent column is always printed as 0. The discount cell shows the per-unit
                // gap, while the line total uses newPrice, so price 100, newPrice 80, count 2
                // prints discount 20 and total 160.
                float price = service.getPriceFloat();
                float newPrice = service.getNewPrice();

                stringBuilder.append("<tr>\n" +
                        "        <td>" + (index) + "</td>\n" +
                        "        <td>" + escapeHtml(service.getName()) + "</td>\n" +
                        "        <td style=\"text-align: right\">" + Utils.formatNumber(price) + "</td>\n" +
                        "        <td style=\"text-align: center\">" + service.getCountSelected() + "</td>\n" +
                        "        <td style=\"text-align: center\">0</td>\n" +
                        "        <td style=\"text-align: right\">" + Utils.formatNumber((price - newPrice)) + "</td>\n" +
                        "        <td style=\"text-align: right\">" + Utils.formatNumber(newPrice * service.getCountSelected()) + "</td>\n" +
                        "        <td>&nbsp;</td>\n" +
                        "    </tr>");

                // The total discount counts every unit, unlike the per-unit discount cell. In the
                // example above, totalDiscount grows by 40 and totalPrice by 160.
                totalQty += service.getCountSelected();
                totalPrice += service.getCountSelected() * newPrice;
                totalDiscount += (price - newPrice) * service.getCountSelected();

                index++;
            }

            // The surcharge row sits inside the services check, so it is printed only when
            // services is non-null, a table session exists and its surcharge is positive. Its
            // number carries on from the last service index.
            if(tableSession != null && tableSession.surcharge > 0) {
                // The translated x_surcharge text is used as a format pattern with the translated
                // room word as its argument. The table name then follows after a colon.
                String surchargeValue = String.format(Locale.getDefault(), "%s: %s", String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("x_surcharge"), NailSpaApplication.getInstance().getStringTranslated("room")), tableSession.name);

                // The surcharge joins totalPrice only. It adds nothing to totalQty or
                // totalDiscount, and its row prints quantity 1 and zero discount.
                totalPrice += tableSession.surcharge;

                stringBuilder.append("<tr>\n" +
                        "        <td>" + (index) + "</td>\n" +
                        "        <td>" + escapeHtml(surchargeValue) + "</td>\n" +
                        "        <td style=\"text-align: right\">" + Utils.formatNumber(tableSession.surcharge) + "</td>\n" +
                        "        <td style=\"text-align: center\">1</td>\n" +
                        "        <td style=\"text-align: center\">0</td>\n" +
                        "        <td style=\"text-align: right\">0</td>\n" +
                        "        <td style=\"text-align: right\">" + Utils.formatNumber(tableSession.surcharge) + "</td>\n" +
                        "        <td>&nbsp;</td>\n" +
                        "    </tr>");

            }
        }

        // The totals row spans its label across three cells to stay at eight columns. The cash row
        // prints totalPrice minus cashPaidAmount, clamped at zero: total 500 with 200 paid gives
        // 300, and 600 paid gives 0. The prepaid row shows cashPaidAmount only when it is
        // positive. The notes cell and the right-hand cell each span the six payment rows.
        stringBuilder.append("<tr>\n" +
                "        <td colspan=\"3\" style=\"text-align: center\"><b>Tổng:</b></td>\n" +
                "        <td style=\"text-align: center\">"+totalQty+"</td>\n" +
                "        <td>&nbsp;</td>\n" +
                "        <td style=\"text-align: right\">"+Utils.formatNumber(totalDiscount)+"</td>\n" +
                "        <td style=\"text-align: right\">"+Utils.formatNumber(totalPrice) +"</td>\n" +
                "        <td>&nbsp;</td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td colspan=\"3\" rowspan=\"6\" style=\"border-bottom: none; border-left: none\">\n" +
                "\t\t\t<p><u>Ghi chú:</u></p>\n" +
                "      \t\t<p><b><i>Bạn có hài lòng về dịch vụ tại Spa hôm nay không? có.... không.....</i></b></p>\n" +
                "      \t\t<p><b><i>Ý kiến khách hàng: ...........................................................................</i></b></p>\n" +
                "       </td>\n" +
                "        <td colspan=\"3\"><b>Tiền mặt</b></td>\n" +
                "        <td style=\"text-align: right\">"+ Utils.formatNumber(totalPrice-cashPaidAmount > 0 ? totalPrice-cashPaidAmount : 0) +"</td>\n" +
                "        <td rowspan=\"6\" style=\"border-bottom: none; border-right: none; padding-top: 36px\"><b></b></td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td colspan=\"3\"><b>TT Thẻ ngân hàng</b></td>\n" +
                "        <td>&nbsp;</td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td colspan=\"3\"><b>Chuyển khoản</b></td>\n" +
                "        <td>&nbsp;</td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td colspan=\"3\"><b>LT/PQT/Thẻ trả trước</b></td>\n" +
                "        <td style=\"text-align: right\"><b>"+(cashPaidAmount > 0 ? Utils.formatNumber(cashPaidAmount) : "")+"</b></td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td colspan=\"3\" class=\"center-horizontal\" style=\"padding-top: 1px; padding-bottom: 1px\">Mã thẻ</td>\n" +
                "        <td  class=\"center-horizontal\" style=\"padding-top: 1px; padding-bottom: 1px\">SL còn lại</td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td colspan=\"3\" style=\"padding-top: 0px; padding-bottom: 0px\">&nbsp;</td>\n" +
                "        <td style=\"padding-top: 0px; padding-bottom: 0px\">&nbsp;</td>\n" +
                "    </tr>\n" +
                "    </tbody>\n" +
                "</table>");

        // Two signature captions, one for the customer and one for the cashier, close the body and
        // the document.
        stringBuilder.append("<table width=\"100%\" border=\"0\" style=\"margin-top: 8px\">\n" +
                "  <tbody>\n" +
                "    <tr>\n" +
                "      <td class=\"center-horizontal\"><b>KHÁCH HÀNG</b></td>\n" +
                "      <td class=\"center-horizontal\"><b>THU NGÂN</b></td>\n" +
                "    </tr>\n" +
                "  </tbody>\n" +
                "</table>\n" +
                "</body>\n" +
                "</html>");
        return stringBuilder.toString();
    }

    /**
     * Builds the alternative layout. billQRCode and its billData and mBillTerms are dereferenced
     * without checks, so they must be present. Column headings and summary labels come from
     * mBillTerms, and the subtotal, tax, discount-in-kind, grand total and QR image come from
     * billData. The cashier name is read from the application's getUser_2().
     */
    public static String getInvoiceContent_New (Shop shop, User user, List<Staff> technicianList, List<Service> services,
                                            BillQRCode billQRCode, float cashPaidAmount, Table tableSession){

        String merchantName;
        String merchantAddress;
        String merchantPhone;
        String merchantEmail;
        // contactLabel names the third contact line by where merchantEmail came from: Email: for a
        // shop, Website: for the company profile.
        String contactLabel;

        StringBuilder stringBuilder = new StringBuilder();
        // This head repeats the stylesheet above and adds row-total, which right-aligns and
        // unborders the summary rows under the item table.
        stringBuilder.append("<!doctype html>\n" +
                "<html>\n" +
                "<head>\n" +
                "    <meta charset=\"utf-8\">\n" +
                "    <title>Invoice</title>\n" +
                        "       <style>\n" +
                "        table, th, td {\n" +
                "            border-collapse: collapse;\n" +
                "            font-size: 12px;" +
                "        }\n" +
                "        th, td {\n" +
                "            padding-top: 3px;\n" +
                "            padding-bottom: 3px;\n" +
                "            padding-left: 2px;\n" +
                "            padding-right: 2px;\n" +
                "            text-align: left;\n" +
                "        }\n" +
                "\n" +
                "        table#table1, th, td{\n" +
                "            /*border: 0 !important;*/\n" +
                "\t\t\t\n" +
                "        }\n" +
                "\n" +
                "\t\t   .center-horizontal {\n" +
                "\t\t\t   text-align: center;\n" +
                "\t\t   }\n" +
                "\t\t   \n" +
                "        .style-dot{\n" +
                "            border-bottom-style: dotted !important;\n" +
                "            border-bottom-width: 1px !important;\n" +
                "        }\n" +
                "\n" +
                "        .p-left-10{\n" +
                "            padding-left: 20px !important;\n" +
                "        }\n" +
                "        .w-100{\n" +
                "            width: 70px;\n" +
                "        }\n" +
                "\t\t   .w-80{\n" +
                "            width: 55px;\n" +
                "        }\n" +
                "\t\t   .padding-20 {\n" +
                "\t\t\t   padding-left: 20px;\n" +
                "\t\t   }\n" +
                "        .row-total td{\n" +
                "        text-align: right;\n" +
                "        border: 0;\n" +
                "        padding-right: 5px;\n" +
                "         }\n" +
                "    </style>\n" +
                "</head>");
        CompanyProfile cProf = NailSpaApplication.getInstance().getCompanyProfile();
        String defaultLogo = cProf.logoUrl;

        // The same shop-or-company choice as in getInvoiceContent, with the logo falling back to
        // the company logo when the shop's is null or empty.
        if (shop != null) { //Multi Shop
            if (shop.logo == null || shop.logo.isEmpty()) {
                defaultLogo = cProf.logoUrl;
            } else {
                defaultLogo = shop.logo;
            }
            merchantName = shop.getName();
            merchantAddress = shop.getAddress();
            merchantPhone = shop.getPhone();
            merchantEmail = shop.getEmail();
            contactLabel = "Email: ";
        } else { //Single Shop

            merchantName = cProf.getName();
            merchantAddress = cProf.mCompanyAddress;
            merchantPhone = cProf.getPhone();
            merchantEmail = cProf.getWebsite().replace("http://","").replace("https://","");
            contactLabel = "Website: ";
        }

        String merchantFanpage = cProf.facebook_fanpage.replace("http://","").replace("https://","");
        // Here the upper-cased merchant name is a centred heading above the logo table. Address,
        // phone and contact are printed with English prefixes.
        stringBuilder.append("<body style=\"padding: 0px\">\n" +
                "<h3 class=\"center-horizontal\">"+merchantName.toUpperCase()+"</h3>" +
                "<table width=\"100%\" border=\"0\">\n" +
                "  <tbody>\n" +
                "    <tr>\n" +
                "      <td rowspan=\"2\" style=\"width: 90px; padding: 0px;margin-top: 20px;\"><img src=\"" + defaultLogo + "\" width=\"90px\" height=\"90px\" alt=\"\"/></td>\n" +
                "      <td rowspan=\"2\" style=\"text-align: left; padding-left:30px;padding-right:20px\"><p>Address: " + merchantAddress + " <br>\n" +
                "                Phone: " + merchantPhone + " <br>\n" +
                "                " + contactLabel + merchantEmail + " <br>\n" +
                "                </p></td>\n" +
                "    </tr>\n" +
                "  </tbody>\n" +
                "</table>");


        // Only the day, month and four-digit year are printed; this layout does not derive an
        // invoice number from the time.
        String issuedDate = Utils.formatDateString(Calendar.getInstance().getTime(), "dd/MM/yyyy");

        StringBuilder staffNVDV = new StringBuilder();
        StringBuilder staffNVTV = new StringBuilder();

        List<Staff> staffs = new ArrayList();
        if(technicianList != null && !technicianList.isEmpty()){
            for(Staff staff : technicianList){
                if(!staffs.contains(staff)){
                    if(staff.isTechStaff()){
                        staffNVDV.append(escapeHtml(staff.getName())).append(", ");
                    } else{
                        staffNVTV.append(escapeHtml(staff.getName())).append(", ");
                    }

                    staffs.add(staff);
                }
            }
        }

        // The bill ID comes from billData. The cashier row takes its label from the bill terms and
        // the name from the application's current user, not from the user argument.
        stringBuilder.append("<table id=\"table2\" width=\"100%\" border=\"0\" cellspacing=\"5\" style=\"margin-top: 1px\">\n" +
                "    <tbody>\n" +
                "    <tr>\n" +
                "        <td class=\"w-100\"><b>Issued Date :</b></td>\n" +
                "        <td><b>"+issuedDate+"</b></td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td class=\"w-100\"><b>Bill ID:</b></td>\n" +
                "        <td><b>"+billQRCode.billData.bill_id+"</b></td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td class=\"w-100\"><b>"+billQRCode.billData.mBillTerms.cashier+":</b></td>\n" +
                "        <td><b>"+ escapeHtml(NailSpaApplication.getInstance().getUser_2().getFullName()) +"</b></td>\n" +
                "    </tr>\n" +
                "    </tbody>\n" +
                "</table>");

        // Five columns, all headed from the bill terms. The empty second row pairs with rowspan=2
        // on every heading cell.
        stringBuilder.append("<table width=\"100%\" border=\"1\" cellspacing=\"5\" style=\"margin-top: 8px; border-bottom: #000000; border-left: #000000; border-right: #000000\">\n" +
                "    <tbody>\n" +
                "    <tr>\n" +
                "        <th scope=\"col\" rowspan=\"2\" style=\"width: 30px; text-align: center\">#</th>\n" +
                "        <th scope=\"col\" rowspan=\"2\" class=\"center-horizontal\">"+billQRCode.billData.mBillTerms.product_service_name+"</th>\n" +
                "        <th scope=\"col\" rowspan=\"2\" class=\"center-horizontal\" style=\"width: 100px\">"+billQRCode.billData.mBillTerms.unit_price+"</th>\n" +
                "        <th scope=\"col\" rowspan=\"2\" style=\"width: 40px\" class=\"center-horizontal\">"+billQRCode.billData.mBillTerms.qty+"</th>\n" +
                "        <th scope=\"col\" rowspan=\"2\" class=\"center-horizontal\">"+billQRCode.billData.mBillTerms.sub_total+"</th>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "    </tr>");

        int totalQty = 0;
        float totalPrice = 0;

        if(services != null) {
            int index = 1;

            for (Service service : services) {

                // The row prints the list unit price but totals with newPrice and has no discount
                // column. So price 100, newPrice 80, count 2 reads 100, 2, 160.
                float price = service.getPriceFloat();
                float newPrice = service.getNewPrice();

                stringBuilder.append("<tr>\n" +
                        "        <td style=\"text-align: center\">" + (index) + "</td>\n" +
                        "        <td>" + escapeHtml(service.getName()) + "</td>\n" +
                        "        <td style=\"text-align: right\">" + Utils.formatNumber(price) + "</td>\n" +
                        "        <td style=\"text-align: center\">" + service.getCountSelected() + "</td>\n" +
                        "        <td style=\"text-align: right\">" + Utils.formatNumber(newPrice * service.getCountSelected()) + "</td>\n" +
                        "    </tr>");

                totalQty += service.getCountSelected();
                totalPrice += service.getCountSelected() * newPrice;

                index++;
            }

            // As in the first layout, the surcharge row needs non-null services and a positive
            // surcharge, continues the numbering and adds only to totalPrice.
            if(tableSession != null && tableSession.surcharge > 0) {
                String surchargeValue = String.format(Locale.getDefault(), "%s: %s", String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("x_surcharge"), NailSpaApplication.getInstance().getStringTranslated("room")), tableSession.name);

                totalPrice += tableSession.surcharge;

                stringBuilder.append("<tr>\n" +
                        "        <td>" + (index) + "</td>\n" +
                        "        <td>" + escapeHtml(surchargeValue) + "</td>\n" +
                        "        <td style=\"text-align: right\">" + Utils.formatNumber(tableSession.surcharge) + "</td>\n" +
                        "        <td style=\"text-align: center\">1</td>\n" +
                        "        <td style=\"text-align: right\">" + Utils.formatNumber(tableSession.surcharge) + "</td>\n" +
                        "    </tr>");

            }
        }

        // Label across three cells, then quantity and total, matching the five columns. Only this
        // row uses the locally computed totalPrice.
        stringBuilder.append("<tr>\n" +
                "        <td colspan=\"3\" style=\"text-align: center\"><b>"+billQRCode.billData.mBillTerms.total+"</b></td>\n" +
                "        <td style=\"text-align: center\">"+totalQty+"</td>\n" +
                "        <td style=\"text-align: right\">"+Utils.formatNumber(totalPrice) +"</td>\n" +
                "    </tr>\n");

        // The summary figures are concatenated as billData holds them, without formatNumber, and
        // are not recomputed from totalPrice. If the two sources disagree, both amounts appear on
        // the page. The leading line break spaces the first row from the item rows.
        stringBuilder.append("<tr class=\"row-total\">\n" +
                "<td colspan=\"4\" style=\"text-align: right; border: 0; padding-right: 5px\"></br><b>"+billQRCode.billData.mBillTerms.sub_total+":</b></td>\n" +
                "<td style=\"text-align: right; border: 0; font-weight: bold;\"></br>"+billQRCode.billData.sub_total+"</td>" +
                "</tr>\n" +
                "<tr class=\"row-total\">\n" +
                "<td colspan=\"4\" style=\"text-align: right; border: 0; padding-right: 5px;\"><b>"+billQRCode.billData.mBillTerms.vat_label+":</b></td>\n" +
                "<td style=\"text-align: right; border: 0; font-weight: bold;\">"+billQRCode.billData.tax+"</td>" +
                "</tr>\n" +
                "<tr class=\"row-total\">\n" +
                "<td colspan=\"4\" style=\"text-align: right; border: 0; padding-right: 5px;\"><b>"+billQRCode.billData.mBillTerms.promotion_in_kind+":</b></td>\n" +
                "<td style=\"text-align: right; border: 0; font-weight: bold;\">"+billQRCode.billData.discount_in_kind+"</td>" +
                "</tr>\n"+
                "<tr class=\"row-total\">\n" +
                "<td colspan=\"4\" style=\"text-align: right; border: 0; padding-right: 5px;\"><b>"+billQRCode.billData.mBillTerms.grand_total+":</b></td>\n" +
                "<td style=\"text-align: right; border: 0; font-weight: bold;\">"+ billQRCode.billData.grand_total+"</td>" +
                "</tr>\n" +
                "    </tbody>\n" +
                "</table>");

        // The QR image source is billData.qrcode as given, drawn at 200 by 200 pixels under a 30px
        // top margin.
        stringBuilder.append("<table width=\"100%\" border=\"0\" style=\"margin-top: 30px\">\n" +
                "  <tbody>\n" +
                "    <tr>\n" +
                "      <td class=\"center-horizontal\" style=\"text-align: center\"><img src=\"" + billQRCode.billData.qrcode + "\" width=\"200px\" height=\"200px\" alt=\"\"/></td>\n" +
                "    </tr>\n" +
                "  </tbody>\n" +
                "</table>\n" +
                "</body>\n" +
                "</html>");
        return stringBuilder.toString();
    }

    /**
     * Replaces the five HTML-significant characters with entities and copies the rest unchanged,
     * so a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. A null input returns null, which string
     * concatenation prints as the text null.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        // Sized to the input length. The builder grows by itself when entities make the output
        // longer.
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

}
