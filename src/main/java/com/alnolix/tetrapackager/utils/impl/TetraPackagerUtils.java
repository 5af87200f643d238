package com.alnolix.tetrapackager.utils.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.exception.UnexpectedFormatException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystems;
import java.util.Map;
import java.util.Properties;

/**
 * Some java helper methods to extract content from File, InputStream, ...
 */
public final class TetraPackagerUtils {

	/**
	 * The '.' char as a String, used in the following method.
	 */
	private static final String EXTENSION_SEPARATOR = ".";
	
	/**
	 * OS name tag.
	 */
	private static final String WIN_OS_NAME_TAG = "win";
	
	/**
	 * True when running on the Windows OS.
	 */
	private static final boolean IS_WINDOWS = checkIsWinOs();
	
	/**
	 * Define the set of authorized characters in a component name.
	 */
	private static final String COMPONENT_AUTHORIZED_CHARS = "[\\p{Alnum}_-]+";
	
	/**
	 * Define the set of authorized characters in a path inside the archive.
	 */
	private static final String ARCHIVE_AUTHORIZED_CHARS = "[\\x20-\\x7E]+";
	
	/**
	 * Extract the extension from a raw filepath
	 * @param filePath string including the filename with an extension
	 * @return the file extension
	 */
	public static String getExtension(String filePath) {
				
		// Without a dot, lastIndexOf gives -1 and the whole string is returned. For example,
		// "a.tar.gz" gives "gz", "README" gives "README", and "dir.x/file" gives "x/file".
		int posLastExtSeparator = filePath.lastIndexOf(EXTENSION_SEPARATOR);
		return filePath.substring(posLastExtSeparator+1);
	}

	/**
	 * Check if we are running on the Windows OS.
	 * @return true if we are running on the Windows OS
	 */
	public static boolean isWindows() {
		// Computed once from os.name when the class loads.
		return IS_WINDOWS;
	}

	/**
	 * Check if we are running on the Windows OS.
	 * @return true if we are running on the Windows OS
	 */
	private static boolean checkIsWinOs() {
		String osName = System.getProperty("os.name");
		// The match is a case-insensitive substring test; for example, "Windows 10" matches.
		if (osName.toLowerCase().indexOf(WIN_OS_NAME_TAG) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * @return the set of characters authorized in a component name.
	 */
	public static String getComponentAuthorizedChars() {
		// Letters, digits, underscore and hyphen only, with at least one character.
		return COMPONENT_AUTHORIZED_CHARS;
	}
	
	/**
	 * @return the set of characters authorized in a path with the package archive.
	 */
	public static String getArchiveAuthorizedChars() {
		// Meant for String.matches: every character must be in the range 0x20 to 0x7E, and the
		// path must not be empty.
		return ARCHIVE_AUTHORIZED_CHARS;
	}
	
	/**
	 * Helper method to copy an InputStream to an OutputStream.
	 * @param os an output stream
	 * @param is an input stream
	 * @param size the number of bytes to read from the input stream
	 * @throws IOException if an error occur reading the input stream, or writing the output stream
	 */
	public static void copyContent(OutputStream os, InputStream is, long size) throws IOException {
		int blockSize = 16384;
		// The buffer never exceeds size. With size 0, blockSize is 0 and the loop below stops
		// after a zero-length read that consumes nothing.
		if (blockSize > size) {
			blockSize = (int) size;
		}
		byte[] buffer = new byte[blockSize]; // Up to 16Ko buffer size.
		
		// Copy 'size' bytes from the InputStream to the OutputStream.
		int accum = 0;
		int n = 0;
		
		// The read happens before the blockSize check. The loop stops at end of stream, or once
		// the last block has shrunk blockSize to 0. For example, with size 20000 and full reads:
		// 16384 bytes are copied, blockSize becomes 3616, then after 20000 bytes blockSize becomes
		// 0. A short stream ends the copy early without error.
		while (((n = is.read(buffer, 0, blockSize)) > -1) && (blockSize > 0)) {
			accum += n;
			os.write(buffer, 0, n);
			/* To avoid reading one byte too much from the INPUT STREAM in the
			 * case where blockSize is too big for the last block.
			 */
			if ((accum + blockSize) > size) {
				blockSize = (int) (size - accum);
			}
		}
	}
	

	/**
	 * Extract a file from an input stream.
	 * @param outputFile name and path of the file to be created
	 * @param defaultName if the outputFile is a directory this name is used
	 * @param is an input stream
	 * @param size the number of bytes to read from the input stream
	 * @throws IOException
	 */
	public static void extractFileStream(File outputFile, String defaultName, InputStream is, long size) throws IOException {

		// A directory argument is replaced by defaultName inside it.
		try (FileOutputStream os = new FileOutputStream(getOutputFile(outputFile, defaultName))) {
			TetraPackagerUtils.copyContent(os, is, size);
		}
	}

	/**
	 * Extract a file from a file stream.
	 * @param outputFile name and path of the file to be created
	 * @param defaultName if the outputFile is a directory this name is used
	 * @param is an input stream
	 * @param size the number of bytes to read from the input stream
	 * @throws IOException
	 */
	public static void extractFile(File outputFile, String defaultName, FileInputStream is, long size) throws IOException {

		// The channel position is restored afterwards, so the caller's stream is back where it was
		// before the extraction.
		long position = is.getChannel().position();
		TetraPackagerUtils.extractFileStream(outputFile, defaultName, is, size);
		is.getChannel().position(position);
	}
	
	/**
	 * Create a file containing the contents of a collection of data.
	 * @param outputFile the path and name of the file which contains the data
	 * @param defaultName used if the outputFile is a directory
	 * @param content a property collection
	 * @param comment the file comment describing its role
	 */
	public static void writeProperties(
		File outputFile, String defaultName, Map<String, String> content, String comment) throws IOException {
		Properties properties = new Properties();
		properties.putAll(content);
		
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(getOutputFile(outputFile, defaultName));
			// Properties.store also writes a timestamp comment line, so the output differs between
			// runs even with identical content.
			properties.store(os, comment);
		} finally {
			if (os != null) {
				os.close();
			}
		}
	}

	/**
	 * Computes the outputFile depending on whether it is a directory or not. If it is not a 
	 * directory we return outputFile, if it is a directory we return
	 * outputFile + filename of default given as parameter in order to create a file inside the
	 * given directory.
	 * @param outputFile the raw file represented by the stream
	 * @param defaultName the name of the file
	 */
	public static File getOutputFile(File outputFile, String defaultName) {

		File output = outputFile;
		// Only the last name element of defaultName is kept; for example, "a/b.txt" becomes
		// "b.txt".
		String filename = FileSystems.getDefault().getPath(defaultName).getFileName().toString();
		// A path that does not exist, or is not a directory, is used as the file itself.
		if (outputFile.isDirectory()) {
			output = new File(outputFile, filename);
		}
		return output;
	}
	
	/**
	 * Convert a BCD value to an Integer.
	 * @param buffer buffer containing a BCD value
	 * @param begin starting index of the BCD value
	 * @param end ending index of the BCD value
	 * @return the equivalent integer value
	 * @throws UnexpectedFormatException if the buffer does not contain a BCD value
	 */
	public static long fromBCD(byte[] buffer, int begin, int end) throws UnexpectedFormatException {

		long result = 0;
		long pow = 1;
		// Both indices are inclusive. The last byte holds the least significant digits and the
		// high nibble is the more significant digit, so the bytes 0x12 and 0x34 give 1234.
		for (int i = end; i >= begin; i--) {

			long tmp = buffer[i];
			long low = (tmp & 0x0F);
			long high = ((tmp & 0xF0) >> 4);
			// A nibble above 9 is not a decimal digit. The masks also ignore the sign extension of
			// negative bytes.
			if ((low > 9) || (high > 9)) {
				throw new UnexpectedFormatException("Invalid BCD format.");
			}

			result += (low * pow);
			pow *= 10;
			result += (high * pow);
			pow *= 10;
		}

		return result;
	}
	
	/**
	 * Throw an exception if the parameter is null, else returns the parameter. Syntax sugar used to chain function calls.
	 * @param param the parameter to be checked
	 * @param message the management message to be displayed on the exception
	 * @return the parameter it the parameter is not null
	 * @throws TetraPackagerException if the parameter is null
	 */
	public static <T> T checkNull(T param, String message) throws TetraPackagerException {
		// Returning the argument lets the check be used inline in a chain of calls.
		if (param == null) throw new TetraPackagerException(message);
		return param;
	}


}
