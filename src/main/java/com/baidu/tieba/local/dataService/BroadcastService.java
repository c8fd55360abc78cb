/*
 * Sends fixed in-app broadcasts for group, login, app lifecycle, forum and webview events. init
 * stores a Context in a static field that every send reuses, so init must run before any other
 * method. Each public method builds an Intent with one action string and optional extras and
 * passes it to sendInAppBroadcast.
 */
package com.baidu.tieba.local.dataService;

import android.content.Context;
import android.content.Intent;

import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;

/**
 * 提供发送一些常用的公共的广播
 */
public class BroadcastService {
	/**
	 * Shared by all the static methods; while it is still null, any send throws
	 * NullPointerException at getPackageName.
	 */
	private static Context mContext = null;
	public static void init(Context context){
		mContext = context;
	}
	/**
	 * Setting the package to this app's own name limits the implicit broadcast to receivers in the
	 * same package.
	 */
	private static void sendInAppBroadcast(Intent intent){
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}
	/**
	 * 离开群组消息
	 */
	public static void leaveGroup(String gid){
		Intent intent = new Intent();
		// Receivers match these exact action strings and read extras by key, so a change to a
		// string or key here has to be matched on the receiving side.
		intent.setAction("com.baidu.tieba.local.broadcast.leave_msgpage");
		intent.putExtra("gid", gid);
		sendInAppBroadcast(intent);
	}
	/**
	 * 加入群组
	 */
	public static void JoinGroup(GroupData aim, ForumData forum){
		// The group and the forum are attached to one Intent, so a receiver gets both together.
		Intent int_join = new Intent();
		int_join.setAction("com.baidu.tieba.local.broadcast.join_group");
		int_join.putExtra("group_data", aim);
		int_join.putExtra("forum_data", forum);
		sendInAppBroadcast(int_join);
	}
	/**
	 * 退出群组
	 */
	public static void quitGroup(String gid){
		// Uses the same gid key as leaveGroup but a different action, so receivers tell the two
		// events apart by action alone.
		Intent int_quit = new Intent();
		int_quit.setAction("com.baidu.tieba.local.broadcast.quit_group");
		int_quit.putExtra("gid", gid);
		sendInAppBroadcast(int_quit);
	}
	/**
	 * 登录成功
	 */
	public static void loginSucc(){
		Intent intent = new Intent();
		intent.setAction("com.baidu.tieba.local.broadcast.login_succ");
		sendInAppBroadcast(intent);
	}
	/**
	 * 注销
	 */
	public static void loginout(){
		Intent intent = new Intent();
		intent.setAction("com.baidu.tieba.local.broadcast.loginout");
		sendInAppBroadcast(intent);
	}
	/**
	 * 切到后台
	 */
	public static void switchToBackground(){
		Intent intent = new Intent();
		intent.setAction("com.baidu.tieba.local.broadcast.switch_to_background");
		sendInAppBroadcast(intent);
	}
	/**
	 * 切到前台
	 */
	public static void switchToForeground(){
		Intent intent = new Intent();
		intent.setAction("com.baidu.tieba.local.broadcast.switch_to_foreground");
		sendInAppBroadcast(intent);
	}
	/**
	 * 启动app
	 */
	public static void startApp(){
		Intent intent = new Intent();
		intent.setAction("com.baidu.tieba.local.broadcast.start_app");
		sendInAppBroadcast(intent);
	}
	/**
	 * 彻底退出app
	 */
	public static void quitApp(){
		Intent intent = new Intent();
		intent.setAction("com.baidu.tieba.local.broadcast.quit_app");
		sendInAppBroadcast(intent);
	}
	
	/**
	 * 切换版块
	 */
	public static void forumChanged(ForumData forumData){
		// Uses the same forum_data key as JoinGroup, so one receiver can read a forum from either
		// broadcast.
		Intent int_forum_changed = new Intent();
		int_forum_changed.setAction("com.baidu.tieba.local.broadcast.forum_changed");
		int_forum_changed.putExtra("forum_data", forumData);
		sendInAppBroadcast(int_forum_changed);
	}
	
	public static void refreshWebView(){
		Intent intent=new Intent();
		intent.setAction("com.baidu.tieba.local.broadcast.refresh_webview");
		sendInAppBroadcast(intent);
	}
	
	/**
	 * 置顶群广播
	 * @param gid 群ID
	 * @param set_top_group_label_data 要求的置顶标签
	 */
	public static void setGroupTop(String gid, String set_top_group_label_data) {
		// The label string goes under its own key next to gid; unSetGroupTop sends only gid.
		Intent int_set_top_group = new Intent();
		int_set_top_group.setAction("com.baidu.tieba.local.broadcast.set_top_group");
		int_set_top_group.putExtra("gid", gid);
		int_set_top_group.putExtra("set_top_group_label_data", set_top_group_label_data);
		sendInAppBroadcast(int_set_top_group);
	}
	/**
	 * 去除置顶群广播
	 * @param gid 群ID
	 */
	public static void unSetGroupTop(String gid) {
		Intent int_un_set_top_group = new Intent();
		int_un_set_top_group.setAction("com.baidu.tieba.local.broadcast.un_set_top_group");
		int_un_set_top_group.putExtra("gid", gid);
		sendInAppBroadcast(int_un_set_top_group);
	}
	
	public static void sendMsg2Service(String body){
		Intent intent=new Intent();
		// Unlike the others, this action is not under the broadcast prefix, and the body travels
		// under websocket_data; it still goes through sendInAppBroadcast, so it stays limited to
		// this package.
		intent.setAction("com.baidu.adp.socket.send_data");
		intent.putExtra("websocket_data", body);
		sendInAppBroadcast(intent);
	}
}
