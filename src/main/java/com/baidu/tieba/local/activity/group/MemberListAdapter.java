/*
 * Declares an empty member-list adapter class with no behavior.
 */
package com.baidu.tieba.local.activity.group;

public class MemberListAdapter {
}
