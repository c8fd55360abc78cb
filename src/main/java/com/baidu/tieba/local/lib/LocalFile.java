/*
 * Builds and parses the relative paths, temporary ids and colon-joined view tags used for group
 * pictures and voice clips. Files sit under group/<gid>/ in bpic, spic and voice folders, and
 * camera or resized photos reuse fixed names under tmp/. A tag made by getVoiceViewTag or
 * getPicViewTag is read back by the matching split method, which returns null when the number of
 * parts is wrong. The matching check method then confirms the ids are present and non-empty.
 */
package com.baidu.tieba.local.lib;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.ViewTagData;

public class LocalFile {

    private static final String CAMERA_PHOTO_FILENAME = "tmp/camera.jpg";

    private static final String RESIZED_PHOTO_FILENAME = "tmp/resized.jpg";

    private static final String RESIZED_SMALL_PHOTO_FILENAME = "tmp/resized_small.jpg";

    /**
     * split treats this divider as a regex and drops trailing empty parts. An id that contains a
     * colon, or an empty last part, therefore changes the part count, and the tag is rejected.
     */
    public static final String LOCAL_VIEW_TAG_DIVIDER = ":";

    public static final String VIEW_TYPE_MSG_SML_PIC = "s"; // 信息页小图标记
    public static final String VIEW_TYPE_MSG_BIG_PIC = "b"; // 信息页大图标记

    public static String getGroupRootDir() {
        return "group";
    }

    public static String getGroupdir(String gid) {
        return getGroupRootDir() + "/" + gid;
    }

    public static String getVoiceViewTag(String gid, String vid) {
        // String.valueOf turns a null gid into "null", so a null gid still gives a two-part tag:
        // null and "v1" give "null:v1".
        StringBuilder sb = new StringBuilder(String.valueOf(gid));
        sb.append(LOCAL_VIEW_TAG_DIVIDER).append(vid);
        return sb.toString();
    }

    public static ViewTagData splitVoiceViewTag(String viewTag) {
        String[] vtArr = viewTag.split(LOCAL_VIEW_TAG_DIVIDER);
        ViewTagData vtData = null;
        // A tag must split into exactly two parts. "12:v1" gives gid 12 and vid v1, while
        // "12:v1:x", "12" and "12:" are logged and return null.
        if (vtArr.length != 2) {
            BdLog.e("FileService", "splitVoiceViewTag", "key is invalid:" + viewTag);
        } else {
            vtData = new ViewTagData();
            vtData.setTag(viewTag);
            vtData.setGid(vtArr[0]);
            vtData.setVid(vtArr[1]);
        }
        return vtData;
    }

    public static boolean checkVoiceViewTag(ViewTagData vtData) {
        boolean succ = false;
        // Passes only when gid and vid are both non-null and non-empty. A null vtData, as returned
        // by a failed split, fails.
        if (vtData != null && vtData.getGid() != null && vtData.getGid().length() != 0 && vtData.getVid() != null
                && vtData.getVid().length() != 0) {
            succ = true;
        }
        return succ;
    }

    public static String getCameraFilename() {
        return CAMERA_PHOTO_FILENAME;
    }

    public static String getResizedFilename() {
        return RESIZED_PHOTO_FILENAME;
    }

    public static String getResizedSmlFilename() {
        return RESIZED_SMALL_PHOTO_FILENAME;
    }

    public static String getPicViewTag(String type, String gid, String pid, LocalViewSize.ImageSize showSize) {
        // The five parts come in a fixed order: type, gid, pid, height, width. For example, "s",
        // "12", "p9" and a size 100 high and 80 wide give "s:12:p9:100:80". showSize must not be
        // null.
        StringBuffer sb = new StringBuffer(100);
        sb.append(type).append(LOCAL_VIEW_TAG_DIVIDER);
        sb.append(gid).append(LOCAL_VIEW_TAG_DIVIDER);
        sb.append(pid).append(LOCAL_VIEW_TAG_DIVIDER);
        sb.append(showSize.height).append(LOCAL_VIEW_TAG_DIVIDER);
        sb.append(showSize.width);
        return sb.toString();
    }

    public static ViewTagData splitPicViewTag(String viewTag) {
        String[] vtArr = viewTag.split(LOCAL_VIEW_TAG_DIVIDER);
        ViewTagData vtData = null;
        if (vtArr.length != 5) {
            BdLog.e("FileService", "splitPicViewTag", "key is invalid:" + viewTag);
        } else {
            vtData = new ViewTagData();
            vtData.setTag(viewTag);
            vtData.setType(vtArr[0]);
            vtData.setGid(vtArr[1]);
            vtData.setPid(vtArr[2]);
            // Height and width must be decimal integers. Otherwise Integer.valueOf throws
            // NumberFormatException, so a malformed five-part tag throws instead of returning
            // null.
            vtData.setHeight(Integer.valueOf(vtArr[3]));
            vtData.setWidth(Integer.valueOf(vtArr[4]));
        }
        return vtData;
    }

    public static boolean checkPicViewTag(ViewTagData vtData) {
        boolean succ = false;
        // Only gid and pid are checked; the type and the two size parts are not.
        if (vtData != null && vtData.getGid() != null && vtData.getGid().length() != 0 && vtData.getPid() != null
                && vtData.getPid().length() != 0) {
            succ = true;
        }
        return succ;
    }

    /**
     * tmp文件名获取
     */
    public static String getPicTmpPid() {
        // The id comes from the current time in milliseconds, so two calls within the same
        // millisecond return the same id.
        long now = System.currentTimeMillis();
        return "local_p_" + String.valueOf(now);
    }

    public static String getBPicFilename(String gid, String pid) {
        // Gid 12 and pid p9 give "group/12/bpic/p9". The spic and voice paths follow the same
        // pattern.
        return getGroupdir(gid) + "/" + "bpic" + "/" + pid;
    }

    public static String getSPicFilename(String gid, String pid) {
        return getGroupdir(gid) + "/" + "spic" + "/" + pid;
    }

    public static String getVoiceTmpVid() {
        long now = System.currentTimeMillis();
        return "local_v_" + String.valueOf(now);
    }

    public static String getVoiceFilename(String gid, String vid) {
        return getGroupdir(gid) + "/" + "voice" + "/" + vid;
    }

    public static String getMsgSPicMemKey(String pid) {
        // Small pictures get the "ms_" prefix and big ones "mb_", so one pid yields two separate
        // memory keys.
        StringBuilder sb = new StringBuilder("ms_");
        sb.append(pid);
        return sb.toString();
    }

    public static String getMsgBPicMemKey(String pid) {
        StringBuilder sb = new StringBuilder("mb_");
        sb.append(pid);
        return sb.toString();
    }
}
