package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Implementation of the deflate content encoding: compresses and
 * decompresses byte arrays.
 */
final class DeflateCodec
{

	/**
	 * Returns the canonical encoding name for this implementation,
	 * which is&nbsp;{@code "deflate"}.
	 *
	 * @return the encoding name
	 */
	public static String getEncodingName()
	{
		return "deflate";
	}

	/**
	 * Compress the byte array with the {@code deflate}
	 * compression algorithm.
	 * <p/>
	 * <br/>
	 *
	 * @param in The data to compress
	 * @return The <code>byte</code>[] that contains the compressed data.
	 * @throws IOException
	 */
	public static byte[] compress(final byte[] in)
		throws IOException
		{
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DeflaterOutputStream os = null;
		try
		{
			// DeflaterOutputStream writes zlib-wrapped deflate (header and checksum), which is the
			// format decompress expects.
			os = new DeflaterOutputStream(bos);
			os.write(in);
			// Closing finishes the deflate stream; reading bos before this would miss the final
			// compressed bytes.
			os.close();
			bos.close();
			return bos.toByteArray();
		} finally
		{

			// Repeats the close already done on success; closing these streams a second time has
			// no further effect.
			os.close();
			bos.close();

		}

		}


	/**
	 * Decompress the byte array with the {@code deflate}
	 * compression algorithm.
	 * <p/>
	 * <br/>
	 *
	 * @param in The data to decompress
	 * @return The <code>byte</code>[] that contains the decompressed data.
	 * @throws IOException
	 */
	public static byte[] decompress(final byte[] in)
		throws IOException
		{
		final ByteArrayInputStream bis = new ByteArrayInputStream(in);
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InflaterInputStream is = null;
		try
		{
			is = new InflaterInputStream(bis);
			// Reads in 512-byte chunks because the output can be much larger than the input.
			byte[] buffer = new byte[512];
			int len = 0;
			do
			{
				// read returns -1 at end of stream and can return 0, so the loop continues until
				// it gets a negative value. Truncated input throws EOFException.
				len = is.read(buffer);
				if (len > 0)
				{
					bos.write(buffer, 0, len);
				}
			} while (len >= 0);
			return bos.toByteArray();
		} finally
		{
			is.close();
			bos.close();
		}


		}

}
