/*
 * Adapts a page of reward records into a list whose position 0 is a summary row and whose later
 * rows are one reward each. getCount adds one to the reward list size. getView asks getItemType
 * and getItemData, which both map a position p above zero to reward_list index p - 1. The header
 * row uses the inner GroupMemberNumView to show flower and user totals. Reward rows use
 * RewardItemView and get a top, middle, bottom or single background chosen from their position.
 */
package com.baidu.tieba.local.activity.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.RewardData;
import com.baidu.tieba.local.data.RewardPage;
import com.baidu.tieba.local.data.UserData;

public class RewardHistoryAdapter extends BaseAdapter
{
    /**
     * Totals for the header row, copied from the page's user and flower counts.
     */
    private class RewardCount{
        int userCount;
        int flowerCount;
    }
    
    /**
     * Header row view that writes the flower total and rewarded-user count into one text field.
     */
    private class GroupMemberNumView extends BdBaseListItemView<RewardCount>{
        private TextView mGroupMemNum = null;

        public GroupMemberNumView(Context context) {
            super(context,R.layout.group_info_member_num);
            mGroupMemNum=(TextView) findViewById(R.id.group_num);
        }

        public void setData(RewardCount data) {
            int count = data.userCount; // 收到打赏的人
            int flower = data.flowerCount; // 收到的花朵总数

            StringBuilder builder = new StringBuilder();
            String flowerContent = String.format(mContext.getString(R.string.reward_flower_count), flower);
            String Content = String.format(mContext.getString(R.string.reward_user_count), count);            

            // The flower sentence comes first and the user sentence is appended directly after it,
            // with no separator added here.
            builder.append(flowerContent).append(Content);
            mGroupMemNum.setText(builder.toString());
        }
    }
    
    
    private Context mContext;

    /**
     * Row kinds returned by getItemType; only position 0 is TYPE_HEADER.
     */
    private final int TYPE_HEADER = 0X1;
    
    private final int TYPE_NORMAL = 0X2;
    private RewardPage mData = null;
    
    public RewardHistoryAdapter(Context context) {
        mContext = context;
    }

    /**
     * With a page holding 3 rewards this returns 4. A null page or null list returns 0, so no
     * header row is shown either.
     */
    public int getCount() {

        if(mData == null || mData.getReward_list()==null )
            return 0;
        
        int count = mData.getReward_list().size();
        count += 1;// 包括头部的数据
        return count >=0 ? count : 0;
    }
    
   
    /**
     * One shared instance serves every header bind; getItemData overwrites its fields instead of
     * allocating a new one.
     */
    private RewardCount rewardCount=new RewardCount();
    
    public void setData(RewardPage data) {
        mData = data;
    }
    
    /**
     * Takes a list position that includes the header, so j = 3 reads reward_list index 2, and j =
     * 0 (the header) returns null. A reward whose user is null also returns null.
     */
    public UserData getUserData(int j){
        
        if( j>0 && mData != null &&
                mData.getReward_list() != null &&
                mData.getReward_list().get(j-1).getUser() != null && 
                ((j-1) <= mData.getReward_list().size()) ){
            return mData.getReward_list().get(j-1).getUser();
        }else{
            return null;
        }
        
    }

    public Object getItem(int position) {
        return null;
    }

    /**
     * The row id is simply the position.
     */
    public long getItemId(int id) {

        return id;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = null;
        RewardItemView item = null;
        GroupMemberNumView itemNum=null;
        // Each branch reuses the holder in convertView's tag only when it is the right class for
        // this row type; otherwise it builds a new item view and returns that view's root instead.
        int type = getItemType(position);

        if (type == TYPE_HEADER) {
            if (convertView != null && convertView.getTag() instanceof GroupMemberNumView) {
                itemNum = (GroupMemberNumView) convertView.getTag();
            } else {
                itemNum = new GroupMemberNumView(mContext);
                convertView = itemNum.getConvertView();
            }
        } else if (type == TYPE_NORMAL) {
            if (convertView != null && convertView.getTag() instanceof RewardItemView) {
                item = (RewardItemView) convertView.getTag();
            } else {
                item = new RewardItemView(mContext);
                convertView = item.getConvertView();
            }

        }

        // Null when no page is set, which skips both binding branches and leaves the row unbound.
        object = getItemData(position);

        if (type == TYPE_HEADER && itemNum != null && object != null && object instanceof RewardCount) {
            itemNum.setData((RewardCount) object);
        } else if (type == TYPE_NORMAL && item != null && object != null && object instanceof com.baidu.tieba.local.data.RewardData) {
            item.setData((com.baidu.tieba.local.data.RewardData) object);
            
            
            // Background follows the row's place in the group. One reward gets the single-item
            // selector. With 3 rewards, getCount() is 4, so position 1 gets the top selector,
            // position 3 the bottom one and position 2 the middle one.
            if( mData.getReward_list().size() == 1){ // 只有一个人的时候
                item.setItemBackground( R.drawable.group_mem_item_selector );
            }else{
                if (position == 1) {
                    item.setItemBackground( R.drawable.group_member_item_up_selector );
                } else if (position == getCount()-1) {
                    item.setItemBackground( R.drawable.group_member_item_down_selector );
                } else {
                    item.setItemBackground( R.drawable.group_member_item_mid_selector );
                }
            }
        }

        return convertView;
    }

    /**
     * The count row is not clickable. Only reward rows are.
     */
    public boolean isEnabled (int position){
        // Position 0 is the summary row, so every other position is reported as enabled.
        return position > 0;
    }

    private int getItemType(int position) {
        return (position == 0) ? TYPE_HEADER : TYPE_NORMAL;
    }

    /**
     * Position 0 yields the shared RewardCount, and any other position yields the RewardData at
     * position - 1.
     */
    private Object getItemData(int position) {
        if( mData == null ){
            return null;
        }
        
        if (position == 0) {
            // If either total is null the fields keep their previous values, which are 0 before
            // the first successful copy.
            if (mData.getUser_count() != null && mData.getFlower_count() != null) {
                rewardCount.userCount = mData.getUser_count().intValue(); 
                rewardCount.flowerCount = mData.getFlower_count().intValue(); 
            }
            return rewardCount;
        } else {
            return mData.getReward_list().get(position - 1);
        }
    }

}
