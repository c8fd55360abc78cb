/*
 * Adapter for the group info list. Row 0 is a title card for the group, row 1 shows the member
 * count, and each later row is one member from the page's member list. setData stores a
 * GroupInfoPage, and getCount, getView and getData all read from it, offsetting member rows by
 * two. Each row type has its own item view class, and a recycled view is reused only when its tag
 * is that class.
 */
package com.baidu.tieba.local.activity.groupInfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.GroupInfoPage;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.lib.ImageHelper;
import com.baidu.tieba.local.view.GroupMemberView;

public class GroupInfoAdapter extends BaseAdapter {

    /**
     * Static handle to the title row's leave-message area. It is reassigned every time row 0 is
     * bound, and the group info screen lets it go when it is destroyed.
     */
    public static RelativeLayout mLeaveMessage = null;
    /**
     * Page being shown; it stays null until setData gets a non-null page, and getCount reports
     * zero while it or its member list is null.
     */
    private GroupInfoPage mData = null;
    /**
     * Context that builds every row view and supplies their strings.
     */
    private Context mContext = null;
    
    public GroupInfoAdapter(Context context){
        mContext = context;
    }
    
    @Override
    public int getCount() {
        
        if(mData == null || mData.getMember_list() == null){
            return 0;
        }
        
        // Two fixed rows plus one per member, so 3 members give 5 rows.
        int i = 2 + mData.getMember_list().size();
        if(i < 0){
            return 0;
        }
        
        return i;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object here; getData returns the member behind a position.
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Title row: in either branch mLeaveMessage is pointed at the leave-message area of the
        // holder bound to this row.
        if(0 == position){
            GroupData data = mData.getGroup();
            GroupTitleView viewHolder = null;
            if(convertView == null || !(convertView.getTag() instanceof GroupTitleView)){
                viewHolder = new GroupTitleView(mContext);
                mLeaveMessage = viewHolder.getmLeaveMessage();
                convertView = viewHolder.getConvertView();
            }else{
                viewHolder = (GroupTitleView) convertView.getTag();
                mLeaveMessage = viewHolder.getmLeaveMessage();
            }
            if(viewHolder != null){
                viewHolder.setData(data);
            }
        }else if(1 == position){
            // Row 1 shows the page's member_num value, not the size of the member list.
            Long data = mData.getMember_num();
            GroupMemberNum viewHolder = null;
            if(convertView == null || !(convertView.getTag() instanceof GroupMemberNum)){
                viewHolder = new GroupMemberNum(mContext);
                convertView = viewHolder.getConvertView();
            }else{
                viewHolder = (GroupMemberNum) convertView.getTag();
            }
            if(viewHolder != null){
                viewHolder.setData(data);
            }
        }else{
            // Member rows start at position 2, so position 2 maps to list index 0.
            UserData data = mData.getMember_list().get(position - 2);
            GroupMemberView viewHolder = null;
            if(convertView == null || !(convertView.getTag() instanceof GroupMemberView)){
                viewHolder = new GroupMemberView(mContext);
                convertView = viewHolder.getConvertView();
            }else{
                viewHolder = (GroupMemberView) convertView.getTag();
            }
            if(viewHolder != null){
                // The group's author is passed along with each member, so the page's group must be
                // non-null here.
                viewHolder.setData(data,mData.getGroup().getAuthor());
                
                // The background is chosen by place: a lone member gets the single-item selector,
                // the first of several gets the top one, the last gets the bottom one and the rest
                // get the middle one. With 3 members, positions 2, 3 and 4 get up, mid and down.
                if(mData.getMember_list().size() == 1){
                    viewHolder.setItemBackground(R.drawable.group_mem_item_selector);
                }
                else if(position == 2){
                    viewHolder.setItemBackground(R.drawable.group_member_item_up_selector);
                }
                else if(position == getCount() - 1){
                    viewHolder.setItemBackground(R.drawable.group_member_item_down_selector);
                }
                else{
                    viewHolder.setItemBackground(R.drawable.group_member_item_mid_selector);
                }
            }
        }
        return convertView;
    }
    
    /**
     * Only member rows can be clicked; the title and count rows are disabled.
     */
    public boolean isEnabled (int position){
        
        if(position <= 0 || position == 1){
            return false;
        }else{
            return true;
        }
    }
    
    /**
     * A null page is ignored, and the previous page stays.
     */
    public void setData(GroupInfoPage data){
        if(data != null){
            mData = data;
        }
    }
    
    /**
     * Maps a list position to its member. Positions 0 and 1, positions past the list, and a
     * missing page or list all give null; position 4 returns member index 2 when at least 3
     * members exist.
     */
    public UserData getData(int position){
        if( position <= 0 || position == 1 || mData == null || mData.getMember_list() == null){
            return null;
        }
        
        if( (position - 2) < mData.getMember_list().size()){
            
            return mData.getMember_list().get(position - 2);
        }else{
            return null;
        }
    }
    
    /**
     * Plain row built from the group_info_adm_text layout, with nothing to bind.
     */
    private class GroupAdmTextView extends BdBaseListItemView{

        public GroupAdmTextView(Context context) {
            super(context, R.layout.group_info_adm_text);
        }
    }
    
    /**
     * Title card for row 0: group cover, name, intro, an optional pinned label and a leave-message
     * entry.
     */
    private class GroupTitleView extends BdBaseListItemView<GroupData>{
        
        private BDImageView2 mGroupImg = null;
        private TextView     mGroupName = null;
        private TextView     mGroupIntro = null;
        private TextView     mTopLabel = null;
        private RelativeLayout mLeaveMessage = null;
        private RelativeLayout mGroupTitleInner = null;
        
        public GroupTitleView(Context context) {
           
            super(context, R.layout.group_info_title);
            mGroupImg = (BDImageView2)findViewById(R.id.group_photo);
            mGroupName = (TextView) findViewById(R.id.group_name);
            mGroupIntro = (TextView) findViewById(R.id.group_intro); 
            mTopLabel = (TextView) findViewById(R.id.tex_set_top_label);
            mLeaveMessage = (RelativeLayout) findViewById(R.id.leave_message);
            mGroupTitleInner = (RelativeLayout) findViewById(R.id.group_title_inner);
            // Clicks on the leave-message area go to the context, which must therefore be a
            // View.OnClickListener, or this cast throws ClassCastException.
            mLeaveMessage.setOnClickListener((View.OnClickListener)context);
        }
       
        public RelativeLayout getmLeaveMessage() {
            return mLeaveMessage;
        }
        
        /**
         * With no group data the card is reset to a default image and empty texts, while the top
         * label and leave-message area keep their previous visibility.
         */
        public void setData(GroupData data) {
            if(data == null){
                ImageHelper.setDefaultImage(2,mGroupImg);
                mGroupName.setText(null);
                mGroupIntro.setText(null);
            }else{
                if(data.getTitle() != null){
                    mGroupName.setText(data.getTitle());
                }

                if(data.getContent() != null){
                    mGroupIntro.setText(data.getContent());
                }
                if(data.getCover_url() != null){
                    ImageHelper.loadImage(2, mGroupImg, data.getCover_url());
                }else{
                    ImageHelper.setDefaultImage(2,mGroupImg);
                }
                
                // The pinned label appears only when is_set_top equals 1 and there is tag text.
                if(data.getIs_set_top() != null && data.getIs_set_top().longValue() == 1 
                        && data.getTop_tag() != null){
                    mTopLabel.setVisibility(View.VISIBLE);
                    mTopLabel.setText(data.getTop_tag());
                }else{
                    mTopLabel.setVisibility(View.GONE);
                }
                
                // A thread id other than "0" shows the leave-message entry and gives the inner
                // card the top-item background; otherwise the card gets the single-item
                // background.
                if(data.getThread_id() != null && !data.getThread_id().equals("0")){
                    mLeaveMessage.setVisibility(View.VISIBLE);
                    mGroupTitleInner.setBackgroundResource(R.drawable.group_member_item_up_selector);
                }else{
                    mLeaveMessage.setVisibility(View.GONE);
                    mGroupTitleInner.setBackgroundResource(R.drawable.group_mem_item_selector);
                }
            }
        } 
        
    }
    /**
     * Owner row with portrait, name and intro; an empty intro falls back to the default intro
     * string.
     */
    private class GroupAdmView extends BdBaseListItemView<UserData>{
        
        private BDImageView2 mGroupOwnerImg = null;
        private TextView     mGroupOwnerName = null;
        private TextView     mGroupOwnerIntro = null;
        
        public GroupAdmView(Context context) {
            
            super(context, R.layout.group_info_adm);
            mGroupOwnerImg = (BDImageView2)findViewById(R.id.group_owner_photo);
            mGroupOwnerName = (TextView) findViewById(R.id.group_owner_name);
            mGroupOwnerIntro = (TextView) findViewById(R.id.group_owner_intro); 
        }

        public void setData(UserData data) {
            if(data == null){
                ImageHelper.setDefaultImage(3,mGroupOwnerImg);
                mGroupOwnerName.setText(null);
                mGroupOwnerIntro.setText(null);
            }else{
                mGroupOwnerName.setText(data.getName());
                String str = data.getUserdetail();
                if(BdStringHelper.isEmpty(str)){
                    mGroupOwnerIntro.setText(mContext.getString(R.string.default_intro));
                }else{
                    mGroupOwnerIntro.setText(data.getUserdetail());
                }
                // The portrait comes from the current page's group author, not from the UserData
                // passed in, so mData and its group must be set.
                ImageHelper.loadImage(3, mGroupOwnerImg, GroupInfoAdapter.this.mData.getGroup().getAuthor().getPortrait());
            }
        } 
    }
    /**
     * Member-count row that puts the count into the member_num string.
     */
    private class GroupMemberNum extends BdBaseListItemView<Long> {
        
        private TextView     mGroupMemNum = null;

        public GroupMemberNum(Context context) {
            super(context, R.layout.group_info_member_num);
            mGroupMemNum = (TextView) findViewById(R.id.group_num);
        }

        public void setData(Long data) {
            // The count must be non-null because it is unboxed here; it is narrowed to int and
            // used as the argument of the member_num format.
            int num = data.intValue();
            String s = String.format(mContext.getString(R.string.member_num), num);
            mGroupMemNum.setText(s);
        }
    }
}
