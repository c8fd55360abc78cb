/*
 * Turns a ShareModel into a broadcast restricted by the share permission. share checks the model,
 * then adds the sender's package name, the current time and a separator-joined receiver list. send
 * then runs each field through Crypto.encrypt, writes non-empty data as JSON and broadcasts.
 */
package com.baidu.share;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ShareSender
{
	private Context context = null;
	ShareSender(Context context)
	{
		this.context = context;
	}

	/**
	 * Any Throwable, from encryption or sendBroadcast, is swallowed and reported as false.
	 */
	private static boolean send(Context context, String action, String from,
			String receiver, long timestamp, HashMap data)
	{
		boolean ret = false;

		try
		{
			Intent intent = new Intent(ShareConstants.getAction());

			intent.putExtra(ShareConstants.getActionKey(),
					Crypto.encrypt(context, action));
			intent.putExtra(ShareConstants.getFromKey(),
					Crypto.encrypt(context, from));
			intent.putExtra(ShareConstants.getTimestampKey(), Crypto.encrypt(
					context, timestamp + ""));
			intent.putExtra(ShareConstants.getReceiverKey(),
					Crypto.encrypt(context, receiver));

			String dataJson = null;

			// Null or empty data leaves dataJson null, which is still passed to Crypto.encrypt.
			if (data != null && data.size() > 0)
			{
				JSONObject dataJsonObj = new JSONObject(data);
				dataJson = dataJsonObj.toString();
			}

			intent.putExtra(ShareConstants.getDataKey(),
					Crypto.encrypt(context, dataJson));
			
			// Lets the broadcast reach packages that are in the stopped state.
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

			context.sendBroadcast(intent, ShareConstants.getPermission());

			ret = true;
		}
		catch (Throwable e)
		{
		}

		return ret;
	}

	// The model needs an action, and its data may not carry the action key.
	private static boolean isValid(ShareModel model)
	{
		return model != null
				&& model.mAction != null
				&& !model.mAction.equals("")
				&& (model.mData == null || model.mData
						.get(ShareConstants.getActionKey()) == null);

	}

	/**
	 * Calling share with a valid model after this throws a NullPointerException from
	 * getPackageName.
	 */
	void release()
	{
		this.context = null;
	}

	boolean share(ShareModel model)
	{
		return share(model, null);
	}

	boolean share(ShareModel model, ArrayList receivers) // String
	{
		boolean ret = false;

		if (!isValid(model))
		{
			return ret;
		}

		String action = model.mAction;

		String from = this.context.getPackageName();

		long timestamp = System.currentTimeMillis();

		String receiver = null;

		if (receivers != null)
		{
			receiver = new String();

			int length = receivers.size();

			// Each name loses its separators and then gets one appended, so ["a", "b;c"] gives
			// "a;bc;", trimmed below to "a;bc".
			for (int i = 0; i < length; i++)
			{
				receiver += ((String) receivers.get(i)).replace(
						ShareConstants.getSeparator(), "")
						+ ShareConstants.getSeparator();
			}

			// An empty list yields an empty string, not null.
			if (receiver.length() > 0)
			{
				receiver = receiver.substring(0, receiver.length() - 1);
			}
		}

		ret = send(this.context, action, from, receiver, timestamp, model.mData);

		return ret;
	}
}
