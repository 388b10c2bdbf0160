package com.welromex.content.ui.saigontaste.newui.common.dataremote;

import android.content.Context;

/**
 * Base of the classes that load remote data for the SaigonTaste screens; keeps the context the
 * requests are made with.
 */
public abstract class AbstractData {
    protected Context context;

    public AbstractData(Context context) {
        this.context = context;
    }
}
