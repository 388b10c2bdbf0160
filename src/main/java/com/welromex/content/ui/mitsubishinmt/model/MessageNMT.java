/*
 * A message record tied to a loan request through financial_support_request_id and parsed by Gson.
 * Response expects a list under data and ResponseObject a single object. Choose the class that
 * matches the JSON shape, because the list form fails to parse when data is an object, and the
 * reverse fails too.
 */
package com.welromex.content.ui.mitsubishinmt.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageNMT implements Serializable
{

	@SerializedName("app_id")
	public String app_id;

	/**
	 * Declared Object, so Gson accepts a string, number or null here without failing.
	 */
	@SerializedName("user_id")
	public Object user_id;

	@SerializedName("user_name")
	public String user_name;

	@SerializedName("user_phone")
	public String user_phone;

	@SerializedName("user_email")
	public String user_email;

	@SerializedName("message")
	public String message;

	@SerializedName("financial_support_request_id")
	public String financial_support_request_id;

	@SerializedName("id")
	public String id;

	@SerializedName("modified")
	public String modified;

	@SerializedName("created")
	public String created;


	public static class Response
	{
		@SerializedName("success")
		public boolean success;

		@SerializedName("data")
		public List<MessageNMT> data;
	}

	public static class ResponseObject
	{
		@SerializedName("success")
		public boolean success;

		@SerializedName("data")
		public MessageNMT data;
	}
}
