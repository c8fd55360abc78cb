/*
 * Holds up to 50 feedback lines in a first-in-first-out queue shared through static methods.
 * addFeedback enqueues a line, loadFeedback drains it in batches, and returnFeedback puts drained
 * lines back.
 */
package com.baidu.adp.lib.monitor;

import java.util.LinkedList;

public class BdOnlineFeedbackCenter
{
	public final static int MAX_SIZE = 50;
	public final static int MAX_LOAD = 20;
	
	private static LinkedList<String> list = new LinkedList<String>();
	
	public static int getFeedbackListSize() 
	{
		return list.size();
	}
	
	public static synchronized void addFeedback(String message) 
	{
		if (list.size() < MAX_SIZE) {
			list.add(message);
		}
		else {
			// When the queue is full, poll removes the oldest line, so the size stays at 50 and
			// the newest line is always kept.
			list.poll();
			list.add(message);
		}
	}
	
	public static synchronized void loadFeedback(StringBuffer feedback) 
	{
		for (int size = 0; size < BdOnlineFeedbackCenter.MAX_LOAD; size ++) {
			String fb = list.poll();
			if (fb == null)
				break;
			feedback.append(fb).append(";");
		}
	} 
	
	public static synchronized void clearFeedbackList()
	{
		list.clear();
	}
	
	public static void returnFeedback(String feedbacks) 
	{
		// split drops trailing empty strings, so "a;b;" as produced by loadFeedback re-adds only
		// "a" and "b".
		String[] feedbackVector = feedbacks.split(";");
		for (String fb: feedbackVector) {
			BdOnlineFeedbackCenter.addFeedback(fb);
		}
	}
}
