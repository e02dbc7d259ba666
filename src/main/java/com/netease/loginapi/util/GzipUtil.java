/*
 * Streams data through gzip in 1024-byte chunks. compress adapts gzipCompress to StreamCompressor
 * and logs failures instead of throwing, and gzipDecompress reverses the process.
 */
package com.netease.loginapi.util;

import android.os.Build;

import com.netease.urs.android.http.StreamCompressor;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil implements StreamCompressor {
	private static final int	BUFFER_SIZE	= 1024;

	@Override
	public void compress(InputStream in, OutputStream out) {
		try {
			gzipCompress(in, out);
		} catch (Exception e) {
			Trace.p(getClass(), "GZip failed.. %s", Trace.strackTrace(e));
		}
	}

	/**
	 * GZip Compress
	 */
	public static void gzipCompress(InputStream in, OutputStream out) throws Exception {
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		byte[] bufferBytes = new byte[BUFFER_SIZE];

		int count = 0;
		while ((count = in.read(bufferBytes, 0, BUFFER_SIZE)) != -1) {
			gzip.write(bufferBytes, 0, count);
		}

		// API 19 上不提前调用 finish()
		if (Build.VERSION.SDK_INT != 19) {
			gzip.finish();
			gzip.flush();
		}

		gzip.close();
	}

	/**
	 * GZip Decompress
	 */
	public static void gzipDecompress(InputStream in, OutputStream out) throws Exception {
		GZIPInputStream gzip = new GZIPInputStream(in);
		byte[] bufferBytes = new byte[BUFFER_SIZE];
		int count;
		while ((count = gzip.read(bufferBytes, 0, BUFFER_SIZE)) != -1) {
			out.write(bufferBytes, 0, count);
		}
		// Closing the gzip stream also closes in; out is left open.
		gzip.close();
	}
}
