/*
 * Bitmap utilities behind a lazily created singleton, plus two static transforms. The file helpers
 * resolve names through BdFileHelper and decode or encode with BitmapFactory and compress. The
 * transforms leave their input untouched, except getRoundedCornerBitmap2, which recycles it.
 */
package com.baidu.adp.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具：文件读写（路径同BdFileHelper）、缩放、圆角、旋转和翻转
 */
public class BdBitmapHelper {
	private static BdBitmapHelper mInstance = null;

	public static synchronized BdBitmapHelper getInstance() {
		if (mInstance == null) {
			mInstance = new BdBitmapHelper();
		}
		return mInstance;
	}

	private BdBitmapHelper() {
	}

	public Bitmap getImage(String name) {
		return getImage(null, name);
	}

	/**
	 * dir为null时相对于BdFileHelper的目录
	 */
	public Bitmap getImage(String dir, String name) {
		// With a dir, the path is built directly and does not depend on the SD state. Without one,
		// a missing SD card gives a null path and so a null bitmap.
		String path = dir == null ? BdFileHelper.getFilePath(name) : new File(dir, name).getAbsolutePath();
		// decodeFile also gives null when the file is missing or is not a decodable image.
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/**
	 * 按比例缩放到指定宽度
	 */
	public Bitmap getResizedBitmap(Bitmap bitmap, int width) {
		// The height is scaled with integer math, multiplying before dividing: 400x300 to width
		// 200 gives 300*200/400 = 150. Math.max keeps at least 1 pixel for very wide images.
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 按比例缩小到maxSize x maxSize之内
	 */
	public Bitmap resizeBitmap(Bitmap bitmap, int maxSize) {
		// The smaller ratio bounds both sides: 800x400 with maxSize 200 gives min(0.25, 0.5) =
		// 0.25, so the result is 200x100.
		float scale = Math.min((float) maxSize / bitmap.getWidth(), (float) maxSize / bitmap.getHeight());
		if (scale >= 1f) {
			// When the image is already within bounds, the same instance is returned, so the
			// caller must not recycle the input while still using the result.
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	/**
	 * 生成圆角的新图，原图不变
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setColor(Color.BLACK);
		// The black rounded rectangle only serves as a mask; its alpha matters, not its color.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps source pixels only where the mask is opaque, so the corners outside the
		// rounded rect stay transparent in the ARGB_8888 output.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 同getRoundedCornerBitmap，并回收原图
	 */
	public Bitmap getRoundedCornerBitmap2(Bitmap bitmap, int radius) {
		Bitmap output = getRoundedCornerBitmap(bitmap, radius);
		bitmap.recycle();
		return output;
	}

	/**
	 * 存为JPEG，返回绝对路径，失败返回null
	 */
	public String saveFile(String name, Bitmap bitmap, int quality) {
		File file = BdFileHelper.createFile(name);
		if (file == null) {
			return null;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
				return null;
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			BdLog.e(BdBitmapHelper.class.getName(), "saveFile", e.toString());
			return null;
		} finally {
			// The stream is closed on every path, including the early return after a failed
			// compress; errors on close are ignored.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public byte[] Bitmap2BytesPng(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores quality for this format.
		bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
		return out.toByteArray();
	}

	public Bitmap Bytes2Bitmap(byte[] data) {
		// decodeByteArray returns null for bytes that are not a decodable image.
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * label 0:向左转90度 1:向右转90度
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int label) {
		Matrix matrix = new Matrix();
		// Any label other than 0 rotates right; the output has its width and height swapped.
		matrix.postRotate(label == 0 ? -90 : 90);
		// Passing the full bounds together with a matrix makes createBitmap return a transformed
		// copy; filter=true smooths the resampling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * label 2:左右翻转 3:上下翻转
	 */
	public static Bitmap reversalBitmap(Bitmap bitmap, int label) {
		Matrix matrix = new Matrix();
		// Only 2 mirrors horizontally; every other label, not just 3, flips vertically.
		if (label == 2) {
			matrix.postScale(-1, 1);
		} else {
			matrix.postScale(1, -1);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
