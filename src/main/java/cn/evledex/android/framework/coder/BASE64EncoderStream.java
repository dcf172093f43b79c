/*
 * Collects all written bytes in memory and writes nothing downstream until the first close. Close
 * Base64-encodes everything with android.util.Base64 DEFAULT flags, writes it to the wrapped
 * stream and closes that stream.
 */
package cn.evledex.android.framework.coder;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64编码输出流，关闭时写出全部编码结果
 */
class BASE64EncoderStream extends FilterOutputStream {
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private boolean closed = false;

	BASE64EncoderStream(OutputStream out) {
		super(out);
	}

	@Override
	public void write(int b) throws IOException {
		buffer.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		buffer.write(b, off, len);
	}

	@Override
	public void close() throws IOException {
		// A second close returns here, so the encoded output is written only once.
		if (closed) {
			return;
		}
		closed = true;
		out.write(android.util.Base64.encode(buffer.toByteArray(), android.util.Base64.DEFAULT));
		out.close();
	}
}
