/*
 * Resolves voice clips, keyed by a view tag, to a local file path. The key is split into a tag
 * whose gid and vid name the file. The memory step returns that path only if the file already
 * exists, and the local step never finds anything. The remote step downloads the clip by vid from
 * the server and saves it to that path. Each step returns the file name on success and null
 * otherwise.
 */
package com.baidu.tieba.local.lib.resourceLoader;

import com.baidu.adp.lib.resourceLoader2.BdResourceLoader;
import com.baidu.adp.lib.resourceLoader2.BdResourceLoaderExtraInfo;
import com.baidu.adp.lib.resourceLoader2.BdResourceLoaderProc;
import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.ViewTagData;
import com.baidu.tieba.local.lib.LocalFile;
import com.baidu.tieba.tbadk.TbHttp;

public class VoiceLoaderProc implements BdResourceLoaderProc
{
	private static final String TAG = VoiceLoaderProc.class.getName();
	/**
	 * 从内存获取数据
	 * @param key 资源的唯一字符串标识
	 * @param extraInfo 该资源的外部信息
	 * @return 已存在的语音文件名，不存在时为null
	 */
	public Object getFromMemory(String key, BdResourceLoaderExtraInfo extraInfo)
	{
		BdLog.i(TAG, "getFromMemory", "kay:"+key);
		String filename = null;
		// A key that cannot be split, or whose tag fails the check, yields null without touching
		// the disk.
		ViewTagData vtag = LocalFile.splitVoiceViewTag(key);
    	if (vtag!=null && LocalFile.checkVoiceViewTag(vtag) ) {
    		filename = LocalFile.getVoiceFilename(vtag.getGid(), vtag.getVid());
        	if ( BdFileHelper.checkFile(filename)) {
        		BdLog.i(TAG, "getFromMemory", "SUCC:"+filename);
        	}
        	else {
        		filename = null;
        	}
    	}
    	else {
    		BdLog.e(TAG, "getFromMemory", "key is invalie:"+key);
    	}
		return filename;
	}
	
	/**
	 * 从本地获取数据
	 * @param key 资源的唯一字符串标识
	 * @return 总是null
	 */
	public Object getFromLocal(String key, BdResourceLoader.BdResourceLoaderTask task)
	{
		BdLog.i(TAG, "getFromLocal", "kay:"+key);
		return null;
	}
	
	/**
	 * 从远端获取数据
	 * @param key 资源的唯一字符串标识
	 * @return 保存成功的语音文件名，失败时为null
	 */
	public Object getFromRemote(String key, BdResourceLoader.BdResourceLoaderTask task)
	{
		// 1.创建文件名称
		BdLog.i(TAG, "getFromRemote", "kay:"+key);
		String filename = null;
		ViewTagData vtag = LocalFile.splitVoiceViewTag(key);
		if ( vtag!=null && LocalFile.checkVoiceViewTag(vtag) ) {
    		filename = LocalFile.getVoiceFilename(vtag.getGid(), vtag.getVid());

    		//2.从服务器端获取语音数据
    		StringBuffer url = new StringBuffer(100);
    		url.append(Config.SERVER_ADDRESS);
    		url.append("/d/c/getVoice?vid=");
    		// The vid is URL-encoded before it is appended, so it can be sent as a query value.
    		String vid = BdStringHelper.getUrlEncode(vtag.getVid());
    		url.append( vid);
    		String URL = url.toString();
    		BdLog.i(TAG, "getFromRemote", "URL:"+URL);
    		TbHttp<String, Object> mBdNetWork = new TbHttp<String, Object>(URL);
    		byte[] tmp =mBdNetWork.getNetData();
    		if (!mBdNetWork.isSuccess() ) {
    			BdLog.e(TAG, "getFromRemote", "mBdNetWork Fail URL:"+URL);
    			filename = null;
    		}
    		else if (tmp==null) {
    			BdLog.e(TAG, "getFromRemote", "byte[] is NULL URL:"+URL);
    			filename = null;
    		}
    		else if (tmp.length<=100) {
    			BdLog.e(TAG, "getFromRemote", "byte[] is EMPTY URL:"+URL+" size:"+tmp.length);
    			filename = null;
    		}
    		else {
    			BdLog.i(TAG, "getFromRemote", "Length:"+tmp.length);
    			boolean ret = BdFileHelper.saveFile(filename, tmp);
    			// A failed save deletes whatever was written, so that getFromMemory's existence
    			// check does not later find a partial file.
    			if (!ret) {
    				BdFileHelper.delFile(filename);
    				BdLog.e(TAG, "getFromRemote", "input:"+key+" saveFile err:"+filename);
    				filename = null;
    			}
    		}
		}
		else {
			BdLog.e(TAG, "getFromMem", "key is invalie:"+key);
		}
		return filename;
	}
}
