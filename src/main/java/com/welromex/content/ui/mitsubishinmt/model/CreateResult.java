/*
 * Holds the record returned after a loan request is created, which Gson maps from snake_case JSON
 * keys onto the public fields. The price, loan and period values are declared String. Response
 * wraps the record with a success flag.
 */
package com.welromex.content.ui.mitsubishinmt.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreateResult implements Serializable
{

	@SerializedName("app_id")
	public String app_id;

	@SerializedName("product_id")
	public String product_id;

	/**
	 * Declared Object, so Gson accepts any JSON type here and yields a String, Double, map, list
	 * or null.
	 */
	@SerializedName("user_id")
	public Object user_id;

	@SerializedName("final_price")
	public String final_price;

	@SerializedName("upper_loan")
	public String upper_loan;

	@SerializedName("basic_interest")
	public String basic_interest;

	@SerializedName("loan")
	public String loan;

	@SerializedName("monthly_income")
	public String monthly_income;

	@SerializedName("loan_period")
	public String loan_period;

	@SerializedName("monthly_payment")
	public String monthly_payment;

	@SerializedName("option")
	public String option;

	@SerializedName("id")
	public String id;

	/**
	 * The envelope for the whole response body; data is null when its key is missing.
	 */
	public static class Response
	{
		@SerializedName("success")
		public boolean success;

		@SerializedName("data")
		public CreateResult data;
	}

}
