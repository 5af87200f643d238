package com.alnolix.tetrapackager.model.signedpackage.impl;

import com.alnolix.tetrapackager.WriteOptions;
import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.internal.utils.HexUtils;
import com.alnolix.tetrapackager.model.Version;
import com.alnolix.tetrapackager.model.componentlevel.DescriptorBuilderFactory;
import com.alnolix.tetrapackager.model.componentlevel.IComponentDescriptor;
import com.alnolix.tetrapackager.model.componentlevel.IDescriptorBuilder;
import com.alnolix.tetrapackager.model.signedpackage.ISignedPackageDescriptor;
import com.alnolix.tetrapackager.model.signedpackage.PackageType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

/** Store the signed package descriptor information in a parameter file. */
public final class PackageDescriptorParameters
{
    /**
     * Every string is encoded as ASCII, both in the descriptor line and in the hex lines.
     */
    private static final String PACKAGE_DESCRIPTOR_PARAMETERS_ENCODING = "ASCII";

    /**
     * 320 hexadecimal characters, which is 160 bytes of an encoded component descriptor.
     */
    private static final int COMPONENT_DESCRIPTOR_LIMIT = 320;

    /**
     * SHA-512 digests are 64 bytes, the length that getPackageDescriptor() and read() require for
     * both hashes.
     */
    private static final String HASH_ALGORITHM = "SHA-512";

    private String packageDescriptor;

    /**
     * Holds encoded descriptors rather than objects; insertion order is the order of the lines in
     * the file.
     */
    private List<byte[]> componentDescriptors = new LinkedList<byte[]>();

    private byte[] pkgHash;

    private byte[] pkgInfoHash;

    /**
     * Set the package hash.
     * @param hash The package hash to set.
     */
    public void setPackageHash(byte[] hash)
    {
        this.pkgHash = hash;
    }

    /**
     * Get the package hash.
     * @return The package hash.
     */
    public byte[] getPackageHash()
    {
        return this.pkgHash;
    }

    /**
     * Set the package information hash.
     * @param hash The package information hash to set.
     */
    public void setPackageInformationHash(byte[] hash)
    {
        this.pkgInfoHash = hash;
    }

    /**
     * Get the package information hash.
     * @return The package information hash.
     */
    public byte[] getPackageInformationHash()
    {
        return this.pkgInfoHash;
    }

    /**
     * Add a component descriptor to the file.
     * @param descriptor A component descriptor.
     * @throws TetraPackagerException if any error occurred.
     */
    public void addComponentDescriptor(IComponentDescriptor descriptor) throws TetraPackagerException
    {
        // Encodes the descriptor now, so later changes to the passed object are not reflected.
        IDescriptorBuilder descBuilder = DescriptorBuilderFactory.INSTANCE.getDefaultBuilder();
        this.componentDescriptors.add(descBuilder.write(descriptor));
    }

    /**
     * Get all the component descriptors.
     * @return All the component descriptors or an empty array.
     * @throws TetraPackagerException if any error occurred.
     */
    public IComponentDescriptor[] getComponentDescriptors() throws TetraPackagerException
    {
        IComponentDescriptor[] descriptors;
        if (this.componentDescriptors == null || this.componentDescriptors.size() == 0)
        {
            descriptors = new IComponentDescriptor[0];
        }
        else
        {
            // Each stored buffer is decoded again on every call, so each call returns new objects.
            IDescriptorBuilder builder = DescriptorBuilderFactory.INSTANCE.getDefaultBuilder();
            descriptors = new IComponentDescriptor[this.componentDescriptors.size()];
            int i = 0;
            for (byte[] buffer : this.componentDescriptors)
            {
                descriptors[i] = builder.read(buffer);
                i++;
            }
        }
        return descriptors;
    }

    /**
     * Set the package descriptor from the write options.
     * @param options The write options.
     */
    public void setPackageDescriptor(WriteOptions options)
    {
        // Example: domain 1, range 2, identifier 345, version 1.2.3, family "ABC", type
        // APPLICATION gives "001,02,00345,01,02,03,ABC            ,A\n". The family is padded to
        // 15 characters but not truncated.
        this.packageDescriptor = String.format(
            "%03d,%02d,%05d,%02d,%02d,%02d,%-15s,%s\n",
            options.getDomain(),
            options.getRange(),
            options.getIdentifier(),
            options.getVersion().getMajor(),
            options.getVersion().getMinor(),
            options.getVersion().getPatch(),
            options.getFamily(),
            options.getPackageType().getIdentifier());
    }

    /**
     * Set the package descriptor.
     * @param pkgDesc The package descriptor.
     */
    public void setPackageDescriptor(ISignedPackageDescriptor pkgDesc)
    {
        // Must produce the same layout as the WriteOptions overload, because
        // getPackageDescriptor() parses either one.
        this.packageDescriptor = String.format(
            "%03d,%02d,%05d,%02d,%02d,%02d,%-15s,%s\n",
            pkgDesc.getDomain(),
            pkgDesc.getRange(),
            pkgDesc.getIdentifier(),
            pkgDesc.getVersion().getMajor(),
            pkgDesc.getVersion().getMinor(),
            pkgDesc.getVersion().getPatch(),
            pkgDesc.getFamily(),
            pkgDesc.getType().getIdentifier());
    }

    /**
     * Get the package descriptor.
     * @return The package descriptor.
     * @throws TetraPackagerException if any error occurred.
     */
    public ISignedPackageDescriptor getPackageDescriptor() throws TetraPackagerException
    {
        SignedPackageDescriptor pkgDesc;
        // Without a descriptor line there is no descriptor, and null is returned rather than an
        // exception.
        if (this.packageDescriptor == null || this.packageDescriptor.length() == 0)
        {
            pkgDesc = null;
        }
        else
        {
            pkgDesc = new SignedPackageDescriptor();
            Scanner scanner = new Scanner(this.packageDescriptor);
            scanner.useDelimiter(",");
            // These options are filled only so that validatePackage() can check the parsed values.
            WriteOptions options = new WriteOptions();
            try
            {
                int domain = scanner.nextInt();
                pkgDesc.setDomain(domain);
                options.setDomain(domain);

                int range = scanner.nextInt();
                pkgDesc.setRange(range);
                options.setRange(range);

                int identifier = scanner.nextInt();
                pkgDesc.setIdentifier(identifier);
                options.setIdentifier(identifier);

                Version version = new Version(scanner.nextInt(), scanner.nextInt(), scanner.nextInt());
                pkgDesc.setVersion(version);
                options.setVersion(version);

                // Trimming removes the padding that %-15s added.
                String family = scanner.next().trim();
                pkgDesc.setFamily(family);
                options.setFamily(family);

                // The last token still ends with "\n" when the line came from
                // setPackageDescriptor(); trimming removes it.
                String typeStr = scanner.next().trim();
                PackageType type = PackageType.getTypeByIdentifier(typeStr);
                pkgDesc.setType(type);
                options.setPackageType(type);
                options.setPackageFile(new File("."));

                // Validate the options.
                options.validatePackage();

                // Hashes are checked only after the descriptor fields have been parsed and
                // validated.
                if (this.pkgHash == null || this.pkgHash.length != 64)
                {
                    throw new TetraPackagerException("Invalid package hash.");
                }

                pkgDesc.setPackageHash(this.pkgHash);

                if (this.pkgInfoHash == null || this.pkgInfoHash.length != 64)
                {
                    throw new TetraPackagerException("Invalid package information hash.");
                }

                pkgDesc.setPackageInfoHash(this.pkgInfoHash);
            }
            catch (Exception e)
            {
                // Every failure above, including the hash checks, is reported as a format error,
                // with the cause kept.
                throw new TetraPackagerException("Invalid signed package descriptor format.", e);
            }
            finally
            {
                scanner.close();
            }
        }
        return pkgDesc;
    }

    /**
     * Write the package descriptor parameter file.
     * @param output Output parameter file.
     * @throws IOException if any error occurred with the file.
     * @throws TetraPackagerException if any error occurred.
     */
    public void write(File output) throws IOException, TetraPackagerException
    {
        FileOutputStream os = null;
        // All three parts must be set before any file is created.
        if (this.packageDescriptor == null || this.packageDescriptor.length() == 0)
        {
            throw new TetraPackagerException("Can't write the package descriptor parameter file: missing package descriptor.");
        }
        if (this.pkgHash == null || this.pkgHash.length == 0)
        {
            throw new TetraPackagerException("Can't write the package descriptor parameter file: missing package hash.");
        }
        if (this.pkgInfoHash == null || this.pkgInfoHash.length == 0)
        {
            throw new TetraPackagerException(
                "Can't write the package descriptor parameter file: missing package information hash.");
        }
        try
        {
            os = new FileOutputStream(output);
            // Write the package descriptor.
            os.write(this.packageDescriptor.getBytes(PACKAGE_DESCRIPTOR_PARAMETERS_ENCODING));
            // Write the package hash.
            os.write(HexUtils.toHexString(this.pkgHash).getBytes(PACKAGE_DESCRIPTOR_PARAMETERS_ENCODING));
            os.write("\n".getBytes(PACKAGE_DESCRIPTOR_PARAMETERS_ENCODING));
            // Write the package information hash.
            os.write(HexUtils.toHexString(this.pkgInfoHash).getBytes(PACKAGE_DESCRIPTOR_PARAMETERS_ENCODING));
            os.write("\n".getBytes(PACKAGE_DESCRIPTOR_PARAMETERS_ENCODING));
            // Write all the component descriptors, each limited to 320 hexadecimal characters.
            for (byte[] buffer : this.componentDescriptors)
            {
                // Only the first 320 hexadecimal characters of each component descriptor are
                // written.
                os.write(
                    HexUtils.toHexString(buffer).getBytes(PACKAGE_DESCRIPTOR_PARAMETERS_ENCODING),
                    0,
                    COMPONENT_DESCRIPTOR_LIMIT);
                os.write("\n".getBytes(PACKAGE_DESCRIPTOR_PARAMETERS_ENCODING));
            }
            // State is cleared only after a successful write, so a second write() throws "missing
            // package descriptor".
            cleanUp();
        }
        finally
        {
            if (os != null)
            {
                os.close();
            }
        }
    }

    /**
     * Read the package descriptor parameter file.
     * @param parameters The package descriptor parameter file.
     * @throws IOException if any error occurred with the file.
     * @throws TetraPackagerException if any error occurred.
     */
    public void read(File parameters) throws IOException, TetraPackagerException
    {
        // Layout: the descriptor line, then the package hash in hex, then the package information
        // hash in hex, then one hex line per component descriptor.
        Scanner scanner = new Scanner(parameters, PACKAGE_DESCRIPTOR_PARAMETERS_ENCODING);
        try
        {
            // Read the package descriptor.
            this.packageDescriptor = scanner.nextLine();

            // 64 bytes means 128 hexadecimal characters.
            byte[] buffer = HexUtils.fromHexString(scanner.nextLine());
            if (buffer.length != 64)
            {
                throw new TetraPackagerException("Invalid package hash.");
            }

            this.pkgHash = buffer;

            buffer = HexUtils.fromHexString(scanner.nextLine());
            if (buffer.length != 64)
            {
                throw new TetraPackagerException("Invalid package information hash.");
            }

            this.pkgInfoHash = buffer;

            while (scanner.hasNextLine())
            {
                buffer = HexUtils.fromHexString(scanner.nextLine());
                IDescriptorBuilder builder = DescriptorBuilderFactory.INSTANCE.getDefaultBuilder();
                // The 160 bytes decoded from a 320-character line are resized to the builder
                // length; the bytes from index 160 onward are then set to the character '0'.
                buffer = Arrays.copyOf(buffer, builder.getLength());
                Arrays.fill(buffer, 160, builder.getLength(), (byte) '0');
                this.componentDescriptors.add(buffer);
            }
        }
        catch (Exception e)
        {
            // On failure all state is cleared, so no partial file content is left behind.
            cleanUp();
            throw new TetraPackagerException("Invalid package descriptor parameter file format.", e);
        }
        finally
        {
            if (scanner != null)
            {
                scanner.close();
            }
        }
    }

    /**
     * Get the hash algorithm used by this class.
     * @return The hash algorithm.
     */
    public static String getHashAlgorithm()
    {
        return HASH_ALGORITHM;
    }

    /**
     * Clean up this object.
     */
    private void cleanUp()
    {
        this.packageDescriptor = null;
        this.pkgHash = null;
        this.pkgInfoHash = null;
        this.componentDescriptors.clear();
    }
}
