/*
 * Decodes Base64 lazily. The first read drains the whole wrapped stream into memory and decodes it
 * once with android.util.Base64 DEFAULT flags. Every later read serves bytes from the decoded
 * array by advancing pos.
 */
package cn.evledex.android.framework.coder;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64解码输入流，首次读取时解码全部输入
 */
class BASE64DecoderStream extends FilterInputStream {
	private byte[] decoded;
	private int pos = 0;

	BASE64DecoderStream(InputStream in) {
		super(in);
	}

	private void decodeAll() throws IOException {
		// Once decoded is set, the source is spent, so later calls return at once.
		if (decoded != null) {
			return;
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			data.write(buf, 0, n);
		}
		try {
			decoded = android.util.Base64.decode(data.toByteArray(), android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Malformed Base64 reaches callers as IOException, the type read declares.
			throw new IOException(e);
		}
	}

	@Override
	public int read() throws IOException {
		decodeAll();
		// Masking keeps bytes in 0..255, so a byte 0xFF returns 255 instead of -1, which would
		// mean end of stream.
		return pos < decoded.length ? decoded[pos++] & 0xff : -1;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		decodeAll();
		if (pos >= decoded.length) {
			return -1;
		}
		int n = Math.min(len, decoded.length - pos);
		System.arraycopy(decoded, pos, b, off, n);
		pos += n;
		return n;
	}
}
