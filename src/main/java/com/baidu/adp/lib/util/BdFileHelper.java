/*
 * getFile is the single gate: it returns null unless the storage state is MEDIA_MOUNTED. Every
 * other name-based method turns that null into a null or false result before touching the disk.
 * createFile, saveFile and renameFile add parent-directory creation on top of it.
 */
package com.baidu.adp.lib.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡文件工具：相对路径都在“外部存储/tmpDir”目录下，写文件时自动创建上级目录
 */
public class BdFileHelper {
	/**
	 * Shared by all callers: changing it via setTmpDir redirects every later lookup, but does not
	 * move files already written.
	 */
	private static String mTmpDir = "tmp";

	public static void setTmpDir(String dir) {
		mTmpDir = dir;
	}

	/**
	 * 外部存储可读写时返回true
	 */
	public static boolean checkSD() {
		return getSdError() == 0;
	}

	/**
	 * 0:正常 1:没有SD卡 2:SD卡被USB共享 3:SD卡未挂载 4:其他错误
	 */
	public static int getSdError() {
		// A read-only mount or any other state falls through to 4.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return 0;
		} else if (Environment.MEDIA_REMOVED.equals(state)) {
			return 1;
		} else if (Environment.MEDIA_SHARED.equals(state)) {
			return 2;
		} else if (Environment.MEDIA_UNMOUNTED.equals(state)) {
			return 3;
		}
		return 4;
	}

	private static File getRoot() {
		return new File(Environment.getExternalStorageDirectory(), mTmpDir);
	}

	/**
	 * 文件不存在也返回File对象；SD卡不可用时返回null
	 */
	public static File getFile(String name) {
		return checkSD() ? new File(getRoot(), name) : null;
	}

	public static String getFilePath(String name) {
		File file = getFile(name);
		return file == null ? null : file.getAbsolutePath();
	}

	public static boolean checkFile(String name) {
		File file = getFile(name);
		return file != null && file.exists();
	}

	public static File createFile(String name) {
		File file = getFile(name);
		if (file == null) {
			return null;
		}
		// If the directory cannot be made, createNewFile throws and null is returned.
		file.getParentFile().mkdirs();
		try {
			// createNewFile returns false without error when the file exists, so an existing file
			// is returned as is.
			file.createNewFile();
		} catch (IOException e) {
			BdLog.e(BdFileHelper.class.getName(), "createFile", e.toString());
			return null;
		}
		return file;
	}

	public static boolean saveFile(String name, byte[] data) {
		File file = createFile(name);
		if (file == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			// FileOutputStream truncates the file, so existing content is replaced, not appended.
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			BdLog.e(BdFileHelper.class.getName(), "saveFile", e.toString());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 文件已不存在也算删除成功
	 */
	public static boolean delFile(String name) {
		File file = getFile(name);
		// A null from getFile (no SD) counts as failure.
		return file != null && (!file.exists() || file.delete());
	}

	public static boolean renameFile(String from, String to) {
		File src = getFile(from);
		File dst = getFile(to);
		if (src == null || dst == null) {
			return false;
		}
		dst.getParentFile().mkdirs();
		return src.renameTo(dst);
	}

	/**
	 * 删除目录及其中的全部内容；root为null时相对于默认目录
	 */
	public static boolean deleteDir(String root, String dir) {
		// An explicit root skips the SD check entirely.
		if (root == null && !checkSD()) {
			return false;
		}
		File file = new File(root == null ? getRoot().getAbsolutePath() : root, dir);
		deleteRecursive(file);
		// Success means the directory is gone, so a directory that never existed also counts as
		// deleted.
		return !file.exists();
	}

	private static void deleteRecursive(File file) {
		// listFiles is null for a plain file, which ends the recursion. Children are deleted first
		// because File.delete only removes empty directories.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}
}
