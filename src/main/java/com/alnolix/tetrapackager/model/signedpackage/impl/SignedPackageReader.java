/*
 * Reads a signed package from a tar stream by visiting its parts. The signed package visit walks
 * the tar entries: it turns the signature entry into a descriptor and certificate, and hands the
 * package entry to a package reader, optionally extracting it first. read() stores the stream,
 * options and an optional parameters collector in fields that every visit shares, so the visits
 * work only inside read(), which clears those fields afterwards. When a parameters file is
 * requested, the descriptor and a single component descriptor are gathered and written out at the
 * end.
 */
package com.alnolix.tetrapackager.model.signedpackage.impl;

import com.alnolix.tetrapackager.PackageLevel;
import com.alnolix.tetrapackager.ReadOptions;
import com.alnolix.tetrapackager.WriteOptions;
import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.exception.UnexpectedFormatException;
import com.alnolix.tetrapackager.model.PackageElementEntry;
import com.alnolix.tetrapackager.model.Version;
import com.alnolix.tetrapackager.model.certificate.impl.CertificateReader;
import com.alnolix.tetrapackager.model.componentlevel.IComponent;
import com.alnolix.tetrapackager.model.componentlevel.IComponentDescriptor;
import com.alnolix.tetrapackager.model.packagelevel.IPackage;
import com.alnolix.tetrapackager.model.packagelevel.impl.PackageReader;
import com.alnolix.tetrapackager.model.signedpackage.ISignedPackage;
import com.alnolix.tetrapackager.model.signedpackage.PackageType;
import com.alnolix.tetrapackager.utils.DefaultNames;
import com.alnolix.tetrapackager.utils.impl.TarUtils;
import com.alnolix.tetrapackager.utils.impl.TetraPackagerUtils;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;

/**
 * Reads a signed package. It consists in a package plus a signature (d3s file).
 */
public class SignedPackageReader extends AbstractSignedPackageVisitor
{
    /**
     * Size of the fixed signature header in bytes; the certificate follows it in the same entry.
     */
    private static final long SIGNATURE_DESCRIPTOR_LENGTH = 236;

    /**
     * Only this exact four-character header version is accepted.
     */
    private static final String SIGNATURE_DESCRIPTOR_VERSION = "0101";

    private static final String SIGNATURE_HEADER_ENCODING = "ASCII";

    private FileInputStream stream;

    /**
     * Set only during the signed package visit; the signature and descriptor visits read from it
     * at the current entry's position.
     */
    private TarInputStream tarStream;

    private ReadOptions options;

    /**
     * Non-null only when a parameters file is requested; it is passed to the package reader and
     * written at the end of read().
     */
    private PackageDescriptorParameters packageDescriptorParameters;

    /** Instantiates a signed package reader. */
    public SignedPackageReader()
    {
    }

    /**
     * Read the given input stream.
     * @param stream Input stream.
     * @param options Read options.
     * @return The signed package.
     * @throws TetraPackagerException if any error occurred.
     */
    public ISignedPackage read(FileInputStream stream, ReadOptions options) throws TetraPackagerException
    {
        this.stream = stream;
        this.options = options;
        SignedPackage signedPackage = new SignedPackage();
        try
        {
            // Creating the collector here is what switches on the extra gathering and writing
            // below.
            if (options.getPackageDescriptorParametersFile() != null)
            {
                this.packageDescriptorParameters = new PackageDescriptorParameters();
            }
            signedPackage.accept(this);
            if (this.packageDescriptorParameters != null)
            {
                IPackage thePackage = signedPackage.getPackage();
                // With a maximum depth of SignedPackage no package is parsed, so requesting a
                // parameters file then always fails here.
                if (thePackage == null)
                {
                    throw new TetraPackagerException(
                        "Unable to write package descriptor parameters file, missing package.");
                }
                IComponent[] components = thePackage.getContent().getComponents();
                // A component descriptor is added only when the package holds exactly one
                // component; zero or several components give a file with no component lines.
                if (components != null && components.length == 1)
                {
                    IComponent component = components[0];
                    IComponentDescriptor compDesc = component.getDescriptor();
                    this.packageDescriptorParameters.addComponentDescriptor(compDesc);
                }
                // write() rejects a missing descriptor or missing hashes; the descriptor is set
                // here, but nothing in this class sets the hashes.
                this.packageDescriptorParameters.setPackageDescriptor(signedPackage.getSignature().getDescriptor());
                this.packageDescriptorParameters.write(TetraPackagerUtils.getOutputFile(
                    options.getPackageDescriptorParametersFile(),
                    DefaultNames.getPackageDescriptorParametersName(signedPackage.getSignature().getDescriptor())));
            }
        }
        catch (java.io.IOException e)
        {
            // Only I/O failures are wrapped here; TetraPackagerExceptions from the visits pass
            // through unchanged.
            throw new TetraPackagerException("Unable to write package descriptor parameters file.", e);
        }
        finally
        {
            // Runs even when parsing fails, so the same reader can be used for another read.
            this.stream = null;
            this.options = null;
            this.tarStream = null;
            this.packageDescriptorParameters = null;
        }
        return signedPackage;
    }

    @Override
    public void visit(SignedPackage element) throws TetraPackagerException
    {
        this.tarStream = new TarInputStream(this.stream);
        try
        {
            // The loop stops when available() reaches zero or when getNextEntry returns null at
            // the end of the archive.
            while (this.tarStream.available() > 0)
            {
                TarEntry nestedFileEntry = this.tarStream.getNextEntry();
                if (nestedFileEntry == null)
                {
                    break;
                }
                String filename = nestedFileEntry.getName();
                PackageElementEntry entry = TarUtils.fromTarEntry(nestedFileEntry);
                // Entries are classified only by file name suffix; any other entry aborts the
                // read.
                if (filename.endsWith(SignedPackageConstants.SIGNATURE_EXTENSION))
                {
                    Signature signature = new Signature(entry);
                    element.setSignature(signature);
                    // The signature visit reads this entry's data right away, so it must finish
                    // before the next getNextEntry.
                    signature.accept(this);
                }
                else if (filename.endsWith(SignedPackageConstants.PACKAGE_EXTENSION))
                {
                    // When an output package file is set, the entry's bytes are copied out, with
                    // the entry size bounding the copy.
                    if (this.options.getPackageFile() != null)
                    {
                        TetraPackagerUtils.extractFile(
                            this.options.getPackageFile(),
                            nestedFileEntry.getName(),
                            this.stream,
                            nestedFileEntry.getSize());
                    }
                    // Parsing of the inner package is skipped when the maximum depth stops at the
                    // signed package level.
                    if (this.options.getMaximumDepth() != PackageLevel.SignedPackage)
                    {
                        PackageReader pkgReader = new PackageReader();
                        IPackage teliumPackage = pkgReader.read(
                            this.stream,
                            entry,
                            this.options,
                            this.packageDescriptorParameters);
                        element.setPackage(teliumPackage);
                    }
                }
                else
                {
                    throw new UnexpectedFormatException(String.format("Invalid signed package entry %s", filename));
                }
            }
        }
        catch (java.io.IOException e)
        {
            throw new TetraPackagerException("Unexpected end of signed package.", e);
        }
        finally
        {
            try
            {
                // A failure while closing is thrown from finally, so it replaces any exception
                // already on its way out.
                this.tarStream.close();
            }
            catch (java.io.IOException e)
            {
                throw new TetraPackagerException("Internal error.", e);
            }
        }
        // These checks run after every entry is seen: a signature is always required, and a
        // package is required unless the depth limit skipped it.
        if (element.getSignature() == null)
        {
            throw new UnexpectedFormatException("Invalid signed package, missing signature file.");
        }
        if (element.getPackage() == null && this.options.getMaximumDepth() != PackageLevel.SignedPackage)
        {
            throw new UnexpectedFormatException("Invalid signed package, missing package content.");
        }
    }

    @Override
    public void visit(Signature element) throws TetraPackagerException
    {
        // For example, an entry of exactly 236 bytes holds a header but no certificate, so it is
        // rejected.
        if (element.getEntry().getSize() <= SIGNATURE_DESCRIPTOR_LENGTH)
        {
            throw new UnexpectedFormatException("Invalid signature, truncated file.");
        }
        // Read the signed package descriptor.
        element.setDescriptor(new SignedPackageDescriptor());
        // Parsing the descriptor consumes the first 236 bytes, which leaves the stream at the
        // certificate; swapping these two steps would break both reads.
        element.getDescriptor().accept(this);
        // Read the certificate.
        CertificateReader certReader = new CertificateReader(true);
        certReader.read(element, this.tarStream);
    }

    @Override
    public void visit(SignedPackageDescriptor element) throws TetraPackagerException
    {
        try
        {
            byte[] header = new byte[(int) SIGNATURE_DESCRIPTOR_LENGTH];
            // readFully either fills all 236 bytes or throws an IOException if the entry ends
            // sooner; that exception is reported as unable to read the descriptor.
            new DataInputStream(this.tarStream).readFully(header);

            // Process the header of the signature.
            String descriptorVersion = new String(header, 0, 4, SIGNATURE_HEADER_ENCODING);
            // compareTo returning zero means an exact match, so trailing spaces or a different
            // version are rejected.
            if (descriptorVersion.compareTo(SIGNATURE_DESCRIPTOR_VERSION) != 0)
            {
                throw new UnexpectedFormatException(
                    String.format(
                        "Unsupported signed package descriptor version \"%s\". Expected \"%s\".",
                        descriptorVersion.trim(),
                        SIGNATURE_DESCRIPTOR_VERSION));
            }
            // Fixed ASCII fields: domain at bytes 4 to 6, range at 7 and 8, identifier at 9 to 13,
            // version at 14 to 19; for example, domain bytes "042" give 42.
            String domain = new String(header, 4, 3, SIGNATURE_HEADER_ENCODING);
            element.setDomain(Integer.parseInt(domain));
            String range = new String(header, 7, 2, SIGNATURE_HEADER_ENCODING);
            element.setRange(Integer.parseInt(range));
            String identifier = new String(header, 9, 5, SIGNATURE_HEADER_ENCODING);
            element.setIdentifier(Integer.parseInt(identifier));
            String version = new String(header, 14, 6, SIGNATURE_HEADER_ENCODING);
            element.setVersion(new Version(version));
            // The family name is stored as an ASCII character string.
            String family = new String(header, 21, 15, SIGNATURE_HEADER_ENCODING);
            element.setFamily(family.trim());
            // One letter is matched against the PackageType identifiers; for example, "A" yields
            // APPLICATION, and an unknown letter is rejected below.
            String typeStr = new String(header, 39, 1);
            PackageType type = PackageType.getTypeByIdentifier(typeStr);
            if (type == null)
            {
                throw new TetraPackagerException(String.format("Invalid package type %s.", typeStr));
            }
            element.setType(type);
            String crc = new String(header, 40, 4, SIGNATURE_HEADER_ENCODING);
            // The CRC is four hexadecimal digits; for example, "1A2F" gives 6703.
            element.setCrc(Integer.parseInt(crc, 16));
            // Three 64-byte hashes follow each other from byte 44; 44 + 3 × 64 = 236 ends exactly
            // at the header length.
            byte[] hash = Arrays.copyOfRange(header, 44, 108);
            element.setHash(hash);
            byte[] pkgHash = Arrays.copyOfRange(header, 108, 172);
            element.setPackageHash(pkgHash);
            byte[] pkgInfoHash = Arrays.copyOfRange(header, 172, (int) SIGNATURE_DESCRIPTOR_LENGTH);
            element.setPackageInfoHash(pkgInfoHash);

            if (this.options.getPackageDescriptorFile() != null)
            {
                // The descriptor file is written only after every field of the element has been
                // filled.
                WriteOptions.writePackageDescriptor(element, this.options.getPackageDescriptorFile());
            }
        }
        catch (IOException e)
        {
            throw new TetraPackagerException("Unable to read package descriptor.", e);
        }
        catch (NumberFormatException e)
        {
            // A non-numeric field becomes a format error, while the unknown-type
            // TetraPackagerException passes through unwrapped.
            throw new UnexpectedFormatException("Invalid package descriptor.", e);
        }
    }
}
