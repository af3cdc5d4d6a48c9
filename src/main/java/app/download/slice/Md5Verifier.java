/*
 * Checks data against an expected MD5 hex string by running files, streams, text or byte arrays
 * through a new MessageDigest and comparing lowercase hex. verifyFile hands off to verifyStream,
 * and verifyText hands off to verifyBytes. Subclasses supply the hex encoding, and create returns
 * the default one, which uses FileNameUtils.bytesToHex. An empty expected hash, a null input or a
 * digest or IO failure gives false rather than an exception.
 */
package app.download.slice;

import android.text.TextUtils;

import sdk.player.common.util.HashVerifier;
import app.util.FileNameUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Verifier extends HashVerifier
{
	@Override
	public abstract String toHexString(byte[] bytes);

	private static final int BUFFER_SIZE = 1024;

	/**
	 * Each call gets a new digest instance, so concurrent verifications never share digest state.
	 */
	private MessageDigest newMd5Digest() throws NoSuchAlgorithmException
	{
		return MessageDigest.getInstance("MD5");
	}

	public static Md5Verifier create()
	{
		return new DefaultMd5Verifier();
	}

	public static class DefaultMd5Verifier extends Md5Verifier
	{
		/**
		 * Private, so code outside Md5Verifier gets this class through create().
		 */
		private DefaultMd5Verifier()
		{
		}

		@Override
		public String toHexString(byte[] bytes)
		{
			return FileNameUtils.bytesToHex(bytes);
		}
	}

	@Override
	public boolean verifyFile(String md5, File file)
	{
		if (TextUtils.isEmpty(md5) || file == null)
		{
			return false;
		}
		try
		{
			return verifyStream(md5, new FileInputStream(file));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean verifyStream(String md5, InputStream stream)
	{
		if (TextUtils.isEmpty(md5) || stream == null)
		{
			return false;
		}
		// The stream is read in 1024-byte chunks; for example, a 2500-byte stream is fed in
		// updates of 1024, 1024 and 452 bytes.
		final byte buffer[] = new byte[BUFFER_SIZE];
		try
		{
			MessageDigest digest = newMd5Digest();
			int numRead;
			while ((numRead = stream.read(buffer)) != -1)
			{
				digest.update(buffer, 0, numRead);
			}
			// Both sides are lowercased, so an uppercase expected hash still matches.
			String checksum = toHexString(digest.digest()).toLowerCase();
			return md5.toLowerCase().equals(checksum);
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The stream is closed here on every path, including the stream that verifyFile
			// opened, so callers cannot read it again afterwards.
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	@Override
	public boolean verifyText(String md5, String text)
	{
		if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(text))
		{
			return false;
		}
		// getBytes uses the platform default charset, so the hash of non-ASCII text depends on
		// that encoding.
		return verifyBytes(md5, text.getBytes());
	}

	@Override
	public boolean verifyBytes(String md5, byte[] data)
	{
		if (TextUtils.isEmpty(md5) || data == null)
		{
			return false;
		}
		try
		{
			MessageDigest digest = newMd5Digest();
			digest.update(data);
			String checksum = toHexString(digest.digest()).toLowerCase();
			return md5.toLowerCase().equals(checksum);
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
