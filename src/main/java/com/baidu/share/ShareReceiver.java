/*
 * Each change to the stored list is a full read, change and rewrite. read parses the file into a
 * JSONArray, store, remove and getShareList work on that array, and write replaces the file. These
 * methods are static synchronized, so within one process a receive and a remove cannot interleave
 * their reads and writes. Failures while receiving or removing are swallowed, and nothing is
 * reported.
 */
package com.baidu.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives what other apps share (ShareConstants.getAction(), sent by their ShareSender) and keeps
 * the newest model of each sending app in share.json, newest first, at most
 * ShareConstants.getLimit() of them. Declared in the manifest with the share permission, so it
 * also hears apps that share while this one is stopped. Its statics are the public door to the
 * package: send through ShareSender, read and remove what was stored.
 */
public class ShareReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// A missing extra decrypts to null; a malformed one throws into the catch below, so
			// nothing is stored.
			String action = Crypto.decrypt(context, intent.getStringExtra(ShareConstants.getActionKey()));
			String from = Crypto.decrypt(context, intent.getStringExtra(ShareConstants.getFromKey()));
			String timestamp = Crypto.decrypt(context, intent.getStringExtra(ShareConstants.getTimestampKey()));
			String receiver = Crypto.decrypt(context, intent.getStringExtra(ShareConstants.getReceiverKey()));
			String data = Crypto.decrypt(context, intent.getStringExtra(ShareConstants.getDataKey()));
			String self = context.getPackageName();
			// Our own broadcasts, and those addressed to other apps only, are not kept.
			if (action == null || from == null || from.equals(self))
			{
				return;
			}
			// Wrapping both sides in the separator keeps a package from matching part of a longer
			// name: with separator S, com.a matches inside S com.b S com.a S but not inside S
			// com.ab S. A null receiver means every app keeps the item.
			if (receiver != null && !(ShareConstants.getSeparator() + receiver + ShareConstants.getSeparator())
					.contains(ShareConstants.getSeparator() + self + ShareConstants.getSeparator()))
			{
				return;
			}
			JSONObject item = new JSONObject();
			item.put(ShareConstants.getActionKey(), action);
			item.put(ShareConstants.getFromKey(), from);
			// A null timestamp leaves the key out, since JSONObject.put with a null value removes
			// it.
			item.put(ShareConstants.getTimestampKey(), timestamp);
			// Data that is not a JSON object throws here, so the item is dropped.
			item.put(ShareConstants.getDataKey(), data == null ? new JSONObject() : new JSONObject(data));
			store(context, item);
		}
		catch (Throwable e)
		{
		}
	}

	private static synchronized void store(Context context, JSONObject item) throws Exception
	{
		JSONArray old = read(context);
		JSONArray list = new JSONArray();
		list.put(item);
		// Example with a limit of 3: old [B, A, C] plus a new item from A gives [A, B, C]; old [B,
		// C, D] plus a new item from A gives [A, B, C], dropping D.
		for (int i = 0; i < old.length() && list.length() < ShareConstants.getLimit(); i++)
		{
			JSONObject o = old.getJSONObject(i);
			if (!item.getString(ShareConstants.getFromKey()).equals(o.optString(ShareConstants.getFromKey())))
			{
				list.put(o);
			}
		}
		write(context, list);
	}

	/**
	 * @return the stored models, newest first; empty when nothing was shared
	 */
	public static synchronized ArrayList<ShareModel> getShareList(Context context)
	{
		ArrayList<ShareModel> models = new ArrayList<ShareModel>();
		JSONArray list = read(context);
		for (int i = 0; i < list.length(); i++)
		{
			JSONObject o = list.optJSONObject(i);
			// Entries without a data object are skipped; a missing action reads as an empty
			// string.
			JSONObject data = o == null ? null : o.optJSONObject(ShareConstants.getDataKey());
			if (data == null)
			{
				continue;
			}
			ShareModel model = new ShareModel();
			model.mAction = o.optString(ShareConstants.getActionKey());
			model.mData = new HashMap<String, Object>();
			Iterator<String> keys = data.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				model.mData.put(key, data.opt(key));
			}
			models.add(model);
		}
		return models;
	}

	/**
	 * Drops every stored model whose data holds value under key.
	 */
	public static synchronized void remove(Context context, String key, String value)
	{
		try
		{
			JSONArray old = read(context);
			JSONArray list = new JSONArray();
			for (int i = 0; i < old.length(); i++)
			{
				JSONObject data = old.getJSONObject(i).optJSONObject(ShareConstants.getDataKey());
				// String.valueOf turns a null value into the text null, and optString converts
				// numbers, so value 5 matches a stored 5; entries lacking the key are kept.
				if (data == null || !String.valueOf(value).equals(data.optString(key, null)))
				{
					list.put(old.getJSONObject(i));
				}
			}
			write(context, list);
		}
		catch (Throwable e)
		{
		}
	}

	public static boolean send(Context context, ShareModel model)
	{
		ShareSender sender = new ShareSender(context);
		boolean ret = sender.share(model);
		sender.release();
		return ret;
	}

	private static JSONArray read(Context context)
	{
		FileInputStream in = null;
		try
		{
			in = context.openFileInput(ShareConstants.getShareFileName());
			// Reads the whole file in one read sized by available(). A missing file fails and
			// yields an empty array. So does an empty file, where read returns -1, which gives an
			// empty string that does not parse.
			byte[] buf = new byte[in.available()];
			int n = in.read(buf);
			return new JSONArray(new String(buf, 0, Math.max(n, 0), "UTF-8"));
		}
		catch (Throwable e)
		{
			return new JSONArray();
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	private static void write(Context context, JSONArray list) throws Exception
	{
		// MODE_PRIVATE replaces the whole file, and a write error propagates after the stream is
		// closed.
		FileOutputStream out = context.openFileOutput(ShareConstants.getShareFileName(), Context.MODE_PRIVATE);
		try
		{
			out.write(list.toString().getBytes("UTF-8"));
		}
		finally
		{
			out.close();
		}
	}
}
