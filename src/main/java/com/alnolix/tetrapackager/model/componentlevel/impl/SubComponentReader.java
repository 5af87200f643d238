/*
 * Reads one sub-component of a package from an open file stream, using a visitor. `read` picks a
 * `TrustedSubComponent` when the filename extension maps to a `TrustedComponentType`, and a
 * `FileSubComponent` otherwise, then hands itself to the element's `accept`. For a trusted
 * element, the visit reads a fixed 160-byte ASCII descriptor. It then either parses ESSP TLV
 * content or skips the code bytes, lets `CertificateReader` read the signatures that follow, and
 * finally rewinds the stream to where it began. The `stream` field is shared by every visit
 * method, so visits only make sense after `read` has set it.
 */
package com.alnolix.tetrapackager.model.componentlevel.impl;

import com.alnolix.tetrapackager.exception.NotAvailableException;
import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.exception.UnexpectedFormatException;
import com.alnolix.tetrapackager.model.PackageElementEntry;
import com.alnolix.tetrapackager.model.Version;
import com.alnolix.tetrapackager.model.certificate.impl.CertificateReader;
import com.alnolix.tetrapackager.model.componentlevel.ISubComponent;
import com.alnolix.tetrapackager.model.componentlevel.TrustedComponentType;
import com.alnolix.tetrapackager.utils.impl.TetraPackagerUtils;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SubComponentReader extends AbstractComponentVisitor {
    
    /**
     * Byte size of the descriptor header; the last parsed field, the hash, ends exactly at this
     * offset.
     */
    private static final int TRUSTED_COMPONENT_DESCRIPTOR_LENGTH = 160;
    private static final String TRUSTED_COMPONENT_DESCRIPTOR_VERSION_0101 = "0101";
    private static final String TRUSTED_COMPONENT_HEADER_ENCODING = "ASCII";
    
    /**
     * Set by `read` and consumed by every visit method from its current position, so the visits
     * depend on the order in which they run.
     */
    protected FileInputStream stream;
    
    /**
     * The stream must be positioned at the start of this entry's bytes. For trusted entries the
     * position is restored after a successful visit, so the caller sees it unchanged; file entries
     * are not read at all.
     */
    public ISubComponent read(FileInputStream stream, PackageElementEntry entry) throws TetraPackagerException {
        this.stream = stream;
        
        // Dispatch reading among implementations
        ISubComponent subComponent = null;
        // The element class is chosen purely by extension; any name whose extension has no trusted
        // type becomes a plain file sub-component.
        TrustedComponentType type = getTrustedComponentType(entry.getFilename());
        if (type != null) {
            subComponent = new TrustedSubComponent(entry);
        } else {
            subComponent = new FileSubComponent(entry);
        }
        
        // Double dispatch: `accept` calls back into the `visit` overload that matches the concrete
        // element class.
        subComponent.accept(this);
        
        return subComponent;
    }

    /**
     * Takes everything after the first dot, so "a.b.c" is looked up as "b.c" and "name." as an
     * empty extension. A name with no dot returns null, which `read` treats as a plain file.
     */
    protected TrustedComponentType getTrustedComponentType(String filename) {
        int index = filename.indexOf('.');
        if (index >= 0 && index < filename.length()) {
            String fileExtension = filename.substring(index + 1); // Exclude the dot character
            return TrustedComponentType.getTypeByExtension(fileExtension);
        }
        
        return null;
    }
    
    /**
     * The type is derived again from the filename. An extension with no trusted type ends in
     * `UnexpectedFormatException` rather than a null descriptor type.
     */
    public void visit(TrustedSubComponent element) throws TetraPackagerException {
        TrustedComponentType type = getTrustedComponentType(element.getEntry().getFilename());
        if (type != null) {
            try {
                // Keep the file position for later
                long position = stream.getChannel().position();
                
                // Read the descriptor
                TrustedComponentDescriptor descriptor = new TrustedComponentDescriptor();
                descriptor.setType(type);
                element.setDescriptor(descriptor);
                // The descriptor is attached before this call so the inherited traversal finds it;
                // the size fields read just below are only filled once it returns.
                super.visit(element); // Will visit the descriptor
                                
                // Get the expected size
                long codeSize = 0;
                // The zip flag decides which header size covers the code bytes. For example, a
                // zipped component with zipped size 0x1000 means 4096 bytes lie between the header
                // and the signatures.
                if (descriptor.getZippedFlag() == true) {
                    codeSize = descriptor.getZippedCodeSize();
                } else {
                    codeSize = descriptor.getUnzippedCodeSize();
                }

                // Read ESSP content or skip the data, then read the signatures:

				if (type == TrustedComponentType.ESSP) {
					element.setContent(new ESSPContent(codeSize));
					element.getContent().accept(this);
				} else {
					// Non-ESSP code is not parsed; skipping it leaves the stream at the signature
					// block for `CertificateReader`.
					stream.skip(codeSize);
				}

				// Every trusted type except ESSP and NestedScheme is read with dual signatures.
				boolean dualSignature = (type != TrustedComponentType.ESSP && type != TrustedComponentType.NestedScheme);
				CertificateReader certReader = new CertificateReader(dualSignature);
				certReader.read(element, stream);
				
                // Restore the file position
                stream.getChannel().position(position);
            } catch (IOException e) {
                // Any I/O failure during the descriptor, skip or signatures is reported as a
                // truncated trusted component.
                throw new TetraPackagerException("Unexpected end of trusted sub component.", e);
            }
 
        } else {
            throw new UnexpectedFormatException(String.format("Unknown trusted sub component type %s.", element.getEntry().getFilename()));
        }
    }

	/**
	 * Parses a TLV sequence until `read` reaches the declared size. `read` counts the tag and
	 * length bytes as well as the data. A zero or negative length is a record with no data, and
	 * the loop moves to the next tag. A length larger than what remains is rejected: with size 20
	 * and 12 bytes already read, a length of 9 fails because only 8 remain.
	 */
	public void visit(ESSPContent element) throws TetraPackagerException {
		long read = 0;
		byte[] tag = new byte[ESSPContent.TLV_TAG_LENGTH];
		byte[] lengthBuffer = new byte[ESSPContent.TLV_LEN_LENGTH];
		// Filled by ESP5 records and copied into an int array once the loop ends.
		List<Integer> appProviderIds = new LinkedList<Integer>();
		// readFully throws EOFException when the file ends before the declared size.
		DataInputStream input = new DataInputStream(stream);
		
		try {
			while (read < element.getSize()) {
				input.readFully(tag);
				input.readFully(lengthBuffer);
				read += tag.length + lengthBuffer.length;
				ByteBuffer lengthRow = ByteBuffer.wrap(lengthBuffer);
				// The length field is little-endian, so the bytes 10 00 00 00 give 16.
				lengthRow.order(ByteOrder.LITTLE_ENDIAN);
				int length = lengthRow.getInt();
				
				if (length <= 0) {
					continue;
				}
				
				if (length > element.getSize() - read) {
					throw new UnexpectedFormatException("Invalid ESSP content.");
				}
				
				byte[] data = new byte[length];
				input.readFully(data);
				read += length;
				
				// The version record is only validated, never stored: it must be exactly 4
				// characters starting with `VERSION_ROOT`.
				if (Arrays.equals(ESSPContent.TAG_ESP1, tag)) {
					String version = new String(data, TRUSTED_COMPONENT_HEADER_ENCODING);
					if (version.length() != 4 || !version.startsWith(ESSPContent.VERSION_ROOT)) {
						throw new UnexpectedFormatException(String.format("Invalid ESSP version \"%s\".", version.trim()));
					}
					continue;
				}
				
				if (Arrays.equals(ESSPContent.TAG_ESP2, tag)) {
					// The name is expected as "country;owner,label". For example, "XX;Own,Lab"
					// sets country XX, owner Own and label Lab. Any other shape sets only the ESSP
					// name.
					String esspName = new String(data, TRUSTED_COMPONENT_HEADER_ENCODING).trim();
					element.setESSPName(esspName);
					String[] countryOwner = esspName.split(";");
					if (countryOwner.length == 2) {
						element.setCountry(countryOwner[0].trim());
						String[] ownerLabel = countryOwner[1].split(",");
						if (ownerLabel.length == 2) {
							element.setOwner(ownerLabel[0].trim());
							element.setEstateLabel(ownerLabel[1].trim());
						}
					}
					continue;
				}
				
				if (Arrays.equals(ESSPContent.TAG_ESP3, tag)) {
					// The estate owner ID comes from BCD at the start of the data; fewer than 4
					// bytes is a format error.
					if (length < 4) {
						throw new UnexpectedFormatException("Invalid ESSP content.");
					}
					element.setEstateOwnerID((int)TetraPackagerUtils.fromBCD(data, 0, 3));
					continue;
				}
				
				if (Arrays.equals(ESSPContent.TAG_ESP4, tag)) {
					if (length < 4) {
						throw new UnexpectedFormatException("Invalid ESSP content.");
					}
					element.setIngenicoCorporateID((int)TetraPackagerUtils.fromBCD(data, 0, 3));
					continue;
				}
				
				// An ESP5 record holds one or more 4-byte BCD IDs. A 4-byte record gives one ID;
				// longer records must be a multiple of 4, so 12 bytes yield IDs from offsets 0, 4
				// and 8.
				if (Arrays.equals(ESSPContent.TAG_ESP5, tag)) {
					if (length < 4) {
						throw new UnexpectedFormatException("Invalid ESSP content.");
					}
					if (length > 4) {
						if (length % 4 != 0) {
							throw new UnexpectedFormatException("Invalid ESSP content.");						
						}
						int nbElements = length / 4;
						for (int i = 0 ; i < nbElements ; ++i) {
							appProviderIds.add((int)TetraPackagerUtils.fromBCD(data, i*4, i*4 + 3));
						}
					} else {
						appProviderIds.add((int)TetraPackagerUtils.fromBCD(data, 0, 3));
					}
					continue;
				}
				
				if (Arrays.equals(ESSPContent.TAG_ESP6, tag)) {
					String comment = new String(data, TRUSTED_COMPONENT_HEADER_ENCODING);
					element.setComment(comment.trim());
					continue;
				}
								
				// An unrecognised tag ends the parse, and the IDs gathered so far are still stored
				// below.
				break;
			}
			
			// With no ESP5 records this stores an empty array, never null.
			int[] appProviderIdsUnboxed = new int[appProviderIds.size()];
			int i = 0;
			for (Integer id : appProviderIds)
				appProviderIdsUnboxed[i++] = id;
			element.setApplicationProviderIDs(appProviderIdsUnboxed);
		} catch (TetraPackagerException e) {
            // Format errors raised in the loop are wrapped again, so callers receive a plain
            // `TetraPackagerException` whose cause is the `UnexpectedFormatException`.
            throw new TetraPackagerException("Invalid ESSP content", e);			
		} catch (IOException e) {
            throw new TetraPackagerException("Unexpected end of ESSP content.", e);
        }

    }

    /**
     * Plain files carry no header to parse, and the stream is left untouched.
     */
    public void visit(FileSubComponent element) throws TetraPackagerException {
        // Nothing to do
    }
    
    /**
     * Descriptor layout, all ASCII except the hash: bytes 0-3 hold the version "0101", byte 4 a
     * single type digit, 5-9 the decimal ID, and 10-15 the version text. Byte 16 holds the zip
     * flag, and bytes 17-23 are not read. Bytes 24-63 are five 8-digit hex fields, 64-95 the name,
     * and 96-159 a 64-byte raw hash.
     */
    public void visit(TrustedComponentDescriptor element) throws TetraPackagerException {
        try {
            byte[] header = new byte[TRUSTED_COMPONENT_DESCRIPTOR_LENGTH];
            stream.read(header);
            
            // Check version
            String descriptorVersion = new String(header, 0, 4, TRUSTED_COMPONENT_HEADER_ENCODING);
            if (descriptorVersion.compareTo(TRUSTED_COMPONENT_DESCRIPTOR_VERSION_0101) != 0) {
                throw new UnexpectedFormatException(String.format("Unsupported trusted component version \"%s\". Expected \"%s\".", descriptorVersion.trim(), TRUSTED_COMPONENT_DESCRIPTOR_VERSION_0101));            
            }
            
            // Parse descriptor
            int typeValue = Integer.parseInt(new String(header, 4, 1, TRUSTED_COMPONENT_HEADER_ENCODING));
            element.setId(Integer.parseInt(new String(header, 5, 5, TRUSTED_COMPONENT_HEADER_ENCODING)));
            element.setVersion(new Version(new String(header, 10, 6, TRUSTED_COMPONENT_HEADER_ENCODING)));
            
            // Seek for the zipped flag
            String zippedFlagStr = new String(header, 16, 1, TRUSTED_COMPONENT_HEADER_ENCODING);
            if (zippedFlagStr.equals("1"))
                element.setZippedFlag(true);
            else if (zippedFlagStr.equals("0"))
                element.setZippedFlag(false);
            else
                throw new UnexpectedFormatException("Invalid trusted component zip flag.");
            
            // The sizes and addresses are hexadecimal, so "00001000" parses to 4096.
            element.setUnzippedCodeSize(Long.parseLong(new String(header, 24, 8, TRUSTED_COMPONENT_HEADER_ENCODING), 16));
            element.setZippedCodeSize(Long.parseLong(new String(header, 32, 8, TRUSTED_COMPONENT_HEADER_ENCODING), 16));
            element.setDataSize(Long.parseLong(new String(header, 40, 8, TRUSTED_COMPONENT_HEADER_ENCODING), 16));
            element.setCodeAddress(Long.parseLong(new String(header, 48, 8, TRUSTED_COMPONENT_HEADER_ENCODING), 16));
            element.setDataAddress(Long.parseLong(new String(header, 56, 8, TRUSTED_COMPONENT_HEADER_ENCODING), 16));
            element.setFriendlyName(new String(header, 64, 32, TRUSTED_COMPONENT_HEADER_ENCODING).trim());
            element.setHash(Arrays.copyOfRange(header, 96, 160));

            // The type digit is checked only after parsing, so the error can name the component.
            // The expected value comes from the file extension, not from the header.
            if (typeValue != element.getType().getType()) {
                throw new UnexpectedFormatException(String.format("Invalid trusted component type %d for %s. Expected %d.", typeValue, element.getFriendlyName(), element.getType().getType()));
            }
        } catch (IOException e) {
            throw new TetraPackagerException("Cannot read component descriptor.", e);
        } catch (NumberFormatException e) {
            // Non-numeric text in the type, ID, or size and address fields becomes a format error
            // rather than a runtime exception.
            throw new UnexpectedFormatException("Invalid component descriptor.", e);
        }
    }
    
    public void visit(FileComponent element) throws TetraPackagerException {
        // Nothing to do
    }
 
    /**
     * Whole components and their descriptors are not read at sub-component level, so these visits
     * always throw `NotAvailableException`.
     */
    public void visit(Component element) throws TetraPackagerException {
        throw new NotAvailableException("Unable to read a component from this sub-component");
    }
    
    public void visit(ComponentDescriptor element) throws TetraPackagerException {
        throw new NotAvailableException("Unable to read a component descriptor from this sub-component");
    }
}
