/*
 * Reads one packaged component from a file stream by walking its model with visit methods. read
 * records where the entry starts, seeks to the descriptor footer at the end of the entry, and
 * visits the component. The component visit parses that footer first and then returns to the start
 * to read the content. Parameter, data and trusted components are read as a tar archive of
 * sub-components, falling back to one raw file. Other types have their code optionally extracted
 * and are followed by length-prefixed schemes. The visit methods depend on the stream and options
 * that read sets and later clears, so read must be the entry point.
 */
package com.alnolix.tetrapackager.model.componentlevel.impl;

import com.alnolix.tetrapackager.ReadOptions;
import com.alnolix.tetrapackager.WriteOptions;
import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.exception.UnexpectedFormatException;
import com.alnolix.tetrapackager.model.PackageElementEntry;
import com.alnolix.tetrapackager.model.certificate.impl.CertificateReader;
import com.alnolix.tetrapackager.model.componentlevel.ComponentType;
import com.alnolix.tetrapackager.model.componentlevel.DescriptorBuilderFactory;
import com.alnolix.tetrapackager.model.componentlevel.IComponent;
import com.alnolix.tetrapackager.model.componentlevel.IComponentDescriptor;
import com.alnolix.tetrapackager.model.componentlevel.IDescriptorBuilder;
import com.alnolix.tetrapackager.model.componentlevel.ISubComponent;
import com.alnolix.tetrapackager.model.componentlevel.TrustedComponentType;
import com.alnolix.tetrapackager.utils.DefaultNames;
import com.alnolix.tetrapackager.utils.impl.TarUtils;
import com.alnolix.tetrapackager.utils.impl.TetraPackagerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;

/**
 * Tar entries, and the descriptor of trusted schemes, are handled by visit methods this class does
 * not override, so the superclass parses them while this class drives the stream positions.
 */
public class ComponentReader extends SubComponentReader {

    /**
     * Channel position where the entry begins. Every seek to the descriptor, content or schemes is
     * computed from it, and a successful read returns the stream to it.
     */
    private long startPosition;

    private ReadOptions options;

    /**
     * Number of schemes fully read in this call. It names the zero-padded output subfolder of each
     * extracted scheme, so the third scheme goes to 002.
     */
    private int schemeCount;

    /**
     * Type implied by the file extension, or null when the extension is unknown. When set, the
     * type parsed from the footer must agree with it.
     */
    private ComponentType expectedType;

    public IComponent read(FileInputStream stream,
            PackageElementEntry entry,
            ReadOptions options,
            boolean forceComponent) throws TetraPackagerException {
        // A given output folder must already exist, because it is not created here.
        if (options.getOutputFolder() != null
                && !options.getOutputFolder().isDirectory()) {
            throw new TetraPackagerException(String.format(
                    "Output folder %s is missing or not a directory.",
                    options.getOutputFolder()));
        }

        this.stream = stream;
        this.options = options;
        this.schemeCount = 0;
        IComponent theComponent = null;
        try {
            // Recorded before anything is read, so later positions are relative to the entry
            // rather than to the start of the file.
            this.startPosition = this.stream.getChannel().position();

            String extension = TetraPackagerUtils.getExtension(entry.getFilename());

            expectedType = ComponentType.getTypeByExtension(extension.toUpperCase());

            // Unknown extensions are handled as plain files unless the caller forces component
            // parsing, in which case the footer alone decides the type.
            if (expectedType == null && !forceComponent) {
                theComponent = new FileComponent(entry);
                theComponent.accept(this);
            } else {
                Component platformComponent = new Component(entry);
                theComponent = platformComponent;
                ComponentDescriptor desc = new ComponentDescriptor();
                platformComponent.setDescriptor(desc);

                // The descriptor is a fixed-length footer at the end of the entry. For example, an
                // entry at offset 1000 with size 5000 and a 100-byte footer starts reading at
                // 5900. A 50-byte entry would give 950, which is before the start, and is
                // rejected.
                long position = startPosition + entry.getSize()
                        - DescriptorBuilderFactory.INSTANCE.getDefaultBuilder().getLength();
                if (position < startPosition) {
                    throw new UnexpectedFormatException(
                            "Invalid component, file too small.");
                }

                this.stream.getChannel().position(position);
                theComponent.accept(this);
            }
            // Leaves the stream at the entry start for the caller. This line is not reached when
            // an exception is thrown.
            this.stream.getChannel().position(startPosition);
        } catch (IOException e) {
            throw new TetraPackagerException("Unable to read the component.", e);
        } finally {
            // Cleared whether or not reading succeeded, so the visit methods can only work while
            // read is running.
            this.stream = null;
            this.options = null;
            this.schemeCount = 0;
        }
        return theComponent;
    }

    @Override
    public void visit(Component element) throws TetraPackagerException {
        // The footer must be parsed first, while the stream sits on it, because its type decides
        // how the content is read. The seek below then returns to the content start.
        element.getDescriptor().accept(this);
        IComponentDescriptor descriptor = element.getDescriptor();
        try {
            this.stream.getChannel().position(startPosition);
        } catch (IOException e) {
            throw new TetraPackagerException(
                "Unable to read component content", e);
        }

        ComponentType type = descriptor.getComponentType();
        // These types carry their content as a tar archive of sub-components.
        if (type == ComponentType.PARAMETER
                || type == ComponentType.DATA
                || type == ComponentType.TRUSTED) {
            ISubComponent[] subComponents = null;
            try {
                // A format error from the tar parse is swallowed, so content that is not a valid
                // archive falls back to a single file below.
                subComponents = readArchive();
            } catch (UnexpectedFormatException e) {
                // Nothing to do...
            }
            if (subComponents != null && subComponents.length > 0) {
                element.setSubComponents(subComponents);
            } else {
                subComponents = new ISubComponent[1];

                // Everything before the footer counts as one parameter file. For example, a
                // 5000-byte entry with a 100-byte footer yields 4900 bytes.
                long size = element.getEntry().getSize()
                        - DescriptorBuilderFactory.INSTANCE.getDefaultBuilder().getLength();
                PackageElementEntry dummyEntry =
                    new PackageElementEntry(
                        DefaultNames.getParameterFileName(descriptor), size);
                subComponents[0] = new FileSubComponent(dummyEntry);

                if (options.getOutputFile() != null) {
                    try {
                        // The failed archive attempt may have moved the stream, so it is rewound
                        // before the raw bytes are copied.
                        this.stream.getChannel().position(startPosition);
                        TetraPackagerUtils.extractFileStream(options.getOutputFile(),
                                dummyEntry.getFilename(), this.stream, size);
                    } catch (IOException e) {
                        throw new TetraPackagerException(
                                "Unable to extract the parameter file.", e);
                    }
                }
                element.setSubComponents(subComponents);
            }
        } else {
            if (options.getOutputFile() != null) {
                long codeSize = 0;
                // The stored code length to extract depends on whether the code is zipped.
                if (descriptor.getZippedFlag()) {
                    codeSize = descriptor.getZippedCodeSize();
                } else {
                    codeSize = descriptor.getUnzippedCodeSize();
                }
                try {
                    TetraPackagerUtils.extractFile(options.getOutputFile(),
                            DefaultNames.getSoftwareComponentBinaryName(descriptor),
                            this.stream, codeSize);
                } catch (IOException e) {
                    throw new TetraPackagerException(
                            "Unable to extract the software component binary.",
                            e);
                }
            }

            readSchemes(element, descriptor);
        }
    }

    @Override
    public void visit(ComponentDescriptor element)
            throws TetraPackagerException {
        try {
            IDescriptorBuilder builder = DescriptorBuilderFactory.INSTANCE.getDefaultBuilder();
            // Reads a footer-sized buffer from the current position, which read placed at the end
            // of the entry, and lets the default builder fill the descriptor from it.
            byte[] footer = new byte[builder.getLength()];
            this.stream.read(footer);
            builder.read(footer, element);
            if (element.getComponentType() == null) {
                throw new UnexpectedFormatException("Unknown component type.");
            }

            if (expectedType != null) {
                // Types are compared by identifier. On a match, the extension's constant replaces
                // the parsed one, so the stored type follows the extension whenever one was
                // recognised.
                if (expectedType.getIdentifier() != element.getComponentType().getIdentifier()) {
                    throw new UnexpectedFormatException(
                            String.format(
                                    "Invalid component type %s for %s, expected %s from file extension %s",
                                    element.getComponentType().name(),
                                    element.getComponentName(),
                                    expectedType.name(),
                                    expectedType.getExtension()
                            ));
                }
                // Use the type resolved from the file extension
                element.setComponentType(expectedType);
            }

            if (this.options.getComponentDescriptorFile() != null) {
                WriteOptions.writeComponentDescriptor(element, this.options.getComponentDescriptorFile());
            }
        } catch (IOException e) {
            throw new TetraPackagerException("Cannot read component descriptor.",
                    e);
        } catch (NumberFormatException e) {
            throw new UnexpectedFormatException(
                    "Invalid component descriptor.", e);
        }
    }

    @Override
    public void visit(Scheme element) throws TetraPackagerException {
        try {
            // Scheme header layout is a 4-byte little-endian length followed by a fixed-width
            // name. Trimming the name strips zero padding and spaces.
            byte[] schemeHeader = new byte[ComponentConstants.SCHEME_HEADER_LENGTH];
            this.stream.read(schemeHeader);
            ByteBuffer bb = ByteBuffer.wrap(schemeHeader, 0, 4);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            int schemeLength = bb.getInt();

            String schemeName = new String(schemeHeader, 4, ComponentConstants.SCHEME_NAME_LENGTH, ComponentConstants.SCHEME_ENCODING).trim();
            // A zero or negative length, or a name that is blank after trimming, means the stream
            // is not at a valid scheme header.
            if (schemeLength <= 0 || schemeName.length() <= 0) {
                throw new UnexpectedFormatException("Invalid scheme entry.");
            }
            element.setSchemeName(schemeName);
            element.setSize(schemeLength);

            if (options.getOutputFolder() != null) {
                File numberedFolder =
                    new File(options.getOutputFolder(), String.format("%03d", schemeCount));
                File schemeFile = new File(numberedFolder, element.getName());
                // Canonical paths keep extraction inside the numbered folder. A name such as ..
                // resolves to the folder itself or above it, and is rejected before anything is
                // created or written.
                File canonicalFolder = numberedFolder.getCanonicalFile();
                File canonicalScheme = schemeFile.getCanonicalFile();
                if (canonicalScheme.equals(canonicalFolder)
                        || !canonicalScheme.toPath().startsWith(canonicalFolder.toPath())) {
                    throw new UnexpectedFormatException("Invalid scheme name.");
                }
                numberedFolder.mkdirs();

                TetraPackagerUtils.extractFile(numberedFolder, element.getName(), this.stream,
                        element.getSize());
            } // else skip, see below

	    // Scheme names that map to a trusted component type carry a descriptor, code and
	    // certificates. The descriptor is parsed by the superclass visit and the certificates by a
	    // certificate reader.
	    TrustedComponentType type = getTrustedComponentType(schemeName);
	    if ( type != null) {
		TrustedComponentDescriptor descriptor = new TrustedComponentDescriptor();
		descriptor.setType(type);
                element.setDescriptor(descriptor);
                super.visit(element);

		long codeSize = 0;
		if (descriptor.getZippedFlag()) {
		    codeSize = descriptor.getZippedCodeSize();
		} else {
		    codeSize = descriptor.getUnzippedCodeSize();
		}
		// Skip the content in case we did not already extract it
		this.stream.skip(codeSize);

		// Nested schemes are read with a single signature, and every other trusted type with two.
		boolean dualSignature = true;
		if (type.equals(TrustedComponentType.NestedScheme)) {
		    dualSignature = false;
		}
		CertificateReader certReader = new CertificateReader(dualSignature);
		certReader.read(element, this.stream);
	    } else {
		// Skip the content to the next scheme
		this.stream.skip(schemeLength);
	    }

            // Incremented only after a scheme has been read without error, so folder numbers
            // follow the order of the schemes.
            schemeCount++;
        } catch (IOException e) {
            throw new TetraPackagerException("Cannot read component schemes.",
                    e);
        } catch (NumberFormatException e) {
            throw new UnexpectedFormatException("Invalid scheme length.", e);
        }
    }

    /**
     * Parses tar entries from the current position until the stream reports nothing available or
     * no further entry exists. Each entry becomes a trusted or plain sub-component according to
     * its file name, and is visited. When an output folder is set, the entry is also unpacked
     * there, and an entry the untar helper refuses aborts the read as a symbolic link.
     */
    private ISubComponent[] readArchive() throws TetraPackagerException {
        TarInputStream contentTarSteam = new TarInputStream(this.stream);
        try {
            List<ISubComponent> subComponents =
                new LinkedList<ISubComponent>();
            while (contentTarSteam.available() > 0) {
                TarEntry nestedFileEntry = contentTarSteam.getNextEntry();
                if (nestedFileEntry == null) {
                    break;
                }
                PackageElementEntry entry = TarUtils.fromTarEntry(nestedFileEntry);

                ISubComponent subComponent = null;
		TrustedComponentType type = getTrustedComponentType(entry.getFilename());
                if (type != null) {
                    subComponent = new TrustedSubComponent(entry);
                } else {
                    subComponent = new FileSubComponent(entry);
                }
		subComponent.accept(this);

                subComponents.add(subComponent);

                if (options.getOutputFolder() != null) {
                    if (!TarUtils.untar(entry, options.getOutputFolder(), contentTarSteam)) {
                        throw new TetraPackagerException("Symbolic links are not allowed in resources.");
                    }
                }
            }

            return subComponents.toArray(new ISubComponent[subComponents.size()]);
        } catch (IOException e) {
            throw new TetraPackagerException("Unexpected end of trusted component.",e);
        }
    }

    /**
     * Schemes follow the code, so the stream moves to the start plus the stored code size. For
     * example, a start of 1000 and a zipped size of 4096 put the first scheme header at 5096. A
     * count of zero yields an empty array rather than null.
     */
    private void readSchemes(Component component, IComponentDescriptor descriptor) throws TetraPackagerException {
        ISubComponent[] schemes = null;
        if (descriptor.getSchemesCount() > 0) {
            schemes = new ISubComponent[descriptor.getSchemesCount()];

            long codeSize = 0;
            if (descriptor.getZippedFlag()) {
                codeSize = descriptor.getZippedCodeSize();
            } else {
                codeSize = descriptor.getUnzippedCodeSize();
            }
            try {
                this.stream.getChannel().position(startPosition + codeSize);
            } catch (IOException | IllegalArgumentException e) {
                throw new TetraPackagerException("Unable to read component schemes", e);
            }
            // Schemes are read strictly in order, because each header is found only by reading
            // past the one before it.
            for (int i = 0; i < descriptor.getSchemesCount(); i++) {
                Scheme scheme = new Scheme();
                scheme.accept(this);
                schemes[i] = scheme;
            }
        } else {
            schemes = new ISubComponent[0];
        }
        component.setSubComponents(schemes);
    }
}
