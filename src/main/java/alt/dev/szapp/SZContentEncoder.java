package alt.dev.szapp;

import alt.dev.szfoundation.SZLog;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/**
	A class that does HTTP content encoding using GZIP when the request's
	Accept-Encoding header allows it.

	@see alt.dev.szapp.SZContext
*/

public final class SZContentEncoder {

/**
	This class doesn't need to be instantiated.
*/

	private SZContentEncoder() {
		return;
	}

/**
	Return transformed data, providing the request accepts GZIP encoding.
	An encoding failure results in returning the untransformed data.

	@see java.util.zip.GZIPOutputStream
*/

	public static byte[] encode(byte data[], SZContext context) {
		if(data == null)
			return "content not available".getBytes();
		else if(context == null)
			throw new IllegalArgumentException("SZContentEncoder.encode: null context.");
		else {
			String key = "Accept-Encoding";
			String value = context.request().getValue(key);

			// Any occurrence of "gzip" counts, including one with q=0 in the header.
			if((value != null) && (value.toLowerCase().indexOf("gzip") >= 0)) {
				// Closing the zip stream ends its Deflater, also when a write throws.
				try(ByteArrayOutputStream stream = new ByteArrayOutputStream(); GZIPOutputStream zip = new GZIPOutputStream(stream)) {
					SZLog.debug("before: " + data.length);
					zip.write(data);
					zip.flush();
					// finish writes the GZIP trailer; without it the output would be truncated for
					// the client.
					zip.finish();
				
					data = stream.toByteArray();
					SZLog.debug("after: " + data.length);
					// The header is set only after compression succeeds, so a failure returns the
					// original bytes with no encoding header.
					context.response().set("Content-encoding", "gzip");
				}
				catch(Exception e) {
					SZLog.warning(e);
				}
			}

			return data;
		}
	}

/**
	Return a content encoded byte array of the string, using the HTML
	character encoding and then GZIP if the request accepts it.

	@see alt.dev.szapp.SZHTMLCoder#encoding()
*/

	public static byte[] encode(String string, SZContext context) {
		if(string == null)
			return "content not available".getBytes();
		else if(context == null)
			throw new IllegalArgumentException("SZContentEncoder.encode: null context.");
		else {
			try {
				byte data[] = string.getBytes(SZHTMLCoder.encoding());

				return encode(data, context);
			}
			catch(Exception e) {
				SZLog.error(e);
				// Any failure, including an unsupported charset from SZHTMLCoder, surfaces as
				// IllegalArgumentException after logging.
				throw new IllegalArgumentException("SZContentEncoder.encode: invalid encoding.");
			}
		}
	}
}
