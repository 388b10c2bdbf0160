package com.welromex.content.ui;

/**
 * The CASHIERTREE drawer item (admins): the organisation tree of the admin's customers, the same page that
 * MyNetworkActivity shows, rooted at the admin's customer id.
 */
public class CashierTreeActivity extends MyNetworkActivity {
}
