package com.welromex.content.ui.saigontaste.newui.booking;

import com.welromex.content.object.Service;

/**
 * Told when the cart changed, with the product that changed (null to refresh the cart totals
 * only).
 */
public interface OnPurchaseChange {
    void onUpdatePurchase(Service service);
}
