/*
 * Gson model of the card-detail response: a success flag, error text and the card item under
 * "data".
 */
package com.welromex.content.ui.saigontaste.new2023;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardDetail implements Serializable {
  @SerializedName("success")
  public boolean success;
  @SerializedName("errors")
  public String errors;
  @SerializedName("data")
  public CardInfo.CardItem mCardData;
}
