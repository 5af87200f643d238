/*
 * Builds a component file from a single file or a directory, plus optional scheme files. write
 * validates the input, fills a descriptor from the options, records each scheme with its source
 * file, and then visits the component. The component visit streams the content through
 * byte-counting, SHA-256 and CRC-16 wrappers and pads it to a multiple of four bytes. It stores
 * the checksum, hash and size in the descriptor before the superclass visit continues. The output
 * stream, input file, options and scheme map are valid only during write, which closes the stream
 * and clears them whether or not it succeeds.
 */
package com.alnolix.tetrapackager.model.componentlevel.impl;

import com.alnolix.tetrapackager.WriteOptions;
import com.alnolix.tetrapackager.algorithm.Crc16Digest;
import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.PackageElementEntry;
import com.alnolix.tetrapackager.model.componentlevel.ComponentType;
import com.alnolix.tetrapackager.model.componentlevel.DescriptorBuilderFactory;
import com.alnolix.tetrapackager.model.componentlevel.IComponentDescriptor;
import com.alnolix.tetrapackager.model.componentlevel.IDescriptorBuilder;
import com.alnolix.tetrapackager.model.componentlevel.ISubComponent;
import com.alnolix.tetrapackager.utils.DefaultNames;
import com.alnolix.tetrapackager.utils.impl.ArchiveFileVisitor;
import com.alnolix.tetrapackager.utils.impl.CountingOutputStream;
import com.alnolix.tetrapackager.utils.impl.NonClosingOutputStream;
import com.alnolix.tetrapackager.utils.impl.TetraPackagerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarOutputStream;

public class ComponentWriter extends AbstractComponentVisitor {

    private FileOutputStream stream;

    private File inputFile;

    private WriteOptions options;

    /**
     * Source file for each scheme, filled by write and looked up by visit(Scheme) to copy that
     * scheme's bytes.
     */
    private Map<Scheme, File> schemes;

    public IComponentDescriptor write(File input, WriteOptions options) throws IOException, TetraPackagerException {
        try {
	    validateInput(input, options);

            this.inputFile = input;
            this.options = options;
            this.schemes = new HashMap<Scheme, File>();

            Component component = new Component(new PackageElementEntry(input));
            ComponentDescriptor descriptor = new ComponentDescriptor();
            descriptor.setComponentType(options.getComponentType());
            descriptor.setComponentName(options.getComponentName());
            descriptor.setApplicationType(options.getApplicationType());
            descriptor.setApplicationFamily(options.getApplicationFamily());
            // The scheme count comes from the options before any scheme file is checked.
            descriptor.setSchemesCount(options.getInputSchemes().length);
            component.setDescriptor(descriptor);

            // Uses the requested component file, or a default name derived from the descriptor
            // when none is given.
            this.stream =
                new FileOutputStream(TetraPackagerUtils.getOutputFile(
                        options.getComponentFile(),
                        DefaultNames.getComponentFileName(descriptor)));

            List<ISubComponent> componentSchemes = new LinkedList<ISubComponent>();
            for (File schemeFile : options.getInputSchemes()) {
                if (!schemeFile.exists()) {
                    throw new TetraPackagerException(
                            String.format(
                                    "Scheme file %s does not exist.",
                                    schemeFile));
                }

                Scheme scheme = new Scheme();
                scheme.setSchemeName(schemeFile.getName());
                // The size is cast to int to fit the 4-byte length field of the scheme header.
                scheme.setSize((int)schemeFile.length());

                this.schemes.put(scheme, schemeFile);
                componentSchemes.add(scheme);
            }
            component.setSubComponents(componentSchemes.toArray(new ISubComponent[componentSchemes.size()]));

            // Called directly rather than through accept. The returned descriptor holds the CRC,
            // hash and size computed during this visit.
            this.visit(component);

            return descriptor;
        } finally {
            if (this.stream != null) {
                this.stream.close();
                this.stream = null;
            }
            this.inputFile = null;
            this.options = null;
            this.schemes = null;
        }
    }

    @Override
    public void visit(Component element) throws TetraPackagerException {
        try {
            // Outermost first, the chain is non-closing wrapper, counter, SHA-256, CRC-16, then
            // the file. Every content byte is therefore counted and fed to both digests before it
            // reaches disk.
            DigestOutputStream crc16stream =
                new DigestOutputStream(this.stream, new Crc16Digest());
            DigestOutputStream sha256stream =
                new DigestOutputStream(crc16stream,
                        MessageDigest.getInstance("SHA-256"));
            CountingOutputStream count =
                new CountingOutputStream(sha256stream);
            NonClosingOutputStream nonClosing =
                new NonClosingOutputStream(count);

            if (!this.inputFile.isDirectory()) {
                this.binary(nonClosing);
            } else {
                this.archive(nonClosing);
            }

            long binarySize = count.getCount();
            // Padding goes straight to the file stream, bypassing the counter and digests. The
            // checksum and hash cover only the content, while the recorded size includes the pad,
            // so 10 content bytes get 2 zero bytes and a size of 12.
            long padding = (binarySize % 4);
            if (padding > 0) {
                padding = 4 - padding;
                byte[] pad = new byte[(int)padding];
                this.stream.write(pad);
                binarySize += padding;
            }

            ComponentDescriptor desc = (ComponentDescriptor)element.getDescriptor();
            byte[] crc16 = crc16stream.getMessageDigest().digest();
            // Builds the 16-bit CRC big-endian from the first two digest bytes. The masks stop
            // sign extension of negative bytes, so 0x12 and 0xAB give 0x12AB.
            int value = ((crc16[0] << 8) & 0xFF00) | ((crc16[1] << 0) & 0xFF);
            desc.setCrc(value);
            desc.setHash(sha256stream.getMessageDigest().digest());
            desc.setUnzippedCodeSize(binarySize);
        } catch (IOException e) {
            throw new TetraPackagerException("Unable to write component binary.", e);
        } catch (NoSuchAlgorithmException e) {
            throw new TetraPackagerException("Unable to hash component binary.", e);
        }
        // Runs only after the CRC, hash and size are stored, so any descriptor written from here
        // on carries them.
        super.visit(element);
    }

    @Override
    public void visit(ComponentDescriptor element)
            throws TetraPackagerException {
        try {
            IDescriptorBuilder builder = DescriptorBuilderFactory.INSTANCE.getDefaultBuilder();
            // The encoded descriptor goes straight to the file, outside the digest chain.
            this.stream.write(builder.write(element));
        } catch (IOException e) {
            throw new TetraPackagerException("Unable to write component descriptor.", e);
        }
    }

    @Override
    public void visit(Scheme element) throws TetraPackagerException {
        try {
            // Uses the same layout the reader parses, a 4-byte little-endian size followed by the
            // name. Header bytes the name does not fill stay zero from allocation, and the reader
            // trims them away.
            ByteBuffer buffer = ByteBuffer.allocate(ComponentConstants.SCHEME_HEADER_LENGTH);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(element.getSize());

            String name = element.getSchemeName();
            // The name is cut to the field width in characters before it is encoded.
            if (name.length() > ComponentConstants.SCHEME_NAME_LENGTH) {
                name = name.substring(0, ComponentConstants.SCHEME_NAME_LENGTH);
            }
            buffer.put(name.getBytes(ComponentConstants.SCHEME_ENCODING));

            this.stream.write(buffer.array());

            File schemeFile = this.schemes.get(element);
            if(schemeFile.length() == 0)
            {
                throw new TetraPackagerException(String.format("%s: Empty scheme file.",schemeFile.getAbsolutePath()));
            }

            InputStream is = new FileInputStream(schemeFile);
            // Copies the number of bytes recorded in the header from the scheme's source file.
            TetraPackagerUtils.copyContent(this.stream, is, element.getSize());
            is.close();
        } catch (IOException e) {
            throw new TetraPackagerException(String.format(
                    "Unable to write scheme %s.", element.getSchemeName()), e);
        }
    }

    /**
     * The writer produces no output for this element kind or for the three below.
     */
    @Override
    public void visit(ESSPContent element)
            throws TetraPackagerException {
    }

    @Override
    public void visit(FileSubComponent element) throws TetraPackagerException {
    }

    @Override
    public void visit(TrustedComponentDescriptor element)
            throws TetraPackagerException {
    }

    @Override
    public void visit(FileComponent element) throws TetraPackagerException {
    }

    /**
     * Copies the whole input file to the given stream, closing the input even when copying fails.
     */
    private void binary(OutputStream os) throws IOException {
        InputStream is = null;
        try {
            is = new FileInputStream(this.inputFile);
            long binarySize = this.inputFile.length();
            TetraPackagerUtils.copyContent(os, is, binarySize);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Walks the directory without following symbolic links, then writes entries in the visitor's
     * sorted key order, so the archive layout does not depend on traversal order. With
     * force-zero-date set, every entry gets modification time 0, so identical trees give identical
     * archives and hashes.
     */
    private void archive(OutputStream os) throws IOException {
        ArchiveFileVisitor visitor =
            new ArchiveFileVisitor(this.inputFile.toPath());

        Files.walkFileTree(this.inputFile.toPath(), new HashSet<FileVisitOption>(),
                Integer.MAX_VALUE, visitor);

        SortedMap<String, TarEntry> entries = visitor.getEntries();
        TarOutputStream tos = new TarOutputStream(os);
        for (TarEntry entry : entries.values()) {
            if (options.isForceZeroDate()) {
                entry.setModTime(0);
            }
            tos.putNextEntry(entry);

            InputStream is = null;
            try {
                is = Files.newInputStream(entry.getFile().toPath());
                TetraPackagerUtils.copyContent(tos, is, entry.getSize());
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
        // Closing the tar stream finishes the archive once all entries have been written.
        tos.close();
    }

    /**
     * The input must exist. A directory cannot be a software component, and a plain file cannot be
     * a DATA component. A plain file must also not be the same file as an existing output
     * component file.
     */
    private void validateInput(File input, WriteOptions options)
            throws TetraPackagerException, IOException {
        ComponentType type = options.getComponentType();
        if (!input.exists()) {
            throw new TetraPackagerException(
                    String.format("%s does not exist.", input.toString()));
        } else if (input.isDirectory()) {
            if (type.isSoftwareComponent()) {
                throw new TetraPackagerException(
                        String.format("%s: is a directory.",
                                input.getAbsolutePath()));
            }
        } else {
            if (type == ComponentType.DATA) {
                throw new TetraPackagerException(
                        String.format(
                                "%s: is a file. Data component can only be created from a directory.",
                                input.getAbsolutePath()));
            }

            // Compared only when the output already exists, because isSameFile needs both paths to
            // resolve.
            if (options.getComponentFile() != null
                    && options.getComponentFile().exists()
                    && Files.isSameFile(input.toPath(),
                            options.getComponentFile().toPath())) {
                throw new TetraPackagerException(
                        "The component output file is the same as the input file.");
            }
        }
    }
}
