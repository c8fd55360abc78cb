/*
 * Recolours a whole bitmap through a fixed per-name 3x4 channel matrix while leaving alpha as it
 * was. createOneKeyFilter first checks the caller's package against AllowedPackageList. It then
 * looks the name up in the static table and wraps that matrix in a OneKeyFilter.
 * OneKeyFilter.apply reads all pixels into one int array, rewrites red, green and blue from the
 * matrix rows, and writes them back.
 */
package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Makes the one-key filters, which change the colours of the whole picture. Only the packages in
 * AllowedPackageList may use them.
 */
public class FilterFactory {

	/**
	 * Per filter name, the rows for red, green and blue: out = a*r + b*g + c*b + offset, clamped to
	 * 0..255. Alpha is kept.
	 */
	private static final HashMap<String, float[]> MATRICES = new HashMap<String, float[]>();

	static {
		// Every row is the same weighted sum, so all three channels become equal; for (200, 100,
		// 50) each gets 59.8 + 58.7 + 5.7 = 124.2, stored as 124.
		MATRICES.put("gray", new float[] {
				0.299f, 0.587f, 0.114f, 0,
				0.299f, 0.587f, 0.114f, 0,
				0.299f, 0.587f, 0.114f, 0 });
		MATRICES.put("old", new float[] {
				0.393f, 0.769f, 0.189f, 0,
				0.349f, 0.686f, 0.168f, 0,
				0.272f, 0.534f, 0.131f, 0 });
		MATRICES.put("warm", new float[] {
				1.2f, 0, 0, 0,
				0, 1.05f, 0, 0,
				0, 0, 0.85f, 0 });
		MATRICES.put("cold", new float[] {
				0.85f, 0, 0, 0,
				0, 1.0f, 0, 0,
				0, 0, 1.2f, 0 });
		// The fourth column is added after scaling: a channel of 200 gives 1.2*200 + 15 = 255, and
		// 250 gives 315, which clamps to 255.
		MATRICES.put("bright", new float[] {
				1.2f, 0, 0, 15,
				0, 1.2f, 0, 15,
				0, 0, 1.2f, 15 });
	}

	/**
	 * Throws SecurityException when the context's package is not allowed, and
	 * IllegalArgumentException for a name that is not a one-key filter (such as "normal").
	 */
	public static OneKeyFilter createOneKeyFilter(Context context, String filterName) {
		// The package check runs before the name lookup, so a disallowed package gets
		// SecurityException even for an unknown name.
		if (!AllowedPackageList.packs.contains(context.getPackageName())) {
			throw new SecurityException("filters are not allowed in " + context.getPackageName());
		}
		float[] matrix = MATRICES.get(filterName);
		if (matrix == null) {
			throw new IllegalArgumentException("no filter named " + filterName);
		}
		return new OneKeyFilter(matrix);
	}

	public static class OneKeyFilter extends Filter {
		private final float[] mMatrix;

		OneKeyFilter(float[] matrix) {
			// The array is the one held in MATRICES, so every filter made with the same name reads
			// the same matrix.
			mMatrix = matrix;
		}

		/**
		 * Changes a mutable bitmap in place and returns it; an immutable one is copied first.
		 */
		public Bitmap apply(Context context, Bitmap bitmap) {
			// A mutable input is changed in place, so the caller's bitmap itself is recoloured;
			// only an immutable one leads to a new ARGB_8888 copy.
			Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
			int w = result.getWidth();
			int h = result.getHeight();
			int[] pixels = new int[w * h];
			result.getPixels(pixels, 0, w, 0, 0, w, h);
			float[] m = mMatrix;
			for (int i = 0; i < pixels.length; i++) {
				int c = pixels[i];
				int r = (c >> 16) & 0xff;
				int g = (c >> 8) & 0xff;
				int b = c & 0xff;
				// All three channels are computed from the original r, g and b, so no row sees
				// another row's output; the top byte, alpha, is masked through unchanged.
				pixels[i] = (c & 0xff000000)
						| (clamp(m[0] * r + m[1] * g + m[2] * b + m[3]) << 16)
						| (clamp(m[4] * r + m[5] * g + m[6] * b + m[7]) << 8)
						| clamp(m[8] * r + m[9] * g + m[10] * b + m[11]);
			}
			result.setPixels(pixels, 0, w, 0, 0, w, h);
			return result;
		}

		private static int clamp(float v) {
			// The cast truncates, so 124.9 becomes 124; negative sums become 0 and sums over 255
			// become 255.
			return v < 0 ? 0 : (v > 255 ? 255 : (int) v);
		}
	}
}
