/*
 * Part of the MobileAPI stand-in (see MobileAPI.java): the picture of one generated video frame,
 * kept as 8-bit YUV 4:2:0, and its PNG writer (java.util.zip only, no Android Bitmap).
 */
package com.syvelix.client;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Picture {
	static final int W = 176, H = 144;
	final byte[] y = new byte[W * H], u = new byte[W * H / 4], v = new byte[W * H / 4];

	private static final int[] BACKGROUNDS = { 0x1E4D8C, 0x2E7D32, 0x8E2430, 0x6A1B9A, 0x00695C, 0x9E5A00, 0x37474F };
	// 3x5 glyphs of 0-9 and ':', one bit a pixel, top row first
	private static final int[] GLYPHS = { 0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF, 0x0410 };

	/** What channel ch of device dvrId shows at epochSec: its number, the time of day and a seconds bar. */
	static Picture draw(int dvrId, int ch, long epochSec) {
		int[] rgb = new int[W * H];
		java.util.Arrays.fill(rgb, BACKGROUNDS[(dvrId * 3 + ch) % BACKGROUNDS.length]);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(epochSec * 1000);
		text(rgb, String.valueOf(ch + 1), 8, 8, 6);
		text(rgb, String.format("%02d:%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)), 8, 111, 5);
		int bar = (c.get(Calendar.SECOND) + 1) * W / 60;
		for (int yy = 80; yy < 88; yy++) {
			for (int x = 0; x < bar; x++) {
				rgb[yy * W + x] = 0xE0E0E0;
			}
		}
		Picture p = new Picture();
		for (int yy = 0; yy < H; yy++) {
			for (int x = 0; x < W; x++) {
				int px = rgb[yy * W + x], r = px >> 16 & 255, g = px >> 8 & 255, b = px & 255;
				p.y[yy * W + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				if ((x & 1) == 0 && (yy & 1) == 0) {
					int i = yy / 2 * (W / 2) + x / 2;
					p.u[i] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
					p.v[i] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
				}
			}
		}
		return p;
	}

	private static void text(int[] rgb, String s, int x0, int y0, int scale) {
		for (int k = 0; k < s.length(); k++) {
			char ch = s.charAt(k);
			int g = GLYPHS[ch == ':' ? 10 : ch - '0'];
			for (int bit = 0; bit < 15; bit++) {
				if ((g >> (14 - bit) & 1) == 0) {
					continue;
				}
				int gx = x0 + (k * 4 + bit % 3) * scale, gy = y0 + bit / 3 * scale;
				for (int dy = 0; dy < scale; dy++) {
					for (int dx = 0; dx < scale; dx++) {
						rgb[(gy + dy) * W + gx + dx] = 0xFFFFFF;
					}
				}
			}
		}
	}

	/** Writes the picture as an RGB PNG, creating the parent directories. */
	boolean writePng(String path) {
		byte[] raw = new byte[H * (1 + W * 3)];
		int o = 0;
		for (int yy = 0; yy < H; yy++) {
			raw[o++] = 0; // filter: none
			for (int x = 0; x < W; x++) {
				int i = yy / 2 * (W / 2) + x / 2;
				int c = (y[yy * W + x] & 255) - 16, d = (u[i] & 255) - 128, e = (v[i] & 255) - 128;
				raw[o++] = clip((298 * c + 409 * e + 128) >> 8);
				raw[o++] = clip((298 * c - 100 * d - 208 * e + 128) >> 8);
				raw[o++] = clip((298 * c + 516 * d + 128) >> 8);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		File f = new File(path);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
			try {
				out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
				ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
				DataOutputStream h = new DataOutputStream(ihdr);
				h.writeInt(W);
				h.writeInt(H);
				h.write(new byte[] { 8, 2, 0, 0, 0 }); // 8 bits, RGB
				chunk(out, "IHDR", ihdr.toByteArray());
				chunk(out, "IDAT", z.toByteArray());
				chunk(out, "IEND", new byte[0]);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	private static byte clip(int x) {
		return (byte) (x < 0 ? 0 : x > 255 ? 255 : x);
	}
}
