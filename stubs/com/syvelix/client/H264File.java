/*
 * Part of the MobileAPI stand-in (see MobileAPI.java): the ".264" recordings it writes and plays
 * back. They are H.264 Annex-B elementary streams: Baseline SPS (with VUI timing) and PPS, then an
 * IDR of I_PCM macroblocks carrying the frame's Picture once a second, and P slices of one
 * mb_skip_run in between.
 */
package com.syvelix.client;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

final class H264File {
	private static final int MBS_W = Picture.W / 16, MBS_H = Picture.H / 16, MBS = MBS_W * MBS_H;

	/** Writes one recording; the first frame and every fps-th frame are IDRs. */
	static final class Recorder {
		private final OutputStream out;
		private final int fps;
		private int n, idrs;

		Recorder(String path, int fps) throws IOException {
			File f = new File(path);
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			out = new BufferedOutputStream(new java.io.FileOutputStream(f));
			this.fps = fps;
		}

		void frame(Picture pic) throws IOException {
			int num = n++ % fps;
			if (num == 0) {
				nal(out, 0x67, sps(fps));
				nal(out, 0x68, pps());
				nal(out, 0x65, idr(pic, idrs++ & 0xFF));
			} else {
				Bits b = new Bits();
				b.ue(0); // first_mb_in_slice
				b.ue(5); // P
				b.ue(0); // pps id
				b.u(4, num); // frame_num
				b.u(1, 0); // num_ref_idx_active_override_flag
				b.u(1, 0); // ref_pic_list_modification_flag_l0
				b.u(1, 0); // adaptive_ref_pic_marking_mode_flag
				b.se(0); // slice_qp_delta
				b.ue(1); // deblocking off
				b.ue(MBS); // mb_skip_run: the whole picture repeats
				nal(out, 0x41, b.trailing());
			}
		}

		void close() {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}

	private static byte[] sps(int fps) {
		Bits b = new Bits();
		b.u(8, 66); // Baseline
		b.u(8, 0xC0); // constraint_set0 and 1
		b.u(8, 20); // level 2.0
		b.ue(0); // sps id
		b.ue(0); // log2_max_frame_num - 4
		b.ue(2); // pic_order_cnt_type
		b.ue(1); // max_num_ref_frames
		b.u(1, 0); // gaps
		b.ue(MBS_W - 1);
		b.ue(MBS_H - 1);
		b.u(1, 1); // frame_mbs_only
		b.u(1, 1); // direct_8x8_inference
		b.u(1, 0); // no cropping
		b.u(1, 1); // vui present
		b.u(4, 0); // no aspect ratio, overscan, video signal, chroma location
		b.u(1, 1); // timing info
		b.u(32, 1); // num_units_in_tick
		b.u(32, 2 * fps); // time_scale
		b.u(1, 1); // fixed frame rate
		b.u(5, 0); // no hrd, pic_struct or bitstream restriction
		return b.trailing();
	}

	private static byte[] pps() {
		Bits b = new Bits();
		b.ue(0); // pps id
		b.ue(0); // sps id
		b.u(2, 0); // CAVLC, no bottom_field_pic_order
		b.ue(0); // one slice group
		b.ue(0);
		b.ue(0);
		b.u(3, 0); // no weighted prediction
		b.se(0);
		b.se(0);
		b.se(0);
		b.u(1, 1); // deblocking_filter_control_present
		b.u(2, 0); // no constrained intra, no redundant_pic_cnt
		return b.trailing();
	}

	private static byte[] idr(Picture p, int idrId) {
		Bits b = new Bits();
		b.ue(0); // first_mb_in_slice
		b.ue(7); // I
		b.ue(0); // pps id
		b.u(4, 0); // frame_num
		b.ue(idrId);
		b.u(2, 0); // no_output_of_prior_pics, long_term_reference
		b.se(0); // slice_qp_delta
		b.ue(1); // deblocking off
		for (int mb = 0; mb < MBS; mb++) {
			b.ue(25); // I_PCM
			b.align();
			int mx = mb % MBS_W, my = mb / MBS_W;
			for (int r = 0; r < 16; r++) {
				b.bytes(p.y, (my * 16 + r) * Picture.W + mx * 16, 16);
			}
			for (byte[] c : new byte[][] { p.u, p.v }) {
				for (int r = 0; r < 8; r++) {
					b.bytes(c, (my * 8 + r) * (Picture.W / 2) + mx * 8, 8);
				}
			}
		}
		return b.trailing();
	}

	/** Writes a start code, the NAL header and the payload with emulation-prevention bytes. */
	private static void nal(OutputStream out, int header, byte[] rbsp) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream(rbsp.length + 16);
		o.write(new byte[] { 0, 0, 0, 1, (byte) header });
		int zeros = 0;
		for (byte x : rbsp) {
			if (zeros >= 2 && (x & 255) <= 3) {
				o.write(3);
				zeros = 0;
			}
			o.write(x);
			zeros = x == 0 ? zeros + 1 : 0;
		}
		o.writeTo(out);
	}

	/** The frame index of a recording: frame count, frame rate and where each frame's IDR is. */
	static final class Clip {
		final String path;
		int fps = 25, frames;
		private int log2MaxFrameNum = 4;
		private final ArrayList<long[]> idrs = new ArrayList<long[]>(); // {offset, length}
		private final ArrayList<Integer> frameIdr = new ArrayList<Integer>();

		private Clip(String path) {
			this.path = path;
		}

		/** Null when the file is missing or holds no SPS or no frame. */
		static Clip open(String path) {
			byte[] d;
			try {
				File f = new File(path);
				d = new byte[(int) f.length()];
				FileInputStream in = new FileInputStream(f);
				try {
					int o = 0;
					while (o < d.length) {
						int r = in.read(d, o, d.length - o);
						if (r < 0) {
							return null;
						}
						o += r;
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				return null;
			}
			Clip c = new Clip(path);
			boolean sps = false;
			for (int s = next(d, 0); s < d.length; ) {
				int e = next(d, s);
				int end = e < d.length ? e - 3 : d.length;
				while (end > s && d[end - 1] == 0) {
					end--;
				}
				int type = d[s] & 0x1F;
				try {
					if (type == 7) {
						c.readSps(new Reader(unescape(d, s + 1, end)));
						sps = true;
					} else if ((type == 1 || type == 5) && end > s + 1 && (d[s + 1] & 0x80) != 0) {
						// first_mb_in_slice is 0: a new frame
						if (type == 5) {
							c.idrs.add(new long[] { s + 1, end - s - 1 });
						}
						c.frameIdr.add(c.idrs.size() - 1);
					}
				} catch (RuntimeException ex) {
					return null;
				}
				s = e;
			}
			c.frames = c.frameIdr.size();
			return sps && c.frames > 0 ? c : null;
		}

		private void readSps(Reader r) {
			int profile = r.u(8);
			r.u(16);
			r.ue();
			if (profile != 66) {
				throw new IllegalArgumentException("not Baseline");
			}
			log2MaxFrameNum = r.ue() + 4;
			int poc = r.ue();
			if (poc == 0) {
				r.ue();
			} else if (poc == 1) {
				throw new IllegalArgumentException("poc type 1");
			}
			r.ue();
			r.u(1);
			r.ue();
			r.ue();
			if (r.u(1) == 0) {
				r.u(1);
			}
			r.u(1);
			if (r.u(1) == 1) {
				r.ue();
				r.ue();
				r.ue();
				r.ue();
			}
			if (r.u(1) == 1) {
				if (r.u(1) == 1 && r.u(8) == 255) {
					r.u(32);
				}
				if (r.u(1) == 1) {
					r.u(1);
				}
				if (r.u(1) == 1 && r.u(4) >= 0 && r.u(1) == 1) {
					r.u(24);
				}
				if (r.u(1) == 1) {
					r.ue();
					r.ue();
				}
				if (r.u(1) == 1) {
					long units = r.u(32) & 0xFFFFFFFFL, scale = r.u(32) & 0xFFFFFFFFL;
					if (units > 0 && scale >= 2 * units) {
						fps = (int) (scale / (2 * units));
					}
				}
			}
		}

		/** The picture of a frame, decoded from its IDR; null if that IDR is not I_PCM. */
		Picture picture(int frame) {
			int i = frameIdr.get(frame);
			if (i < 0) {
				return null;
			}
			long[] at = idrs.get(i);
			byte[] d = new byte[(int) at[1]];
			try {
				RandomAccessFile f = new RandomAccessFile(path, "r");
				try {
					f.seek(at[0]);
					f.readFully(d);
				} finally {
					f.close();
				}
				Reader r = new Reader(unescape(d, 0, d.length));
				r.ue();
				r.ue();
				r.ue();
				r.u(log2MaxFrameNum);
				r.ue(); // idr_pic_id
				r.u(2);
				r.se();
				if (r.ue() != 1) {
					r.se();
					r.se();
				}
				Picture p = new Picture();
				for (int mb = 0; mb < MBS; mb++) {
					if (r.ue() != 25) {
						return null;
					}
					r.align();
					int mx = mb % MBS_W, my = mb / MBS_W;
					for (int row = 0; row < 16; row++) {
						r.bytes(p.y, (my * 16 + row) * Picture.W + mx * 16, 16);
					}
					for (byte[] c : new byte[][] { p.u, p.v }) {
						for (int row = 0; row < 8; row++) {
							r.bytes(c, (my * 8 + row) * (Picture.W / 2) + mx * 8, 8);
						}
					}
				}
				return p;
			} catch (IOException e) {
				return null;
			} catch (RuntimeException e) {
				return null;
			}
		}
	}

	/** Index of the first byte after the next 00 00 01 start code at or after from, or d.length. */
	private static int next(byte[] d, int from) {
		for (int i = from; i + 2 < d.length; i++) {
			if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1) {
				return i + 3;
			}
		}
		return d.length;
	}

	private static byte[] unescape(byte[] d, int from, int to) {
		ByteArrayOutputStream o = new ByteArrayOutputStream(to - from);
		int zeros = 0;
		for (int i = from; i < to; i++) {
			if (zeros >= 2 && d[i] == 3) {
				zeros = 0;
				continue;
			}
			o.write(d[i]);
			zeros = d[i] == 0 ? zeros + 1 : 0;
		}
		return o.toByteArray();
	}

	private static final class Bits {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int cur, n;

		void u(int bits, long value) {
			for (int i = bits - 1; i >= 0; i--) {
				cur = cur << 1 | (int) (value >>> i & 1);
				if (++n == 8) {
					out.write(cur);
					cur = 0;
					n = 0;
				}
			}
		}

		void ue(int value) {
			int len = 32 - Integer.numberOfLeadingZeros(value + 1);
			u(len - 1, 0);
			u(len, value + 1);
		}

		void se(int value) {
			ue(value <= 0 ? -2 * value : 2 * value - 1);
		}

		void align() {
			while (n != 0) {
				u(1, 0);
			}
		}

		void bytes(byte[] src, int off, int len) {
			out.write(src, off, len);
		}

		byte[] trailing() {
			u(1, 1);
			align();
			return out.toByteArray();
		}
	}

	private static final class Reader {
		private final byte[] d;
		private int bit;

		Reader(byte[] d) {
			this.d = d;
		}

		int u(int bits) {
			int v = 0;
			for (int i = 0; i < bits; i++, bit++) {
				if (bit >> 3 >= d.length) {
					throw new IllegalArgumentException("short");
				}
				v = v << 1 | (d[bit >> 3] >> (7 - (bit & 7)) & 1);
			}
			return v;
		}

		int ue() {
			int zeros = 0;
			while (u(1) == 0) {
				zeros++;
			}
			return (1 << zeros) - 1 + u(zeros);
		}

		int se() {
			int k = ue();
			return (k & 1) == 1 ? (k + 1) / 2 : -(k / 2);
		}

		void align() {
			bit = (bit + 7) & ~7;
		}

		void bytes(byte[] dst, int off, int len) {
			System.arraycopy(d, bit >> 3, dst, off, len);
			bit += len * 8;
		}
	}
}
