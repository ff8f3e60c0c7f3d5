/*
 * Holds one transaction message parsed from JSON, with four required keys, two optional ones left
 * null when absent, and an unread flag the JSON constructor leaves false. It round-trips through a
 * Parcel, with the Parcel constructor reading fields in the order writeToParcel writes them.
 */
package com.lorsatix.cybersecure.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import parcelables.IndexedCreator;

public class Message implements Parcelable
{
	public final String transactionNo;
	public final String timestamp;
	public final String status;
	public final String type;
	/**
	 * Not in the JSON; starts false and travels only through the Parcel.
	 */
	public boolean unread = false;
	public final String reportTimestamp;
	public final String data;
	
	public Message(JSONObject jobj)
	{
		try
		{
			this.transactionNo = jobj.getString("transactionNo");
			this.status = jobj.getString("status");
			this.type = jobj.getString("type");
			this.timestamp = jobj.getString("timestamp");
			
			// The optional keys are checked with has() so their absence gives null instead of an
			// exception.
			if (jobj.has("reportTimestamp"))
				this.reportTimestamp = jobj.getString("reportTimestamp");
			else
				this.reportTimestamp = null;
			
			if (jobj.has("data"))
				this.data = jobj.getString("data");
			else
				this.data = null;
		}
		catch (JSONException e)
		{
			// Required keys missing from the object surface here as an unchecked JSONException.
			throw sneakyThrow(e);
		}
	}
	
	public Message(Parcel in)
	{
		this.transactionNo = in.readString();
		this.timestamp = in.readString();
		this.status = in.readString();
		this.type = in.readString();
		// Any nonzero value reads back as true.
		this.unread = in.readByte() != 0;
		this.reportTimestamp = in.readString();
		this.data = in.readString();
	}
	
	@Override
	public final int describeContents()
	{
		return 0;
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(transactionNo);
		dest.writeString(timestamp);
		dest.writeString(status);
		dest.writeString(type);
		dest.writeInt(unread ? 1 : 0);
		dest.writeString(reportTimestamp);
		dest.writeString(data);
	}
	
	@Override
	public final String toString()
	{
		return "Message(id=" + transactionNo + ", timestamp=" + timestamp + ", status=" + status + ", type=" + type + ", unread=" + unread + ", reported=" + reportTimestamp + ", data=" + data + ")";
	}
	
	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
	public static final Creator<Message> CREATOR = new IndexedCreator(20);
}
