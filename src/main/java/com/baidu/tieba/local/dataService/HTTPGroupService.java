/*
 * Wraps the group-related HTTP endpoints. Almost every public method follows one pattern: build a
 * new TbHttp in the shared mNetwork field, add form fields, post or get, check isHttpSucc, then
 * map the JSON with Gson. On failure it returns null and records -3 for a bad response format or
 * -7 for any other exception. getMyGroupList also turns the private dialog list into a pseudo
 * group and flattens every forum's groups into one list sorted by last reply time, using
 * convertDialogToGroup, twoD2OneD and findIndex in that order. dismiss and delMember report their
 * outcome through the isSuccess flag, not through their return value.
 */
package com.baidu.tieba.local.dataService;

import android.text.TextUtils;

import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.data.CreateGroupData;
import com.baidu.tieba.local.data.CreateGroupPage;
import com.baidu.tieba.local.data.ErrorData;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.GroupInfoPage;
import com.baidu.tieba.local.data.GroupSharePage;
import com.baidu.tieba.local.data.GrouplistPage;
import com.baidu.tieba.local.data.MyDialogs;
import com.baidu.tieba.local.data.MyGrouplistPage;
import com.baidu.tieba.local.data.MyGroupsData;
import com.baidu.tieba.local.data.OnLineUsers;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.lib.LocalFile;
import com.baidu.tieba.local.lib.LocalStatistic;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.tbadk.TbHttp;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 处理群组的所有数据接口
 * 
 */
public class HTTPGroupService extends BaseService
{
    private static final String TAG = HTTPGroupService.class.getName();
    private static final String IP_LOCATION_ADDRESS = "http://api.map.baidu.com/location/ip?ak=YOUR_API_KEY";
    
    /**
     * Every group endpoint is built on Config.SERVER_ADDRESS, so changing that one constant moves
     * all of them together.
     */
    private static final String ONLINE_USER = Config.SERVER_ADDRESS + "/d/f/onlineUser";
    private static final String MY_GROUP_ADDRESS = Config.SERVER_ADDRESS + "/d/u/mygroup";
    private static final String LOCAL_GROUP_ADDRESS = Config.SERVER_ADDRESS + "/d/g/page";
    private static final String CREATE_GROUP_ADDRESS = Config.SERVER_ADDRESS + "/d/g/addGroup";
    private static final String EDIT_GROUP_ADDRESS = Config.SERVER_ADDRESS + "/d/g/updateGroup";
    private static final String GROUP_INFO_ADDRESS = Config.SERVER_ADDRESS + "/d/g/groupInfo";
    private static final String SET_TOP_GROUP_ADDRESS = Config.SERVER_ADDRESS + "/d/g/addTop";
    private static final String UN_SET_TOP_GROUP_ADDRESS = Config.SERVER_ADDRESS + "/d/g/delTop";
    private static final String DISMISS_GROUP_ADDRESS = Config.SERVER_ADDRESS + "/d/g/delGroup";
    private static final String DELETE_GROUP_MEMBER = Config.SERVER_ADDRESS + "/d/u/kickuser";
    private static final String CLEAR_UNREAD_MSG_COUNT_ADDRESS = Config.SERVER_ADDRESS + "/d/u/clearUnreadMsg";
    private static final String ADD_ROLE = Config.SERVER_ADDRESS + "/d/g/addRole";
    private static final String DELETE_ROLE = Config.SERVER_ADDRESS + "/d/g/delRole";
    private static final String ADD_SYS_THREAD = Config.SERVER_ADDRESS + "/d/s/addSysThread";
    
    /**
     * Holds only the most recent request. Each call replaces it, so cancel() can only reach the
     * request started last on this instance.
     */
    TbHttp mNetwork = null;
    /**
     * Written only by dismiss and delMember through setSuccess, and read back by callers through
     * isSuccess().
     */
    private boolean isSuccess = false;
    
    /**
     * Does nothing if no request has been started yet.
     */
    public void cancel()
    {
        if (mNetwork != null)
        {
            mNetwork.cancelNetRequest();
        }
    }
    
    /**
     * 群组内在线成员列表
     * 
     * @param uID
     * @param longitude
     * @param latitude
     * @param forumName
     * @param forumID
     */
    public OnLineUsers getForumOnLineUser(String uID, String longitude, String latitude,String forumName, String forumID)
    {
        OnLineUsers rtn = null;

        mNetwork = new TbHttp(ONLINE_USER);
        mNetwork.addPostData("user_id", uID);
        mNetwork.addPostData("lat", latitude);
        mNetwork.addPostData("lng", longitude);
        mNetwork.addPostData("forum_id", forumID);
        mNetwork.addPostData("forum_name", forumName);
        String json = mNetwork.postNetData();

        BdLog.d("***********"+ json);

        try
        {
            if (isHttpSucc(mNetwork))
            {
                Gson gson = new Gson();
                rtn = gson.fromJson(json, OnLineUsers.class);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return rtn;
    }
    
    /**
     * 获取我加入的群组列表
     * 
     * @param account
     * 
     * @param allData 是否获取所有数据
     * 
     * @return 如果返回值为null，表示网络请求出错；不为null，请判断其error节点和group_list节点
     */
    public MyGrouplistPage getMyGroupList(AccountData account, boolean allData)
    {
        MyGrouplistPage page = null;

        try
        {
            mNetwork = new TbHttp(MY_GROUP_ADDRESS);
            // full_info is sent as "1" when allData is true and "0" otherwise.
            mNetwork.addPostData("full_info", allData ? "1" : "0");
            mNetwork.dumpDatas();
            String json = mNetwork.postNetData();
            LocalStatistic.net("d_u_mygroup", mNetwork);
            BdLog.d("***********" + json);
            // A transport failure returns null without recording -3; the outer catch only records
            // -7 when an exception is thrown.
            if (!isHttpSucc(mNetwork))
            {
                page = null;
            }
            else
            {
                try
                {
                    Gson gson = new Gson();
                    page = gson.fromJson(json, MyGrouplistPage.class);

                    // Converts dialog_list into one pseudo forum entry, or gives null when there
                    // are no usable dialogs. It must run before twoD2OneD so that the private
                    // chats are flattened and sorted together with the real groups.
                    MyGroupsData privateChat = convertDialogToGroup(page);
                    if (privateChat != null)
                    {
                        if (page.getGroup_list() == null)
                        {
                            page.setGroup_list(new ArrayList<MyGroupsData>());
                        }
                        // Placed at index 0, but its position does not survive, because twoD2OneD
                        // re-sorts every group by last reply time.
                        page.getGroup_list().add(0, privateChat);
                    }
                    List<GroupData> groups = twoD2OneD(page);
                    page.setGroups(groups);

                    // Both nested lists are cleared after flattening, so callers only see the flat
                    // groups list.
                    page.setDialog_list(null);
                    page.setGroup_list(null);
                }
                catch (Exception e)
                {
                    BdLog.e(TAG, "getMyGroupList", "Ret data format error:" + e.getMessage());
                    this.error(-3);
                    page = null;
                }
            }
        }
        catch (Exception e)
        {
            BdLog.e(TAG, "getMyGroupList", "error: " + e.getMessage());
            this.error(-7);
            return null;
        }
        return page;
    }

    /**
     *  服务端提供的myGroup接口用于获取所有的群组，其包含的私信列表“dialog_list”需要转换成群组列表
     */
    private MyGroupsData convertDialogToGroup(MyGrouplistPage ret)
    {
        if (ret == null)
        {
            return null;
        }
        MyGroupsData privateChatData = null;
        List<MyDialogs> dlgs = ret.getDialog_list();
        // A null or empty dialog list gives no private chat entry at all, rather than an empty
        // one.
        if (dlgs == null || dlgs.size() == 0)
        {
            return null;
        }

        privateChatData = new MyGroupsData();       
        // set Data
        ForumData privateForum = new ForumData();
        // Forum id 0 marks this pseudo forum. twoD2OneD skips entries whose forum is null, so the
        // forum must be set for these groups to be kept.
        privateForum.setId(0L);
        privateChatData.setForum(privateForum);
        
        List<GroupData> privateGroup = new ArrayList<GroupData>();
        
        // The current account's uid decides which side of each dialog is "the other user". A uid
        // of 0 means there is nobody to compare against, so no private chats are produced.
        Long myUserID = AccountModel.getInstance().getUid();
        if(0 == myUserID.longValue()){
            return null;
        }
        
        // each dialog is between two users; the one who is not me becomes the author of the "GroupData"
        for (MyDialogs dlg : dlgs)
        {
            GroupData group = new GroupData();
            group.setId(dlg.getId()); // private is not a group, but for open private Dialog ,we also add getId
            group.setMessage_num_new(dlg.getMessage_num_new());
            UserData user1 = dlg.getUser1();
            UserData user2 = dlg.getUser2();
            // A single dialog missing either user discards the whole private chat entry, not just
            // that dialog.
            if (null == user1 || null == user2)
            {
                return null;
            }
            UserData author = null;
            // user1 is chosen whenever its id differs from mine. Only if user1 is me is user2
            // checked. A dialog where both ids equal mine is skipped.
            if(!user1.getId().equals(myUserID)){
                author = user1;
            }else if(!user2.getId().equals(myUserID)){
                author = user2;
            }else{
                continue;
            }
            group.setAuthor(author); // get Author of group,to open dialog
            group.setCover_url(author.getPortrait());
            group.setTitle(author.getName());
            group.setGroup_class(3L); // for detect private message is different with other group
            group.setMsg(dlg.getMsg());
            group.setLast_reply_time(dlg.getLast_reply_time());

            privateGroup.add(group);
        }
        
        // Every dialog may have been skipped as a self-dialog; in that case null is returned
        // rather than an empty group list.
        if(privateGroup.size() == 0){
            return null;
        }
        
        privateChatData.setGroup_list(privateGroup);

        return privateChatData;
    }

    /**
     * Flattens the per-forum group lists into one list sorted by last reply time, newest first.
     * Entries with a null item, group list or forum are skipped. Returns an empty list when
     * group_list is null, and null when the page is null or an exception occurs.
     */
    List<GroupData> twoD2OneD(MyGrouplistPage myGrouplistPage)
    {
        try
        {
            if (myGrouplistPage != null)
            {
                List<GroupData> list = new ArrayList<GroupData>();
                if (myGrouplistPage.getGroup_list() == null)
                {
                    return list;
                }
                for (MyGroupsData data : myGrouplistPage.getGroup_list())
                {
                    // Skipping an entry with a null forum avoids giving its groups a null forum by
                    // mistake.
                    if (data == null || data.getGroup_list() == null || data.getForum() == null)
                    {
                        continue;
                    }
                    for (GroupData groupData : data.getGroup_list())
                    {
                        groupData.setForum(data.getForum()); // in every group_class , forum is same
                        
                        // Insertion sort: each group is placed by findIndex, so the list stays in
                        // order after every add. The cost grows with the square of the group
                        // count.
                        int index = findIndex(list, groupData);
                        list.add(index, groupData);
                    }
                }
                return list;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            BdLog.e(TAG, "TwoD2OneD", "error: " + ex.getMessage());
        }
        return null;
    }

    /**
     *  in every group_class , group_list is sorted, but between group_class, it is different
     *  we must sort all group list here
     * @param groupList
     * @param group
     * @return insert position; groups without a reply time go to the end
     */
    private int findIndex(List<GroupData> groupList, GroupData group)
    {
        int i = 0;
        if (groupList == null || groupList.size() == 0)
        {
            return i;
        }
        int count = groupList.size();
        for (i = 0; i < count; i++)
        {
            // A group with no reply time always goes to the end. Setting i to count and breaking
            // gives the list size as the insert position.
            if(group.getLast_reply_time() == null){
                i = count;
                break;
            }
            
            // Reaching the first entry with a null time means the new, dated group goes before all
            // undated ones.
            if(groupList.get(i).getLast_reply_time() == null){
                break;
            }
            
            // Stops at the first entry that is strictly older. If none is found, the loop ends
            // with i equal to count, so the group is appended.
            if(group.getLast_reply_time() > groupList.get(i).getLast_reply_time()){
                break;
            }
        }
        
        return i;
    }
    
    /**
     * 通过贴吧获取本地群组列表，分页
     * 
     * @param account
     * @param forumName 当前吧名称，可能为空字符串
     * @param gids 当前分页中所有群组的id，可为空字符串
     */
    public GrouplistPage getLocalGroupListByForumName(AccountData account, String forumName, String gids)
    {
        GrouplistPage page = null;
        try
        {
            mNetwork = new TbHttp(LOCAL_GROUP_ADDRESS);
            mNetwork.addPostData("forum_name", forumName);
            
            // gids is only sent when it is non-null and non-empty, so an empty string is treated
            // the same as having no ids for the current page.
            if (null != gids && gids.length() > 0)
            {
                mNetwork.addPostData("gids", gids);
            }
            
            String json = mNetwork.postNetData();
            LocalStatistic.net("d_g_page", mNetwork);
            BdLog.d("***********" + json);
            
            if (!isHttpSucc(mNetwork))
            {
                page = null;
            }
            else
            {
                try
                {
                    Gson gson = new Gson();
                    page = gson.fromJson(json, GrouplistPage.class);
                }
                catch (Exception e)
                {
                    BdLog.e(TAG, "getLocalGroupListByForumName", "Ret data format error:" + e.getMessage());
                    this.error(-3);
                    page = null;
                }
            }
        }
        catch (Exception e)
        {
            BdLog.e(TAG, "getLocalGroupListByForumName", "error: " + e.getMessage());
            this.error(-7);
            return null;
        }
        
        return page;
    }
    
    /**
     * 通过地理位置获取本地群组列表，分页
     * 
     * @param account
     * @param lat 纬度，可能为null
     * @param lng 经度，可能为null
     * @param city 经纬度都为null时，通过该城市名称获取群组列表
     * 
     */
    public GrouplistPage getLocalGroupListByLocation(AccountData account, String lat, String lng, String city)
    {
        GrouplistPage page = null;
        try
        {
            mNetwork = new TbHttp(LOCAL_GROUP_ADDRESS);
            // All three fields are added unconditionally, whether or not the coordinates are
            // present.
            mNetwork.addPostData("lat", lat);
            mNetwork.addPostData("lng", lng);
            mNetwork.addPostData("city", city);    
            String json = mNetwork.postNetData();
            LocalStatistic.net("d_g_page", mNetwork);
            BdLog.d("***********" + json);
            if (!isHttpSucc(mNetwork))
            {
                page = null;
            }
            else
            {
                try
                {
                    Gson gson = new Gson();
                    page = gson.fromJson(json, GrouplistPage.class);
                }
                catch (Exception e)
                {
                    BdLog.e(TAG, "getLocalGroupListByLocation", "Ret data format error:" + e.getMessage());
                    this.error(-3);
                    page = null;
                }
            }
        }
        catch (Exception e)
        {
            BdLog.e(TAG, "getLocalGroupListByLocation", "error: " + e.getMessage());
            this.error(-7);
            return null;
        }
        return page;
    }
    
    /**
     * 创建群组
     * 
     * @param account
     * @param groupData
     */
    public CreateGroupPage createGroup(AccountData account, CreateGroupData groupData)
    {
        CreateGroupPage page = null;
        try
        {
            mNetwork = new TbHttp(CREATE_GROUP_ADDRESS);
            mNetwork.addPostData("forum_id", groupData.getForum_id().toString());
            mNetwork.addPostData("title", groupData.getTitle());
            mNetwork.addPostData("content", groupData.getContent());
            mNetwork.addPostData("group_type", String.valueOf(groupData.getGroup_type()));
            
            String json;
            // Only an explicit value of 1 sends the request as an upload of the resized local
            // image. A null or any other value sends a plain post with the same form fields.
            if (null != groupData.getHead_photo_has_changed() && 
                    1 == groupData.getHead_photo_has_changed().longValue())
            {
                json = mNetwork.uploadFile(BdFileHelper.getFilePath(LocalFile.getResizedFilename()));
            }
            else
            {
                json = mNetwork.postNetData();
            }
            BdLog.d("***********" + json);
            if (!isHttpSucc(mNetwork))
            {
                page = null;
            }
            else
            {
                try
                {
                    Gson gson = new Gson();
                    page = gson.fromJson(json, CreateGroupPage.class);
                }
                catch (Exception e)
                {
                    BdLog.e(TAG, "createGroup", "Ret data format error:" + e.getMessage());
                    this.error(-3);
                    page = null;
                }
            }
        }
        catch (Exception e)
        {
            BdLog.e(TAG, "createGroup", "error: " + e.getMessage());
            this.error(-7);
            return null;
        }
        return page;
        
    }
    
    /**
     * 编辑已存在的群组信息
     * 
     * @param account
     * @param groupData
     */
    public CreateGroupPage editGroup(AccountData account, CreateGroupData groupData)
    {
        CreateGroupPage page = null;
        try
        {
            mNetwork = new TbHttp(EDIT_GROUP_ADDRESS);
            mNetwork.addPostData("forum_id", groupData.getForum_id().toString());
            mNetwork.addPostData("title", groupData.getTitle());
            mNetwork.addPostData("content", groupData.getContent());
            // gid is what tells the server which existing group to update.
            mNetwork.addPostData("gid", groupData.getId());
            mNetwork.addPostData("group_type", String.valueOf(groupData.getGroup_type()));
            
            String json;
            if (null != groupData.getHead_photo_has_changed() && 
                    1 == groupData.getHead_photo_has_changed().longValue())
            {
                json = mNetwork.uploadFile(BdFileHelper.getFilePath(LocalFile.getResizedFilename()));
                BdLog.d("edit group");
            }
            else
            {
                json = mNetwork.postNetData();
            }
            
            BdLog.d("***********" + json);

            if (!isHttpSucc(mNetwork))
            {
                page = null;
            }
            else
            {
                try
                {
                    Gson gson = new Gson();
                    page = gson.fromJson(json, CreateGroupPage.class);
                }
                catch (Exception e)
                {
                    BdLog.e(TAG, "editGroup", "Ret data format error:" + e.getMessage());
                    this.error(-3);
                    page = null;
                }
            }
        }
        catch (Exception e)
        {
            BdLog.e(TAG, "editGroup", "error: " + e.getMessage());
            this.error(-7);
            return null;
        }
        return page;
    }
    
    /**
     * 获取单个群组信息
     * 
     * @param gid
     */
    public GroupInfoPage getGroupInfo(String gid)
    {
        GroupInfoPage page = null;
        try
        {
            mNetwork = new TbHttp(GROUP_INFO_ADDRESS);
            mNetwork.addPostData("gid", gid);
            String json = mNetwork.postNetData();
            BdLog.d(json);
            
            if(!isHttpSucc(mNetwork)){
                page = null;
            }else{
                try
                {
                    Gson gson = new Gson();
                    page = gson.fromJson(json, GroupInfoPage.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    BdLog.e(TAG, "getGroupInfo", "Ret data format error:" + ex.getMessage());
                    this.error(-3);
                    page = null;
                }
            }
            
        }
        catch (Exception e)
        {
            BdLog.e(TAG, "getGroupInfo", "error: " + e.getMessage());
            this.error(-7);
            return null;
        }

        return page;
    }
    
    /**
     * dismiss Group 
     * 
     * @param params forum , group
     * @return this, or null if the arguments are invalid or the request failed
     */
    public HTTPGroupService dismiss(Object ... params)
    {
        HTTPGroupService result = this;
        
        try
        {
            // Fewer than two params, or arguments of the wrong type, throw. The outer catch turns
            // that into -7 and a null result.
            if ( params[0] == null || params[1] == null )
            {
                return null;
            }
            
            // These casts assume the argument order forum then group. Swapping them throws
            // ClassCastException, which is caught below.
            ForumData forum = (ForumData)params[0];
            GroupData group = (GroupData)params[1];
            
            Long fid = forum.getId();
            if ( fid == null )
            {
                return null;
            }
            
            String gid = group.getId();
            if ( TextUtils.isEmpty(gid) )
            {
                return null;
            }
            
            mNetwork = new TbHttp(DISMISS_GROUP_ADDRESS);
            mNetwork.addPostData("forum_id", fid.toString());
            mNetwork.addPostData("group_id", gid);
            String json = mNetwork.postNetData();
            
            BdLog.d("see dismiss raw json" + json);

            // Only the HTTP status is recorded here; the response body is logged but not parsed.
            setSuccess(isHttpSucc(mNetwork));
        }
        catch (Exception e)
        {
            BdLog.e(TAG, "getGroupInfo", "error: " + e.getMessage());
            this.error(-7);
            return null;
        }
        
        return result;
    }
    
    /**
     * delete a member from a Group
     * 
     * @param params gname, gid, uid
     * @return this, or null if the arguments are invalid or the request failed
     */
    public HTTPGroupService delMember(Object ... params)
    {
        HTTPGroupService result = this;
        
        try
        {
            // Checking for null covers the uid too, so a null uid returns here before the cast.
            if ( params[0] == null || params[1] == null || params[2] == null)
            {
                return null;
            }
            
            // A wrong type, such as an Integer for uid, throws ClassCastException and ends in the
            // outer catch with -7.
            String gname = (String)params[0];
            String gid = (String)params[1];
            Long uid = (Long)params[2];
            
            if ( uid == null )
            {
                return null;
            }
            
            if ( TextUtils.isEmpty(gid) )
            {
                return null;
            }
            
            mNetwork = new TbHttp(DELETE_GROUP_MEMBER);
            mNetwork.addPostData("gname", gname);
            mNetwork.addPostData("gid", gid);
            mNetwork.addPostData("uid", uid.toString());
            String json = mNetwork.postNetData();
            
            BdLog.d("see delMember raw json" + json);

            // The response body is not checked; isSuccess only reflects the HTTP status.
            setSuccess(isHttpSucc(mNetwork));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            BdLog.e(TAG, "delMember", "error: " + e.getMessage());
            this.error(-7);
            return null;
        }
        
        return result;
    }
    
    /**
     * 请求百度定位定位ip 得到城市地方
     * 
     * @return city
     */
    public String getCityFromIpAddress()
    {
        String city = null;
        JSONObject data = null;
        JSONObject content = null;
        JSONObject addressContent = null;
        try
        {
            // Unlike the other methods this one sends a GET, so no form fields are added.
            mNetwork = new TbHttp(IP_LOCATION_ADDRESS);
            String json = mNetwork.getNetString();
            
            BdLog.d(json);
            LocalStatistic.net("ip_location", mNetwork);
            if(!isHttpSucc(mNetwork)){
                city = null;
            }else{
                try
                {
                    // Each getJSONObject or getString throws when its key is absent, so any
                    // missing level goes to the catch.
                    data = new JSONObject(json);
                    content = data.getJSONObject("content");
                    addressContent = content.getJSONObject("address_detail");
                    city = addressContent.getString("city");
                } catch (Exception e) {
                    BdLog.e(TAG, "getCityFromIpAddress", "Ret data format error:" + e.getMessage());
                    this.error(-3);
                    city = null;
                }
            }
        }
        catch (Exception e)
        {
            BdLog.e(TAG, "getIpAddress", "error: " + e.getMessage());
            this.error(-7);
            return null;
        } 
        return city;
    }
    
    /**
     * 取消群组置顶
     * 
     * @param forumId
     * @param gid 群组的id
     */
    public ErrorData unSetTopGroup(long forumId, String gid)
    {
        ErrorData data = null;

        try
        {
            mNetwork = new TbHttp(UN_SET_TOP_GROUP_ADDRESS);
            mNetwork.addPostData("gid", gid);
            mNetwork.addPostData("forum_id", String.valueOf(forumId));
            
            String json = mNetwork.postNetData();
            BdLog.d("***********" + json);
            
            if(!isHttpSucc(mNetwork)){
                data = null;
            }else{
                try
                {
                    Gson gson = new Gson();
                    data = gson.fromJson(json, ErrorData.class);
                }
                catch (Exception e)
                {
                    BdLog.e(TAG, "unSetTopGroup", "Ret data format error:" + e.getMessage());
                    this.error(-3);
                    data = null;
                }
            }
        }
        catch (Exception e)
        {
            BdLog.e(TAG, "unSetTopGroup", "error: " + e.getMessage());
            this.error(-7);
            return null;
        }
        
        return data;
    }
    
    /**
     * 群组置顶
     * 
     * @param forumId
     * @param gid  群组的id
     * @param label 群组的顶标签
     * @param isForce 是否强制进行置顶，1表示强制覆盖
     */
    public ErrorData setTopGroup(long forumId, String gid, String label, boolean isForce)
    {
        ErrorData data = null;

        try
        {
            mNetwork = new TbHttp(SET_TOP_GROUP_ADDRESS);
            mNetwork.addPostData("forum_id", String.valueOf(forumId));
            mNetwork.addPostData("gid", gid);
            mNetwork.addPostData("top_tag", label);
            // The boolean is sent as "1" to force the top placement and "0" otherwise.
            mNetwork.addPostData("is_force", isForce ? "1" : "0");
            
            String json = mNetwork.postNetData();
            BdLog.d("***********" + json);
            
            if(!isHttpSucc(mNetwork)){
                data = null;
            }else{
                try
                {
                    Gson gson = new Gson();
                    data = gson.fromJson(json, ErrorData.class);
                }
                catch (Exception e)
                {
                    BdLog.e(TAG, "setTopGroup", "Ret data format error:" + e.getMessage());
                    this.error(-3);
                    data = null;
                }
            }
        }
        catch (Exception e)
        {
            BdLog.e(TAG, "setTopGroup", "error: " + e.getMessage());
            this.error(-7);
            return null;
        }
        
        return data;
    }
    
    /**
     * 群组中添加一个角色用户
     * @param userId
     * @param gid
     * @param role
     */
    public ErrorData addRole(long userId, String gid, int role)
    {
        ErrorData data = null;

        try
        {
            mNetwork = new TbHttp(ADD_ROLE);
            mNetwork.addPostData("user_id", String.valueOf(userId));
            mNetwork.addPostData("gid", gid);
            mNetwork.addPostData("role", String.valueOf(role));
            
            String json = mNetwork.postNetData();
            BdLog.d("***********" + json);
            
            if(!isHttpSucc(mNetwork)){
                data = null;
            }else{
                try
                {
                    Gson gson = new Gson();
                    data = gson.fromJson(json, ErrorData.class);
                } catch (Exception ex) {
                    BdLog.e(TAG, "addRole", "Ret data format error:" + ex.getMessage());
                    this.error(-3);
                    data = null;
                }
            }
        }
        catch (Exception e)
        {
            BdLog.e(TAG, "addRole", "error: " + e.getMessage());
            this.error(-7);
            return null;
        }
        
        return data;
    }
    
    /**
     * 群组中删除一个角色用户
     * @param userId
     * @param gid
     * @param role
     */
    public ErrorData deleteRole(long userId, String gid, int role)
    {
        ErrorData data = null;

        try
        {
            mNetwork = new TbHttp(DELETE_ROLE);
            mNetwork.addPostData("user_id", String.valueOf(userId));
            mNetwork.addPostData("gid", gid);
            mNetwork.addPostData("role", String.valueOf(role));
            
            String json = mNetwork.postNetData();
            BdLog.d("***********" + json);
            
            if(!isHttpSucc(mNetwork)){
                data = null;
            }else{
                try
                {
                    Gson gson = new Gson();
                    data = gson.fromJson(json, ErrorData.class);
                }
                catch (Exception e)
                {
                    BdLog.e(TAG, "deleteRole", "Ret data format error:" + e.getMessage());
                    this.error(-3);
                    data = null;
                }
            }
        }
        catch (Exception e)
        {
            BdLog.e(TAG, "deleteRole", "error: " + e.getMessage());
            this.error(-7);
            return null;
        }
        
        return data;
    }
    
    /**
     * Posts a thread to the forum that refers to a group, using the forum's name and id and the
     * group's id. A null forum or group throws inside the try, so -7 is recorded and null is
     * returned.
     */
    public GroupSharePage addSysThread(String title, ForumData forum, String content, GroupData group)
    {
        GroupSharePage page = null;
        
        try
        {
            mNetwork = new TbHttp(ADD_SYS_THREAD);
            mNetwork.addPostData("title", title);
            mNetwork.addPostData("kw", forum.getName());
            mNetwork.addPostData("fid", String.valueOf(forum.getId()));
            mNetwork.addPostData("content", content);
            mNetwork.addPostData("gid", group.getId());
            
            String json = mNetwork.postNetData();
            BdLog.d("***********" + json);
            
            if(!isHttpSucc(mNetwork)){
                page = null;
            }else{
                try
                {
                    Gson gson = new Gson();
                    page = gson.fromJson(json, GroupSharePage.class);
                } catch (Exception ex) {
                    BdLog.e(TAG, "addSysThread", "Ret data format error:" + ex.getMessage());
                    this.error(-3);
                    page = null;
                }
            }
        }
        catch (Exception ex)
        {
            BdLog.e(TAG, "addSysThread", "error: " + ex.getMessage());
            this.error(-7);
            return null;
        }
        
        return page;
    }
    
    /**
     * 是否执行成功
     */
    public boolean isSuccess()
    {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess)
    {
        this.isSuccess = isSuccess;
    }

    /**
     * Returns false on HTTP failure, on a format error (-3), or when the reply's errno is
     * non-zero.
     */
    public boolean clearAllUnreadMsg()
    {
        try
        {
            BdLog.d("clear unreadMsg in http");
            
            mNetwork = new TbHttp(CLEAR_UNREAD_MSG_COUNT_ADDRESS);
            
            String json = mNetwork.postNetData();
            BdLog.d("***********" + json);

            if (!isHttpSucc(mNetwork))
            {
                return false;
            }

            // Unlike the methods that return ErrorData for the caller to check, this one inspects
            // errno itself and turns it into a boolean.
            ErrorData ret = null;
            try
            {
                Gson gson = new Gson();
                ret = gson.fromJson(json, ErrorData.class);
            }
            catch (Exception e)
            {
                BdLog.e(TAG, "clearAllUnreadMsg", "Ret data format error:" + e.getMessage());
                this.error(-3);
                return false;
            }
            
            // The server's own errno and errmsg are passed to the inherited error(...), so the
            // caller can read the server's reason as well as the false result.
            if (ret.getErrno().longValue() != 0L)
            {
                this.error(ret.getErrno(), ret.getErrmsg());
                return false;
            }
        }
        catch (Exception e)
        {
            BdLog.e(TAG, "clearAllUnreadMsg", "error: " + e.getMessage());
        }
        
        return true;
    }
}
