/*
 * Describes a stored loan request as Gson reads it from a JSON list: the chosen car, the loan
 * figures, the status, the notes and a nested financial supporter. Response carries the list
 * together with a success flag. Every class here implements Serializable, so a record and its
 * Supporter can travel in an Intent extra or a Bundle. carURL has no SerializedName, so Gson maps
 * it from a key named "carURL" if one exists; otherwise it stays null until setCarURL is called.
 */
package com.welromex.content.ui.mitsubishinmt.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoanCarCreated implements Serializable
{

	@SerializedName("app_id")
	public String app_id;

	@SerializedName("product_id")
	public String product_id;

	@SerializedName("user_id")
	public String user_id;

	@SerializedName("car_model")
	public String car_model;

	@SerializedName("option")
	public String option;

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

	@SerializedName("name")
	public String name;

	@SerializedName("status")
	public String status;

	@SerializedName("note_for_financial_supporter")
	public String note_for_financial_supporter;

	@SerializedName("internal_note")
	public String internal_note;

	@SerializedName("modified")
	public String modified;

	@SerializedName("created")
	public String created;

	@SerializedName("financial_supporter_id")
	public String financial_supporter_id;

	@SerializedName("id")
	public String id;

	@SerializedName("car_picture")
	public String car_picture;

	/**
	 * Filled from the nested financial_supporter object, and null when that key is missing or
	 * null.
	 */
	@SerializedName("financial_supporter")
	public Supporter mSupporter;

	@SerializedName("picture")
	public String picture;
	/**
	 * The only field with getter and setter; with no annotation, its JSON key is the field name
	 * itself.
	 */
	public String carURL;

	public String getCarURL() {
		return carURL;
	}

	public void setCarURL(String carURL) {
		this.carURL = carURL;
	}

	/**
	 * Unlike the other Response classes in this package, this one is Serializable, so the whole
	 * parsed list can be passed between components as one object.
	 */
	public static class Response implements Serializable
	{
		@SerializedName("success")
		public boolean success;

		@SerializedName("data")
		public List<LoanCarCreated> data;
	}

	/**
	 * The contact record of the organisation attached to a loan request; every value is kept as a
	 * String.
	 */
	public static class Supporter implements Serializable
	{

		@SerializedName("id")
		public String id;

		@SerializedName("financial_organization_name")
		public String financial_organization_name;

		@SerializedName("app_id")
		public String app_id;

		@SerializedName("person_in_charge")
		public String person_in_charge;

		@SerializedName("phone")
		public String phone;

		@SerializedName("email")
		public String email;

		@SerializedName("status")
		public String status;

		@SerializedName("created")
		public String created;

		@SerializedName("modified")
		public String modified;

	}
}
