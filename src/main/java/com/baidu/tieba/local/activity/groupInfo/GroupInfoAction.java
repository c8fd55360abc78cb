/*
 * Base for group info background actions; it holds the GroupInfoActivity weakly, and subclasses
 * skip their UI work once the reference returns null.
 */
package com.baidu.tieba.local.activity.groupInfo;

import com.baidu.tieba.local.lib.Action;

import java.lang.ref.WeakReference;

public abstract class GroupInfoAction extends Action {

    WeakReference<GroupInfoActivity> mWeakAct;
    
    public GroupInfoAction(GroupInfoActivity act) {
        super(act);
        mWeakAct = new WeakReference<GroupInfoActivity>(act);
    }

}
