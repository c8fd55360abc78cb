/*
 * Builds the reward history screen for a RewardHistoryActivity. It sets the activity's layout,
 * binds the title back button, list, progress bar and error panel, and routes back clicks and list
 * item clicks to the activity. It also owns the list's RewardHistoryAdapter. The activity drives
 * loading through beforeLoadData, setData or showErrInfo, and endLoadData.
 */
package com.baidu.tieba.local.activity.live;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.RewardPage;
import com.baidu.tieba.local.data.UserData;

public class RewardHistoryView extends BdBaseView{
	 private LinearLayout mLayBack = null;
	 private ListView mMemList = null;
     private ProgressBar mProgressBar = null;
     private RelativeLayout mLayHeader = null;
     private LinearLayout mLayErrInfo = null;
     private TextView mTexErrInfo=null;
	
     private RewardHistoryAdapter mAdapter = null;
     
     public RewardHistoryView(RewardHistoryActivity context) {
         // The layout must be set before initUI, because every findViewById there looks inside
         // this content view.
         super(context);
        
         context.setContentView(R.layout.msg_reward_history_activity);
         initUI(context);
     }

     public void initUI(RewardHistoryActivity activity) {
 		mLayBack = (LinearLayout) activity.findViewById(R.id.lay_title_back);
 		// The activity itself handles the back click and, below, item clicks on the list.
 		mLayBack.setOnClickListener(activity);
 		
         mMemList = (ListView) activity.findViewById(R.id.mem_list);
         mProgressBar = (ProgressBar) activity.findViewById(R.id.progress);
         // The spinner starts hidden and appears only when beforeLoadData is called.
         mProgressBar.setVisibility(View.GONE);
         mAdapter = new RewardHistoryAdapter(activity);
         mMemList.setAdapter(mAdapter);
         mMemList.setOnItemClickListener(activity);
         mLayErrInfo = (LinearLayout) activity.findViewById(R.id.lay_err_info);
 		mTexErrInfo = (TextView) activity.findViewById(R.id.tex_err_info);
 		
 		mLayHeader= (RelativeLayout) activity.findViewById(R.id.lay_title_bar);
     }
     
     /**
      * Hands the page to the adapter and then notifies the list, so rows are rebuilt from the new
      * data.
      */
     public void setData(RewardPage data){
    	 mAdapter.setData(data);
    	 mAdapter.notifyDataSetChanged();
     }
     
     /**
      * The position is a list position that counts the summary row, so position 0 yields null.
      */
     public UserData getUserData(int position){
    	 return (mAdapter==null)?null:mAdapter.getUserData(position);
     }

     /**
      * Reports the title bar's measured height, which is 0 until layout has run.
      */
     public int getHeaderHeight(){
         return mLayHeader.getHeight();
     }
     
     public LinearLayout getBtnBack(){
    	 return mLayBack;
     }
    
     public void beforeLoadData() {
         mProgressBar.setVisibility(View.VISIBLE);
     }

     public void endLoadData() {
         mProgressBar.setVisibility(View.GONE);
     }
     
     /**
      * A null or empty message falls back to the network-unavailable string. The spinner is hidden
      * as well, so an error also ends the loading state.
      */
     public void showErrInfo(String err){
         mLayErrInfo.setVisibility(View.VISIBLE);
         if (err != null && err.length() > 0) {
             mTexErrInfo.setText(err);
         } else {
         	mTexErrInfo.setText(R.string.net_unable);
         }
         mProgressBar.setVisibility(View.GONE);
     }
     
     public void hideErrInfo(){
         mLayErrInfo.setVisibility(View.GONE);
     }

     @Override
     public void destroy() {
         mProgressBar.setVisibility(View.GONE);
     }

}
