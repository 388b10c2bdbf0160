/*
 * Holds a payment calculation result read by Gson: the price figures, the loan, the period and the
 * resulting monthly_payment. Every field is a String except option. Response wraps one result with
 * a success flag.
 */
package com.welromex.content.ui.mitsubishinmt.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MonthlyPayment implements Serializable
{

	@SerializedName("final_price")
	public String final_price;

	@SerializedName("upper_loan")
	public String upper_loan;

	@SerializedName("basic_interest")
	public String basic_interest;

	@SerializedName("loan")
	public String loan;

	/**
	 * Declared Object, so whatever JSON type arrives under option is accepted.
	 */
	@SerializedName("option")
	public Object option;

	@SerializedName("loan_period")
	public String loan_period;

	@SerializedName("monthly_payment")
	public String monthly_payment;

	@SerializedName("price")
	public String price;

	public static class Response
	{
		@SerializedName("success")
		public boolean success;

		@SerializedName("data")
		public MonthlyPayment data;
	}

}
