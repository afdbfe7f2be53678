package com.melvenia.flytone.common.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes frames as an animated GIF89a that loops forever. The screen is the first frame's size;
 * every frame uses the same fixed 256-colour palette (3 bits red, 3 green, 2 blue) and is LZW
 * compressed.
 */
public class GifEncoder {
	/** Frame delay in hundredths of a second. */
	private static final int DELAY = 15;

	public static void encode(OutputStream out, ArrayList<Bitmap> frames) throws IOException {
		int width = frames.get(0).getWidth();
		int height = frames.get(0).getHeight();
		out.write("GIF89a".getBytes("US-ASCII"));
		writeShort(out, width);
		writeShort(out, height);
		out.write(0xF7); // global colour table of 256 entries
		out.write(0);
		out.write(0);
		for (int i = 0; i < 256; i++) {
			out.write((i >> 5) * 255 / 7);
			out.write(((i >> 2) & 7) * 255 / 7);
			out.write((i & 3) * 255 / 3);
		}
		// NETSCAPE2.0 extension: loop forever
		out.write(new byte[] {0x21, (byte) 0xFF, 0x0B});
		out.write("NETSCAPE2.0".getBytes("US-ASCII"));
		out.write(new byte[] {3, 1, 0, 0, 0});
		int[] pixels = new int[width * height];
		for (Bitmap frame : frames) {
			out.write(new byte[] {0x21, (byte) 0xF9, 4, 0});
			writeShort(out, DELAY);
			out.write(new byte[] {0, 0});
			out.write(0x2C);
			writeShort(out, 0);
			writeShort(out, 0);
			writeShort(out, width);
			writeShort(out, height);
			out.write(0);
			frame.getPixels(pixels, 0, width, 0, 0, Math.min(width, frame.getWidth()), Math.min(height, frame.getHeight()));
			writeImage(out, pixels);
		}
		out.write(0x3B);
		out.flush();
	}

	private static int toIndex(int argb) {
		return (((argb >> 16) & 0xFF) * 7 + 127) / 255 << 5
				| (((argb >> 8) & 0xFF) * 7 + 127) / 255 << 2
				| ((argb & 0xFF) * 3 + 127) / 255;
	}

	/** LZW with 8-bit minimum code size, codes up to 12 bits, in sub-blocks of 255 bytes. */
	private static void writeImage(OutputStream out, int[] pixels) throws IOException {
		final int clear = 256;
		CodeWriter codes = new CodeWriter();
		Map<Integer, Integer> table = new HashMap<Integer, Integer>();
		int next = 258;
		codes.write(clear);
		int prefix = toIndex(pixels[0]);
		for (int i = 1; i < pixels.length; i++) {
			int k = toIndex(pixels[i]);
			Integer known = table.get(prefix << 8 | k);
			if (known != null) {
				prefix = known;
				continue;
			}
			codes.write(prefix);
			table.put(prefix << 8 | k, next++);
			if (next > (1 << codes.size) && codes.size < 12) {
				codes.size++;
			} else if (next == 4096) {
				// the table is full: start over
				codes.write(clear);
				table.clear();
				next = 258;
				codes.size = 9;
			}
			prefix = k;
		}
		codes.write(prefix);
		codes.write(clear + 1);
		out.write(8);
		byte[] bytes = codes.finish();
		for (int off = 0; off < bytes.length; off += 255) {
			int len = Math.min(255, bytes.length - off);
			out.write(len);
			out.write(bytes, off, len);
		}
		out.write(0);
	}

	/** Packs variable-width codes, least significant bit first. */
	private static final class CodeWriter {
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		int size = 9;
		int bits;
		int count;

		void write(int code) {
			bits |= code << count;
			count += size;
			while (count >= 8) {
				data.write(bits & 0xFF);
				bits >>>= 8;
				count -= 8;
			}
		}

		byte[] finish() {
			if (count > 0) {
				data.write(bits & 0xFF);
			}
			return data.toByteArray();
		}
	}

	private static void writeShort(OutputStream out, int value) throws IOException {
		out.write(value & 0xFF);
		out.write((value >> 8) & 0xFF);
	}
}
