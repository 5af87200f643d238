/*
 * Turns a component descriptor into a fixed 224-byte ASCII record and parses such a record back.
 * Each field sits at a fixed byte offset and is written as hex digits, a decimal digit or
 * space-padded text. write fills a ByteBuffer one field at a time in offset order, so each put
 * must emit exactly its field's width. read first checks the buffer length and the concrete
 * descriptor class, then parses each offset back into a ComponentDescriptor. Several fields are
 * written as fixed constants, such as zero sizes and addresses, a zipped flag of "0" and a CRC
 * check flag of "1", but read parses them from the bytes.
 */
package com.alnolix.tetrapackager.model.componentlevel.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.exception.UnexpectedFormatException;
import com.alnolix.tetrapackager.internal.utils.HexUtils;
import com.alnolix.tetrapackager.model.componentlevel.ComponentType;
import com.alnolix.tetrapackager.model.componentlevel.IComponentDescriptor;
import com.alnolix.tetrapackager.model.componentlevel.IDescriptorBuilder;
import com.alnolix.tetrapackager.utils.DefaultNames;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;

class DescriptorBuilder0101 implements IDescriptorBuilder {
	private static final String VERSION = "0101";
	/**
	 * The last field, the hash, ends at offset 223, so the record is 224 bytes long. Fields that
	 * come out longer than their width would push later fields past the end, and ByteBuffer.put
	 * then throws BufferOverflowException.
	 */
	private static final int LENGTH = 224;

	private static final String ENCODING = "ASCII";

	public DescriptorBuilder0101() {
	}

	@Override
	public byte[] write(IComponentDescriptor desc) {
		// A new ByteBuffer is zero-filled, so bytes no field reaches stay 0.
		ByteBuffer buffer = ByteBuffer.allocate(LENGTH);

		// Only the filename format both pads and truncates, to 15 characters. The application
		// family is padded to 16 but not cut, so it must be at most 16 characters. The unzipped
		// code size uses lowercase hex, and Long.parseLong in read accepts either case.
		try {
			// Generate descriptor

			// 0 -> 3 : Descriptor version
			buffer.put(VERSION.getBytes(ENCODING));
			// 4 -> 7 : id variation
			buffer.put("0000".getBytes(ENCODING));
			// 8 -> 15: card serial number
			buffer.put("        ".getBytes(ENCODING));
			// 16 -> 17: scheme size
			int nbScheme = desc.getSchemesCount();
			// The range 0..255 keeps "%02X" at exactly two digits; for example 10 is written as
			// "0A".
			if ((nbScheme < 0) || (nbScheme > 255)) {
				// TetraPackagerException is thrown here although write declares no exceptions, so
				// it must be unchecked.
				throw new TetraPackagerException("Invalid number of schemes. Must be between " + 0 + " and " + 255 + ".");
			}
			buffer.put(String.format("%02X", nbScheme).getBytes(ENCODING));
			// 18 -> 21: IC number
			buffer.put("0000".getBytes(ENCODING));
			// 22: component type
			// A one-character field, so the identifier must be a single digit.
			buffer.put(Integer.toString(desc.getComponentType().getIdentifier()).getBytes(ENCODING));
			// 23 -> 37: component filename (left aligned)
			buffer.put(String.format("%1$-15.15s", DefaultNames.getComponentFileName(desc)).getBytes(ENCODING));
			// 38 -> 41: application type
			buffer.put(String.format("%04X", desc.getApplicationType()).getBytes(ENCODING));
			// 42-57: application family (left aligned)
			buffer.put(String.format("%1$-16s", desc.getApplicationFamily()).getBytes(ENCODING));
			// 58: zipped flag
			buffer.put("0".getBytes(ENCODING));
			// 59: crc check flag
			buffer.put("1".getBytes(ENCODING));
			// 60 -> 63: crc
			int crcVal = desc.getCrc();
			// "%04X" fills the 4-byte field only for values 0..0xFFFF; for example 0x1A2B is
			// written as "1A2B".
			buffer.put(String.format("%04X", crcVal).getBytes(ENCODING));
			// 64 ->71: unzipped code size
			buffer.put(String.format("%08x", desc.getUnzippedCodeSize()).getBytes(ENCODING));
			// 72 -> 79: zipped code size
			buffer.put("00000000".getBytes(ENCODING));
			// 80 -> 87: data size
			buffer.put("00000000".getBytes(ENCODING));
			// 88 -> 95: code address
			buffer.put("00000000".getBytes(ENCODING));
			// 96 -> 103: data address
			buffer.put("00000000".getBytes(ENCODING));
			// 104 -> 111: share data address
			buffer.put("00000000".getBytes(ENCODING));
			// 112: ciphered code flag
			buffer.put("0".getBytes(ENCODING));
			// 113: ciphered mode
			buffer.put("0".getBytes(ENCODING));
			// 114 -> 115: cipher algo used to cipher the code file
			buffer.put("00".getBytes(ENCODING));
			// 116 -> 117: cipher key index
			buffer.put("00".getBytes(ENCODING));
			// 118 -> 127: reserved
			buffer.put("0000000000".getBytes(ENCODING));
			// 128 -> 159: comment (left aligned)
			buffer.put(String.format("%1$-32s", "").getBytes(ENCODING));
			// 160 -> 223: content hash
			byte[] h = desc.getHash();
			// The hash text must be exactly 64 characters so that it fills offsets 160 to 223.
			buffer.put(HexUtils.toHexString(h).getBytes(ENCODING));

		} catch (UnsupportedEncodingException e) {
			throw new TetraPackagerException("Unable to generate component descriptor", e);
		}

		// This returns the buffer's whole backing array of LENGTH bytes.
		return buffer.array();
	}

	@Override
	public IComponentDescriptor read(byte[] buffer) throws TetraPackagerException {

		// A fresh descriptor is created, and the two-argument read fills it in.
		IComponentDescriptor desc = new ComponentDescriptor();
		read(buffer, desc);
		return desc;
	}

	@Override
	public void read(byte[] buffer, IComponentDescriptor desc) throws TetraPackagerException {
		// The length check comes first so that every fixed offset below falls inside the array.
		if (buffer.length != LENGTH) {
			throw new TetraPackagerException("Invalid descriptor length.");
		}
		// The setters used below belong to ComponentDescriptor, so any other implementation is
		// rejected.
		if (!(desc instanceof ComponentDescriptor)) {
			throw new TetraPackagerException("Invalid component descriptor class.");
		}

		ComponentDescriptor element = (ComponentDescriptor) desc;

		// Read descriptor
		try {
			// 0 -> 3: Descriptor version
			String tmp = new String(buffer, 0, 4, ENCODING);
			// The first four bytes must equal VERSION exactly; the message shows the trimmed value
			// that was found.
			if (tmp.compareTo(VERSION) != 0) {
				throw new UnexpectedFormatException(String.format("Unsupported component descriptor version \"%s\". Expected \"%s\".",
						tmp.trim(), VERSION));
			}

			// 4 -> 7: id variation
			tmp = new String(buffer, 4, 4, ENCODING);
			// Only UnsupportedEncodingException is caught, so non-hex text here and in the later
			// parse calls escapes as NumberFormatException.
			int varId = Integer.parseInt(tmp, 16);
			element.setVarId(varId);

			// 8 -> 15: card serial number
			tmp = new String(buffer, 8, 8);
			// write emits eight spaces here, which trim to empty, so such records take the else
			// branch and get 0.
			tmp = tmp.trim();
			if (tmp.length() > 0) {
				// For example "0012AB34" parses to 0x12AB34.
				long cardSerialNumber = Long.parseLong(tmp, 16);
				element.setCardSerialNumber(cardSerialNumber);
			} else {
				element.setCardSerialNumber(0);
			}

			// 16 -> 17: scheme size
			tmp = new String(buffer, 16, 2, ENCODING);
			// For example "0A" parses to 10, the reverse of "%02X" in write.
			int nbScheme = Integer.parseInt(tmp, 16);
			element.setSchemesCount(nbScheme);

			// 18 -> 21: IC number
			// Not used

			// 22: type of component
			tmp = new String(buffer, 22, 1, ENCODING);
			// This byte is parsed as decimal, matching the single digit written from the type
			// identifier.
			int type = Integer.parseInt(tmp);
			element.setComponentType(ComponentType.getTypeByValue(type));

			// 23 -> 37: component filename
			tmp = (new String(buffer, 23, 15, ENCODING)).trim();
			// The name is the text before the first dot, so "ABC.XYZ" gives "ABC". A name with no
			// dot is rejected.
			int firstDotPos = tmp.indexOf('.');
			if (firstDotPos < 0) {
				throw new UnexpectedFormatException("Invalid component name.");
			}
			tmp = tmp.substring(0, firstDotPos);
			element.setComponentName(tmp);

			// 38 -> 41: application type
			tmp = new String(buffer, 38, 4, ENCODING);
			int appliType = Integer.parseInt(tmp, 16);
			element.setApplicationType(appliType);

			// 42-57: application family
			tmp = new String(buffer, 42, 16, ENCODING);
			// trim removes the padding that write's %-16s format added.
			tmp = tmp.trim();
			element.setApplicationFamily(tmp);

			// 58: zipped flag
			tmp = new String(buffer, 58, 1, ENCODING);
			// The flag byte must be exactly "1" or "0"; any other byte fails the read, and the
			// same holds for the CRC check and ciphered code flags.
			if (tmp.equals("1")) {
				element.setZippedFlag(true);
			} else if (tmp.equals("0")) {
				element.setZippedFlag(false);
			} else {
				throw new UnexpectedFormatException("Invalid component zip flag.");
			}

			// 59: CRC Check flag
			tmp = new String(buffer, 59, 1, ENCODING);
			if (tmp.equals("1")) {
				element.setCrcCheckFlag(true);
			} else if (tmp.equals("0")) {
				element.setCrcCheckFlag(false);
			} else {
				throw new UnexpectedFormatException("Invalid component crc check flag.");
			}

			// 60 -> 63: CRC
			tmp = new String(buffer, 60, 4, ENCODING);
			// Four hex digits give a CRC from 0 to 0xFFFF.
			int crc = Integer.parseInt(tmp, 16);
			element.setCrc(crc);

			// 64 -> 71: unzipped code size
			tmp = new String(buffer, 64, 8, ENCODING);
			long codeSize = Long.parseLong(tmp, 16);
			element.setUnzippedCodeSize(codeSize);

			// 72 -> 79: zipped code size
			tmp = new String(buffer, 72, 8, ENCODING);
			// write always emits eight zeros here, and likewise for the data size and both
			// addresses, so its own records read back as 0.
			long zCodeSize = Long.parseLong(tmp, 16);
			element.setZippedCodeSize(zCodeSize);

			// 80 -> 87: data size
			tmp = new String(buffer, 80, 8, ENCODING);
			long dataSize = Long.parseLong(tmp, 16);
			element.setDataSize(dataSize);

			// 88 -> 95: code address
			tmp = new String(buffer, 88, 8, ENCODING);
			long codeAddress = Long.parseLong(tmp, 16);
			element.setCodeAddress(codeAddress);

			// 96 -> 103: data address
			tmp = new String(buffer, 96, 8, ENCODING);
			long dataAddress = Long.parseLong(tmp, 16);
			element.setDataAddress(dataAddress);

			// 104 -> 111: share data address
			// no use

			// 112: ciphered code flag
			tmp = new String(buffer, 112, 1, ENCODING);
			// The ciphered mode at offset 113 is skipped; the next read is at offset 114.
			if (tmp.equals("1")) {
				element.setCipheredCodeFlag(true);
			} else if (tmp.equals("0")) {
				element.setCipheredCodeFlag(false);
			} else {
				throw new UnexpectedFormatException("Invalid component ciphered code flag.");
			}

			// 114 -> 115: cipher algo
			tmp = new String(buffer, 114, 2, ENCODING);
			// Two hex digits give values 0..255, which always fit in a short.
			short cipheredAlgo = Short.parseShort(tmp, 16);
			element.setCipheredAlgo(cipheredAlgo);

			// 116 -> 117: cipher key index
			tmp = new String(buffer, 116, 2, ENCODING);
			short cipherKeyIndex = Short.parseShort(tmp, 16);
			element.setCipheredKeyIndex(cipherKeyIndex);

			// 128 -> 159: component comment
			tmp = new String(buffer, 128, 32, ENCODING);
			// write emits 32 spaces, so its own records yield an empty comment.
			tmp = tmp.trim();
			element.setComment(tmp);

			// 160 -> 223: content hash
			byte[] hash = Arrays.copyOfRange(buffer, 160, 224);
			// The 64 ASCII hex characters are decoded back into the hash bytes.
			element.setHash(HexUtils.fromHexString(new String(hash, ENCODING)));

		} catch (UnsupportedEncodingException e) {
			throw new TetraPackagerException("Unable to read component descriptor", e);
		}
	}

	@Override
	public String getVersion() {
		// The factory matches requested version strings against this value.
		return VERSION;
	}

	@Override
	public int getLength() {
		return LENGTH;
	}
}
