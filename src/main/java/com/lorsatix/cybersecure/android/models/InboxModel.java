/*
 * Holds one inbox entry read from a JSON object with four required string keys, and writes those
 * four strings to a Parcel in declaration order for CREATOR to rebuild.
 */
package com.lorsatix.cybersecure.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import parcelables.IndexedCreator;

public class InboxModel implements Parcelable
{
	public String messageId;
	public String title;
	public String body;
	public String publishedTimestamp;
	
	/**
	 * A missing key makes getString throw JSONException, which is rethrown unchecked, so no
	 * half-filled object is returned.
	 */
	public InboxModel(JSONObject jobj)
	{
		try
		{
			messageId = jobj.getString("messageId");
			title = jobj.getString("title");
			body = jobj.getString("body");
			publishedTimestamp = jobj.getString("publishedTimestamp");
		}
		catch (JSONException e)
		{
			throw sneakyThrow(e);
		}
	}
	
	public InboxModel()
	{
	}
	
	@Override
	public final String toString()
	{
		return "InboxModel{" +
				"messageId='" + messageId + '\'' +
				", title='" + title + '\'' +
				", body='" + body + '\'' +
				", publishedTimestamp='" + publishedTimestamp + '\'' +
				'}';
	}
	
	@Override
	public final int describeContents()
	{
		return 0;
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		// Whatever reads this parcel must take the four strings in this same order.
		dest.writeString(messageId);
		dest.writeString(title);
		dest.writeString(body);
		dest.writeString(publishedTimestamp);
	}
	
	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Erasure makes the cast a no-op, so the original checked exception propagates unchanged.
		throw (T) thrown;
	}
	
	public static final Creator<InboxModel> CREATOR = new IndexedCreator(19);
}
