/*
 * Static helpers that return transformed or analysed copies of Android bitmaps: geometry,
 * compositing, PNG output, face lookup, tone and histogram changes, a pencil-sketch effect and a
 * brightness mask. Most methods build a new bitmap and only read their input. equalizeHistogram
 * writes into the bitmap it is given, and toPngBytes can recycle its input. cropBitmap relies on
 * composeBitmaps to place the clipped piece on a transparent canvas. toSketch blurs through
 * blurChannel, which gets its filter from computeCoefficients and merges its two passes with
 * sumAndClamp. No state is shared between calls.
 */
package com.melvenia.flytone.common.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.FaceDetector;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class BitmapUtils {

	/**
	 * createBitmap sizes the result to the bounding box of the rotated source, so 90 degrees swaps
	 * width and height and 45 degrees adds empty corners; filtering smooths the resampled edges.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * One factor for both axes, e.g. 0.5 turns 400x300 into 200x150.
	 */
	public static Bitmap scaleBitmap(Bitmap source, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	public static Bitmap resizeBitmap(Bitmap source, int newWidth,
			int newHeight) {
		int width = source.getWidth();
		int height = source.getHeight();

		Matrix matrix = new Matrix();
		// Each axis gets its own factor, so aspect ratio is not kept: 200x100 to 50x50 gives 0.25
		// and 0.5; the float casts keep the division from truncating to 0.
		matrix.postScale((float) newWidth / width, (float) newHeight / height);

		return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
	}

	// flip 0 mirrors horizontally, 1 vertically; anything else returns null
	public static Bitmap flipBitmap(Bitmap bitmap, int flip) {
		float[] values = null;
		Bitmap updated = null;

		switch (flip) {
		case 0: {
			// Row-major 3x3 matrix with a scaleX of -1; createBitmap moves the mirrored bounds
			// back to the origin, so no translation is needed.
			values = new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 };
			break;
		}

		case 1: {
			// Same idea with a scaleY of -1.
			values = new float[] { 1, 0, 0, 0, -1, 0, 0, 0, 1 };
			break;
		}

		default:
			break;
		}

		if (values != null) {
			Matrix matrix = new Matrix();
			matrix.setValues(values);

			updated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}

		return updated;
	}

	/**
	 * Always returns a cropWidth by cropHeight bitmap, even when the requested rectangle runs past
	 * the source; whatever lies outside the source stays transparent.
	 */
	public static Bitmap cropBitmap(Bitmap source, int cropX, int cropY,
			int cropWidth, int cropHeight) {
		Bitmap cropped = Bitmap
				.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
		CropRegion region = new CropRegion();

		// First clamp the requested rectangle to the source bounds.
		if (cropX < 0)
			region.left = 0;
		else
			region.left = cropX;

		if (cropY < 0)
			region.top = 0;
		else
			region.top = cropY;

		if (cropX + cropWidth > source.getWidth())
			region.right = source.getWidth();
		else
			region.right = cropX + cropWidth;

		if (cropY + cropHeight > source.getHeight())
			region.bottom = source.getHeight();
		else
			region.bottom = cropY + cropHeight;

		// Example: a source of 80x40 and a crop at (-10, 5) of size 100x50 clamp to left 0, top 5,
		// right 80, bottom 40, an 80x35 piece; if the clamped region is empty, the blank
		// transparent bitmap is returned.
		if (region.left < region.right && region.top < region.bottom) {
			region.width = region.right - region.left;
			region.height = region.bottom - region.top;

			Bitmap croppedSrc = Bitmap.createBitmap(source, region.left,
					region.top, region.width, region.height);

			// left and top are reused as the draw offset inside the result: a negative crop origin
			// shifts the piece right or down by that amount, so the example piece lands at (10,
			// 0).
			if (cropX < 0)
				region.left = 0 - cropX;
			else
				region.left = 0;

			if (cropY < 0)
				region.top = 0 - cropY;
			else
				region.top = 0;

			// The blank bitmap only fills the canvas first; composeBitmaps builds a new cropWidth
			// by cropHeight bitmap that replaces it.
			cropped = composeBitmaps(cropped, croppedSrc, 0, 0, region.left,
					region.top, cropWidth, cropHeight);
		}

		return cropped;
	}

	/**
	 * A pixel changes only if its whole ARGB value, alpha included, equals srcColor; the result is
	 * a new ARGB_8888 bitmap and the input is left as it was.
	 */
	public static Bitmap replaceColor(Bitmap bitmap, int srcColor, int destColor) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];

		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,
				bitmap.getWidth(), bitmap.getHeight());

		for (int i = 0; i < pixels.length; i++)
			if (pixels[i] == srcColor)
				pixels[i] = destColor;

		return Bitmap.createBitmap(pixels, bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	}

	/**
	 * The result takes the base bitmap's size; overlay pixels beyond it are cut off.
	 */
	public static Bitmap overlayBitmap(Bitmap bitmap, Bitmap overlay) {
		return composeBitmaps(bitmap, overlay, 0, 0, 0, 0, bitmap.getWidth(),
				bitmap.getHeight());
	}

	/**
	 * Draws bitmap at (destX, destY) and then overlay at (srcX, srcY) onto a fresh transparent
	 * canvas of width by height, so the overlay covers the base where they overlap and anything
	 * outside the canvas is clipped.
	 */
	public static Bitmap composeBitmaps(Bitmap bitmap, Bitmap overlay,
			int destX, int destY, int srcX, int srcY, int width, int height) {
		Bitmap composed = null;

		composed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Paint paint = new Paint();
		Canvas canvas = new Canvas(composed);

		canvas.drawBitmap(bitmap, destX, destY, paint);
		canvas.drawBitmap(overlay, srcX, srcY, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return composed;
	}

	/**
	 * PNG is lossless, so the quality argument has no effect; try-with-resources closes the
	 * stream, and any failure is printed and swallowed, so callers get no signal.
	 */
	public static void saveBitmap(String path, Bitmap bitmap) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The string that insertImage returns for the new entry is discarded.
	 */
	public static void insertImageToGallery(Context context, String name,
			String description, Bitmap bitmap) {
		MediaStore.Images.Media.insertImage(context.getContentResolver(),
				bitmap, name, description);
	}

	public static byte[] toPngBytes(Bitmap bitmap, boolean shouldClean) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

		// Recycling comes only after compress has written everything into the stream, so the
		// returned bytes are unaffected; with shouldClean true the caller must not use the bitmap
		// again.
		if (shouldClean)
			bitmap.recycle();

		byte[] pngBytes = bos.toByteArray();

		try {
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pngBytes;
	}

	public static FaceDetector.Face detectFace(Bitmap bitmap) {
		// The detector is limited to one face, and a result counts only when exactly one is found;
		// otherwise null is returned.
		FaceDetector.Face[] faces = new FaceDetector.Face[1];

		FaceDetector detector = new android.media.FaceDetector(
				bitmap.getWidth(), bitmap.getHeight(), 1);

		if (detector.findFaces(bitmap, faces) == 1)
			return faces[0];

		return null;
	}

	/**
	 * Two passes: the first takes the mean of each channel over all pixels; the second sets each
	 * channel to mean*luminace + (value-mean)*contrast, truncating each product to int and
	 * clamping to 0..255.
	 */
	public static Bitmap adjustTone(Bitmap bitmap, float contrast,
			float luminace) {
		// RGB_565 output drops alpha and keeps fewer bits per channel.
		Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.RGB_565);
		int bmWidth = bitmap.getWidth();
		int bmHeight = bitmap.getHeight();
		int[] rgbAvg = new int[3];
		double r, g, b;

		double rAvg = 0;
		double gAvg = 0;
		double bAvg = 0;

		double amountOfPixels = bmHeight * bmWidth;

		// Here x walks rows and y columns, so getPixel takes (y, x).
		for (int x = 0; x < bmHeight; x++) {
			for (int y = 0; y < bmWidth; y++) {
				int dot = bitmap.getPixel(y, x);

				int redValue = Color.red(dot);
				int greenValue = Color.green(dot);
				int blueValue = Color.blue(dot);

				rAvg += redValue;
				gAvg += greenValue;
				bAvg += blueValue;
			}
		}

		rgbAvg[0] = (int) (rAvg / amountOfPixels);
		rgbAvg[1] = (int) (gAvg / amountOfPixels);
		rgbAvg[2] = (int) (bAvg / amountOfPixels);

		for (int x = 0; x < bmHeight; x++) {
			for (int y = 0; y < bmWidth; y++) {
				int dot = bitmap.getPixel(y, x);

				int redValue = Color.red(dot);
				int greenValue = Color.green(dot);
				int blueValue = Color.blue(dot);

				int deltaR = redValue - rgbAvg[0];
				int deltaG = greenValue - rgbAvg[1];
				int deltaB = blueValue - rgbAvg[2];

				// Example: mean 100, red 150, luminace 1.2, contrast 1.5 gives 120 + 75 = 195;
				// with both factors at 1 every pixel comes out unchanged.
				r = (int) (rgbAvg[0] * luminace) + (int) (deltaR * contrast);
				g = (int) (rgbAvg[1] * luminace) + (int) (deltaG * contrast);
				b = (int) (rgbAvg[2] * luminace) + (int) (deltaB * contrast);

				if (r > 255) {
					r = 255;
				} else if (r < 0) {
					r = 0;
				}

				if (g > 255) {
					g = 255;
				} else if (g < 0) {
					g = 0;
				}

				if (b > 255) {
					b = 255;
				} else if (b < 0) {
					b = 0;
				}

				dest.setPixel(y, x, Color.rgb((int) r, (int) g, (int) b));
			}
		}

		return dest;
	}

	/**
	 * Equalizes R, G and B separately and writes back with setPixel, so the bitmap must be
	 * mutable; Color.rgb makes every pixel opaque.
	 */
	public static void equalizeHistogram(Bitmap bitmap) {
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		int length = imageWidth * imageHeight;

		int[] pixelR = new int[length];
		int[] pixelG = new int[length];
		int[] pixelB = new int[length];

		// Channels are unpacked into row-major arrays indexed i*imageWidth + j.
		for (int i = 0; i < imageHeight; ++i) {
			for (int j = 0; j < imageWidth; ++j) {
				int dot = bitmap.getPixel(j, i);

				pixelR[i * imageWidth + j] = Color.red(dot);
				pixelG[i * imageWidth + j] = Color.green(dot);
				pixelB[i * imageWidth + j] = Color.blue(dot);
			}
		}

		equalizeChannel(pixelR, imageWidth, imageHeight);
		equalizeChannel(pixelG, imageWidth, imageHeight);
		equalizeChannel(pixelB, imageWidth, imageHeight);

		for (int i = 0; i < imageHeight; ++i) {
			for (int j = 0; j < imageWidth; ++j) {
				bitmap.setPixel(j, i,
						Color.rgb(pixelR[i * imageWidth + j],
								pixelG[i * imageWidth + j],
								pixelB[i * imageWidth + j]));
			}
		}
	}

	/**
	 * Values index the 256-entry tables, so they must lie in 0..255, which Color.red, green and
	 * blue guarantee.
	 */
	private static void equalizeChannel(int ixvalues[], int width, int height) {
		int lut[] = new int[256];
		int frequency[] = new int[256];

		for (int i = 0; i < 256; i++) {
			frequency[i] = 0;
		}

		for (int i = 0; i < ixvalues.length; i++) {
			frequency[ixvalues[i]]++;
		}

		// lut[i] is the count of values at or below i, times 255, divided by height and then width
		// in integer steps. Example: a 2x2 channel {0, 0, 128, 255} gives lut[0] = 510/2/2 = 127,
		// lut[128] = 191, lut[255] = 255.
		for (int i = 0; i < 256; i++) {
			int count = 0;

			for (int j = 0; j <= i; j++) {
				count += frequency[j];
			}

			lut[i] = count * 255 / height / width;
		}

		for (int i = 0; i < ixvalues.length; i++) {
			ixvalues[i] = lut[ixvalues[i]];
		}
	}

	/**
	 * Builds a sketch by dividing each gray level by the blurred inverse of the gray image, so
	 * flat areas wash out to white and edges stay dark.
	 */
	public static Bitmap toSketch(Bitmap bitmap) {
		Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.RGB_565);
		int bmWidth = bitmap.getWidth();
		int bmHeight = bitmap.getHeight();

		int[] src = new int[bmWidth * bmHeight];
		int[] srcB = new int[bmWidth * bmHeight];

		bitmap.getPixels(src, 0, bmWidth, 0, 0, bmWidth, bmHeight);

		for (int y = 0; y < bmHeight; ++y) {
			for (int x = 0; x < bmWidth; ++x) {
				int index = y * bmWidth + x;

				int r = Color.red(src[index]);
				int g = Color.green(src[index]);
				int b = Color.blue(src[index]);

				// From here src holds plain gray levels 0..255 rather than packed colors, and srcB
				// holds their inverse.
				int gs = (r + g + b) / 3;
				src[index] = gs;
				srcB[index] = 255 - src[index];
			}
		}

		// Both scales are 20, which blurChannel raises to 21 before deriving sigma.
		blurChannel(srcB, 20, 20, bmWidth, bmHeight);

		for (int i = 0; i < bmHeight; ++i) {
			for (int j = 0; j < bmWidth; ++j) {
				int index = i * bmWidth + j;

				int a = Color.alpha(src[index]);
				int bvalue = srcB[index];

				// blurChannel clamps to 0..255, so the divisor is at least 1. Example: gray 128
				// with a blurred inverse of 128 gives 32768/128 = 256, clamped to 255; gray 100
				// with 100 gives 25600/156 = 164.
				int value = (src[index] << 8) / (256 - bvalue);
				int finalValue = value < 255 ? value : 255;

				src[index] = Color.argb(a, finalValue, finalValue, finalValue);
			}
		}

		dest.setPixels(src, 0, bmWidth, 0, 0, bmWidth, bmHeight);

		return dest;
	}

	// recursive gaussian blur of a single channel, first by columns, then by rows
	private static int blurChannel(int pixels[], double horizontalScale,
			double verticalScale, int width, int height) {
		// Scratch rows are sized for the longer side, so the same buffers serve both the column
		// and the row passes.
		int radius = Math.max(width, height);
		double[] w = new double[radius];
		double[] w1 = new double[radius];
		double[] nPos = new double[5];
		double[] nNeg = new double[5];
		double[] dPos = new double[5];
		double[] dNeg = new double[5];
		double[] bdPos = new double[5];
		double[] bdNeg = new double[5];

		int[] pixSrc = new int[radius];
		int[] pixDest = new int[radius];

		int[] initialPos = new int[4];
		int[] initialNeg = new int[4];

		int x;
		int y;
		int index;

		// vertical filter:
		if (verticalScale > 0.)
		{
			// The scale is raised by one before use; e.g. 20 becomes 21, which the formula below
			// turns into a sigma of about 6.31.
			verticalScale = Math.abs(verticalScale)+1;

			// standard deviation at which the kernel falls to 1/255 at the radius
			computeCoefficients(nPos, nNeg, dPos, dNeg, bdPos, bdNeg,
					Math.sqrt(-(verticalScale * verticalScale)
							/ (2 * Math.log(0.00392156862745098))));

			for (x = 0; x < width; x++) {

				for (y = 0; y < radius; y++) {
					w[y] = 0;
					w1[y] = 0;
				}
				for (y = 0; y < height; y++) {
					pixSrc[y] = pixels[y * width + x];
				}
				// The first and last pixels stand in for samples beyond each end, as if the column
				// carried on with them.
				initialPos[0] = pixSrc[0];
				initialNeg[0] = pixSrc[height - 1];

				// One loop runs both passes: w goes forward from the top and w1 backward from the
				// bottom; w1[back + k] for k of 1 or more is already filled, because back keeps
				// decreasing.
				int back = height - 1;
				for (y = 0; y < height; y++, back--) {
					// Near an end only y earlier samples exist, so terms caps the history there;
					// the remaining of the five taps use the edge value with the bd correction
					// instead.
					int terms = y < 4 ? y : 4;
					int k;

					for (k = 0; k <= terms; k++) {
						w[y] += nPos[k] * pixSrc[y - k] - dPos[k] * w[y - k];
						w1[back] += nNeg[k] * pixSrc[back + k] - dNeg[k] * w1[back + k];
					}
					for (; k <= 4; k++) {
						w[y] += (nPos[k] - bdPos[k]) * initialPos[0];
						w1[back] += (nNeg[k] - bdNeg[k]) * initialNeg[0];
					}
				}

				// The clamped sum of both passes replaces the column in place, so the row pass
				// below works on values already blurred by column.
				sumAndClamp(w, w1, pixDest, 1, height);
				for (index = 0; index < height; index++) {
					pixels[index * width + x] = pixDest[index];
				}
			}
		}

		if (horizontalScale > 0.) {
			horizontalScale = Math.abs(horizontalScale)+1.;
			// With equal scales the coefficients left by the column pass are reused; the
			// comparison is fair because both scales got the same +1.
			if (horizontalScale != verticalScale) {
				computeCoefficients(nPos, nNeg, dPos, dNeg, bdPos, bdNeg,
						Math.sqrt(-(horizontalScale * horizontalScale)
								/ (2 * Math.log(0.00392156862745098))));
			}

			// filter the rows
			for (y = 0; y < height; y++) {

				for (index = 0; index < radius; index++) {
					w[index] = 0;
					w1[index] = 0;
				}

				for (x = 0; x < width; x++) {
					pixSrc[x] = pixels[y * width + x];
				}

				initialPos[0] = pixSrc[0];
				initialNeg[0] = pixSrc[width - 1];

				int back = width - 1;
				for (x = 0; x < width; x++, back--) {
					int terms = x < 4 ? x : 4;
					int k;

					for (k = 0; k <= terms; k++) {
						w[x] += nPos[k] * pixSrc[x - k] - dPos[k] * w[x - k];
						w1[back] += nNeg[k] * pixSrc[back + k] - dNeg[k] * w1[back + k];
					}
					for (; k <= 4; k++) {
						w[x] += (nPos[k] - bdPos[k]) * initialPos[0];
						w1[back] += (nNeg[k] - bdNeg[k]) * initialNeg[0];
					}
				}

				sumAndClamp(w, w1, pixDest, 1, width);
				for (index = 0; index < width; index++) {
					pixels[y * width + index] = pixDest[index];
				}
			}
		}
		// Always returns 0, and toSketch ignores it.
		return 0;
	}

	// filter coefficients of the causal and anti-causal passes, plus their
	// edge corrections, for the given standard deviation
	private static void computeCoefficients(double[] nPos, double[] nNeg,
			double[] dPos, double[] dNeg, double[] bdPos, double[] bdNeg,
			double sigma) {
		double div = Math.sqrt(6.283186) * sigma;
		double x0 = -1.783 / sigma;
		double x1 = -1.723 / sigma;
		double x2 = 0.6318 / sigma;
		double x3 = 1.997 / sigma;
		double x4 = 1.6803 / div;
		double x5 = 3.735 / div;
		double x6 = -0.6803 / div;
		double x7 = -0.2598 / div;

		nPos[0] = x4 + x6;
		nPos[1] = Math.exp(x1) * (Math.sin(x3) * x7 - (2.0 * x4 + x6) * Math.cos(x3))
				+ Math.exp(x0) * (Math.sin(x2) * x5 - (2.0 * x6 + x4) * Math.cos(x2));
		nPos[2] = 2.0 * Math.exp(x0 + x1) * ((x4 + x6) * Math.cos(x3) * Math.cos(x2)
				- Math.cos(x3) * x5 * Math.sin(x2) - Math.cos(x2) * x7 * Math.sin(x3))
				+ Math.exp(2.0 * x0) * x6 + Math.exp(2.0 * x1) * x4;
		nPos[3] = (x7 * Math.sin(x3) - x6 * Math.cos(x3)) * Math.exp(2.0 * x0 + x1)
				+ (x5 * Math.sin(x2) - x4 * Math.cos(x2)) * Math.exp(2.0 * x1 + x0);
		nPos[4] = 0.0;

		dPos[0] = 0.0;
		dPos[1] = -2.0 * Math.exp(x1) * Math.cos(x3) - 2.0 * Math.exp(x0) * Math.cos(x2);
		dPos[2] = 4.0 * Math.cos(x3) * Math.cos(x2) * Math.exp(x0 + x1)
				+ Math.exp(2.0 * x1) + Math.exp(2.0 * x0);
		dPos[3] = Math.cos(x2) * -2.0 * Math.exp(2.0 * x1 + x0)
				- Math.cos(x3) * 2.0 * Math.exp(2.0 * x0 + x1);
		dPos[4] = Math.exp(2.0 * x0 + 2.0 * x1);

		// The backward pass uses the same feedback coefficients as the forward one.
		for (int i = 0; i <= 4; i++) {
			dNeg[i] = dPos[i];
		}

		// nNeg[0] is 0, so the current sample enters only the forward sum and is counted once when
		// w and w1 are added.
		nNeg[0] = 0.0;
		for (int i = 1; i <= 4; i++) {
			nNeg[i] = nPos[i] - dPos[i] * nPos[0];
		}

		double sumNPos = 0.0;
		double sumNNeg = 0.0;
		double sumD = 0.0;
		for (int i = 0; i <= 4; i++) {
			sumNPos += nPos[i];
			sumNNeg += nNeg[i];
			sumD += dPos[i];
		}

		// For a constant input the recursion settles at input*sumN/(1+sumD), because dPos[0] is 0;
		// scaling d by this lets each pass start as if the edge value stretched on forever.
		double edgePos = sumNPos / (1.0 + sumD);
		double edgeNeg = sumNNeg / (sumD + 1.0);
		for (int i = 0; i <= 4; i++) {
			bdPos[i] = dPos[i] * edgePos;
			bdNeg[i] = dNeg[i] * edgeNeg;
		}
	}

	/**
	 * Adds the forward and backward results entry by entry over len*channels values, clamps to
	 * 0..255 and truncates to int.
	 */
	private static void sumAndClamp(double[] w0, double[] w1, int[] dst,
			int channels, int len) {
		int i, len1 = len * channels;
		for (i = 0; i < len1; i++) {
			double val = w0[i] + w1[i];

			if (val > 255) {
				val = 255;
			} else if (val < 0) {
				val = 0;
			}
			dst[i] = (int) val;
		}
	}

	/**
	 * Makes pixels transparent, keeping their rgb, when they are strictly brighter than maskColor
	 * in all of red, green and blue, or already fully transparent; other pixels are copied over.
	 */
	public static Bitmap maskBrighterThan(Bitmap source, int maskColor) {
		Bitmap dest = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
				Bitmap.Config.ARGB_8888);

		int bmWidth = source.getWidth();
		int bmHeight = source.getHeight();

		int maskR = Color.red(maskColor);
		int maskG = Color.green(maskColor);
		int maskB = Color.blue(maskColor);

		// With a ratio of 1, the else branch copies rgb unchanged.
		float alphaRatio = 1;

		for (int x = 0; x < bmHeight; x++) {
			for (int y = 0; y < bmWidth; y++) {
				try {
					int dot = source.getPixel(y, x);

					if ((Color.red(dot) > maskR &&
							Color.green(dot) > maskG &&
					Color.blue(dot) > maskB) || Color.alpha(dot) == 0) {
						dest.setPixel(
								y,
								x,
								Color.argb(0, Color.red(dot), Color.green(dot),
										Color.blue(dot)));
					} else {
						int r = (int) (Color.red(dot) * alphaRatio);
						int g = (int) (Color.green(dot) * alphaRatio);
						int b = (int) (Color.blue(dot) * alphaRatio);

						dest.setPixel(
								y,
								x,
								Color.argb(Color.alpha(dot), r, g,
										b));
					}
				} catch (Exception e) {
					// On any exception the partly filled result is returned; pixels not yet
					// written stay transparent.
					return dest;
				}
			}
		}

		return dest;
	}
}
