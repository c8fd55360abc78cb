/*
 * Base for forum group background actions that keeps the launching LocalGroupActivity through a
 * weak reference, so holding it does not keep the activity alive.
 */
package com.baidu.tieba.local.activity.group.forumUser;

import com.baidu.tieba.local.activity.group.LocalGroupActivity;
import com.baidu.tieba.local.lib.Action;

import java.lang.ref.WeakReference;

public abstract class ForumGroupAction extends Action {

	WeakReference<LocalGroupActivity> mWeakAct;

	public ForumGroupAction(LocalGroupActivity ctx) {
		super(ctx);
		mWeakAct = new WeakReference<LocalGroupActivity>(ctx);
	}
}
