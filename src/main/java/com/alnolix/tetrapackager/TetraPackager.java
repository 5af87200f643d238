package com.alnolix.tetrapackager;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.PackageElementEntry;
import com.alnolix.tetrapackager.model.componentlevel.IComponent;
import com.alnolix.tetrapackager.model.componentlevel.ISubComponent;
import com.alnolix.tetrapackager.model.componentlevel.impl.ComponentReader;
import com.alnolix.tetrapackager.model.componentlevel.impl.ComponentWriter;
import com.alnolix.tetrapackager.model.componentlevel.impl.SubComponentReader;
import com.alnolix.tetrapackager.model.packagelevel.IPackage;
import com.alnolix.tetrapackager.model.packagelevel.impl.PackageReader;
import com.alnolix.tetrapackager.model.packagelevel.impl.PackageWriter;
import com.alnolix.tetrapackager.model.signedpackage.ISignedPackage;
import com.alnolix.tetrapackager.model.signedpackage.impl.SignedPackageReader;
import com.alnolix.tetrapackager.model.signedpackage.impl.SignedPackageWriter;
import com.alnolix.tetrapackager.signature.ISignatureProvider;
import com.alnolix.tetrapackager.utils.impl.TetraPackagerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Wrapper class that delegates work to the right package or component reader and writer.<br>
 * Uses {@link ReadOptions} and {@link WriteOptions} to parameterize the read and write operations.<br>
 *
 * Several levels of packaging are handled by this class:
 <ul>
 <li>Signed package files ({@link ISignedPackage}): read/write using {@link SignedPackageReader}
 and {@link SignedPackageWriter}.
 </li>
 <li>Package files ({@link IPackage}): read/write using {@link PackageReader} and {@link PackageWriter}.
 </li>
 <li>Component files ({@link IComponent}): They can be read and written using {@link ComponentReader} and
 {@link ComponentWriter}.
 </li>
 <li>SubComponent files ({@link ISubComponent}): They can be read using
 {@link SubComponentReader}.
 </li>
 </ul>

 <b>Reading operations:</b>
 <ul>
   <li>
 {@code ISignedPackage signedPackage = TetraPackager.readSignedPackage(signedPackageFile, ReadOptions);<br>
 } or<br>
 {@code IPackage packageFile = TetraPackager.readPackage(packageFile, ReadOptions);<br>
 } or<br>
 {@code IComponent componentFile = TetraPackager.readComponent(componentFile, ReadOptions);<br>
 }
   </li>
 <li>
 Reading directly a subcomponent file:<br>
 {@code ISubComponent subComponentFile = TetraPackager.readSubComponent(subComponentFile);<br>
 }
 </li>
 </ul>
 <b>Writing operations:</b>
 <ul>
   <li>
    When building a signed package:<br>
    {@code TetraPackager.writeSignedPackage(signedPackageFile, descriptorParametersFile, WriteOptions, ISignatureProvider);<br>}
  </li>
  <li>
    When building packages: <br>
    {@code TetraPackager.writePackageFromBinary(packageFile, WriteOptions);<br>
   } or<br>
    {@code TetraPackager.writePackageFromComponent(packageFile, WriteOptions);<br>}
  </li>
  <li>
   When building components:<br>
    {@code TetraPackager.writeComponent(componentFile, WriteOptions);<br>}
   </li>
 </ul>
 */
public final class TetraPackager {

    /**
     * Read the contents of a signed package file and return them in an object tree representation.<br>
     * The package contents are read with default read options: hierarchy will be populated up to the
     * component level.
     * Use {@link #readSignedPackage(File, ReadOptions)} if finer control of the read operation is needed.<br>
     *
     * @param signedPackageFile The file containing a signed package.<br>
     *                          Null not allowed.
     * @return                  The object representation of the signed package.
     * @throws IOException      when an I/O error occurs during the reading of the input file.
     * @throws TetraPackagerException when the package contents are invalid or parsing fails.
     */
    public static ISignedPackage readSignedPackage(File signedPackageFile) throws IOException, TetraPackagerException {
        // Checked here as well as in the two-argument overload, so the same message is raised
        // before a default ReadOptions is built.
        TetraPackagerUtils.checkNull(signedPackageFile, "file must not be null");
        // Fresh options mean a depth of Component and no output files or folder set.
        ReadOptions readOptions = new ReadOptions();
        return readSignedPackage(signedPackageFile, readOptions);
    }

    /**
     * Read the contents of a signed package file and return them in an object tree representation.<br>
     *
     * Use {@link #readSignedPackage(File)}, for default options.<br>
     *
     * @param signedPackageFile The file containing a signed package.<br>
     *                          Null not allowed.
     * @param options           The options to use when reading the package contents. See {@link ReadOptions}.<br>
     *                          Null not allowed.
     * @return                  The object representation of the signed package.
     * @throws IOException      when an I/O error occurs during the reading of the input file.
     * @throws TetraPackagerException when the input file is not a valid signed package file or when parsing fails.
     */
    public static ISignedPackage readSignedPackage(File signedPackageFile, ReadOptions options) throws IOException, TetraPackagerException {
        // Both null checks run before the reader or the stream is created, so nothing is left open
        // when they fail.
        TetraPackagerUtils.checkNull(signedPackageFile, "file must not be null");
        TetraPackagerUtils.checkNull(options, "options must not be null");
        // A new reader is created per call, so this static method keeps no reader between calls.
        SignedPackageReader reader = new SignedPackageReader();
        // Declared outside try so finally can close it. It stays null if the FileInputStream
        // constructor throws, for example on a missing file, and then nothing is closed.
        FileInputStream fis = null;
        ISignedPackage signedPackage = null;
        try {
            fis = new FileInputStream(signedPackageFile);
            signedPackage = reader.read(fis, options);
        } finally {
            // Close runs whether read returns or throws, so the file handle is released on parse
            // failures too.
            if (fis != null) {
                fis.close();
            }
        }
        // Reached only when read returned normally and the stream has been closed.
        return signedPackage;
    }

    /**
     * Read the contents of a package file and return them in an object tree representation.<br>
     *
     * The package contents are read with default read options: hierarchy will be populated up to the
     * component level.
     * Use {@link #readPackage(File, ReadOptions)} if finer control of the read operation is needed.<br>
     *
     * @param packageFile The file containing a package.<br>
     *                    Null not allowed.
     * @return            The object representation of the package.
     * @throws IOException      when an I/O error occurs during the reading of the input file.
     * @throws TetraPackagerException when the package contents are invalid or parsing fails.
     */
    public static IPackage readPackage(File packageFile) throws IOException, TetraPackagerException {
        // Delegates so that a default-options read follows the same path as an explicit one.
        TetraPackagerUtils.checkNull(packageFile, "file must not be null");
        ReadOptions readOptions = new ReadOptions();
        return readPackage(packageFile, readOptions);
    }

    /**
     * Read a package file and return its content in an object tree representation.<br>
     *
     * Use {@link #readPackage(File)}, for default options.<br>
     *
     * @param packageFile     The file containing a package.<br>
     *                        Null not allowed.
     * @param options         The options to alter the read behavior.<br>
     *                        Null not allowed.
     * @return                The object representation of the package.
     * @throws IOException    when an I/O error occurs during the read of the input file.
     * @throws TetraPackagerException when the package contents are invalid or parsing fails.
     */
    public static IPackage readPackage(File packageFile, ReadOptions options) throws IOException, TetraPackagerException {
        // Both arguments are checked before the file is opened, so no stream is left to close when
        // either is null.
        TetraPackagerUtils.checkNull(packageFile, "file must not be null");
        TetraPackagerUtils.checkNull(options, "options must not be null");
        PackageReader reader = new PackageReader();
        FileInputStream fis = null;
        IPackage aPackage = null;
        // Same open-read-close pattern as readSignedPackage; the stream is closed in finally even
        // if read throws.
        try {
            fis = new FileInputStream(packageFile);
            aPackage = reader.read(fis, new PackageElementEntry(packageFile), options, null);
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        return aPackage;
    }

    /**
     * Read the content of a component file and return it in an object tree representation.<br>
     *
     * The component contents are read with default read options.
     * Use {@link #readComponent(File, ReadOptions)} if finer control of the read operation is needed.<br>
     *
     * @param componentFile   The file containing a component file.<br>
     *                        Null not allowed.
     * @return                The component file in an object-tree representation.
     * @throws IOException    when an I/O error occurs during the read of the input file.
     * @throws TetraPackagerException when the component contents are invalid or parsing fails.
     */
    public static IComponent readComponent(File componentFile) throws IOException, TetraPackagerException {
        TetraPackagerUtils.checkNull(componentFile, "file must not be null");
        ReadOptions options = new ReadOptions();
        return readComponent(componentFile, options);
    }

    /**
     * Read a component file in an object-tree representation.<br>
     *
     * Use {@link #readComponent(File)}, for default options.<br>
     *
     * @param componentFile   The file containing a component file.<br>
     *                        Null not allowed.
     * @param options         The options to alter the read behavior.<br>
     *                        Null not allowed.
     * @return                The object representation of the component file.<br>
     * @throws IOException    when an I/O error occurs while reading the input file.
     * @throws TetraPackagerException when the component contents are invalid or parsing fails.
     */
    public static IComponent readComponent(File componentFile, ReadOptions options) throws IOException, TetraPackagerException {
        TetraPackagerUtils.checkNull(componentFile, "file must not be null");
        TetraPackagerUtils.checkNull(options, "options must not be null");
        ComponentReader reader = new ComponentReader();
        FileInputStream fis = null;
        IComponent component = null;
        try {
            fis = new FileInputStream(componentFile);
            component = reader.read(fis, new PackageElementEntry(componentFile), options, true);
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        // Null only if read itself returned null. An exception from read or from close propagates
        // instead.
        return component;
    }

    /**
     * Read a sub-component file and return it in an object tree representation.
     *
     * @param subComponentFile  The sub-component file.<br>
     *                          Null not allowed.
     * @return                  The object representation of the sub-component file.
     * @throws IOException      when an I/O error occurs during the reading of the input file.
     * @throws TetraPackagerException when the file contents are invalid or parsing fails.
     */
    public static ISubComponent readSubComponent(File subComponentFile) throws IOException, TetraPackagerException {
        // There is no ReadOptions overload for sub-components; the reader takes only the stream
        // and the entry for the file.
        TetraPackagerUtils.checkNull(subComponentFile, "file must not be null");
        SubComponentReader componentFileReader = new SubComponentReader();
        FileInputStream fis = null;
        ISubComponent component = null;
        try {
            fis = new FileInputStream(subComponentFile);
            component = componentFileReader.read(fis, new PackageElementEntry(subComponentFile));
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        return component;
    }

    /**
     * Create a component file.
     *
     * To force the packaging date to zero,
     * {@link WriteOptions#setForceZeroDate(boolean) setForceZeroDate(true)} must be set in the {@code options}.
     *
     * @param componentFile The component output file.<br>
     *                      Null not allowed.
     * @param options The options to alter the write behavior.<br>
     *                Null not allowed.
     * @throws IOException - if an error occurs while creating the component file.
     * @throws TetraPackagerException - if the options fail the {@link WriteOptions#validateComponent()} validation.
     */
    public static void writeComponent(File componentFile, WriteOptions options) throws IOException, TetraPackagerException {
        TetraPackagerUtils.checkNull(componentFile, "file must not be null");
        TetraPackagerUtils.checkNull(options, "options must not be null");
        // Validation runs before the writer is created, so invalid options throw before write is
        // ever called.
        options.validateComponent();
        ComponentWriter writer = new ComponentWriter();
        writer.write(componentFile, options);
    }

    /**
     * Create a package file from binaries.
     *
     * See {@link #writeComponent(File, WriteOptions) writeComponent} for the expected component options.<br>
     *
     * @param packageFile The package output file.
     *                    Null not allowed.
     * @param options The options to alter the write behavior.
     *                Null not allowed.
     * @throws IOException - if an error occurs while writing the package.
     * @throws TetraPackagerException - if the options fail the {@link WriteOptions#validatePackage()} or the {@link WriteOptions#validateComponent()} validation.
     */
    public static void writePackageFromBinary(File packageFile, WriteOptions options) throws IOException, TetraPackagerException {
        TetraPackagerUtils.checkNull(packageFile, "file must not be null");
        TetraPackagerUtils.checkNull(options, "options must not be null");
        // Both validations are needed because this call builds the component as well as the
        // package. validateComponent passes with only packageFile set as output, since it accepts
        // either componentFile or packageFile.
        options.validateComponent();
        // validatePackage also rejects a component type that differs from the one the package type
        // requires.
        options.validatePackage();
        PackageWriter packageWriter = new PackageWriter();
        packageWriter.writeFromBinary(packageFile, options);
    }

    /**
     * Create a package from an existing component.
     *
     * @param packageFile The output file.<br>
     *                    Null not allowed.
     * @param options The options to alter the write behavior.<br>
     *                Null not allowed.
     * @throws IOException - if an error occurs while writing the package.
     * @throws TetraPackagerException - if the options fail the {@link WriteOptions#validatePackage()} validation.
     */
    public static void writePackageFromComponent(File packageFile, WriteOptions options) throws IOException, TetraPackagerException {
        TetraPackagerUtils.checkNull(packageFile, "file must not be null");
        TetraPackagerUtils.checkNull(options, "options must not be null");
        // Only package options are checked, and component fields are not required here. If
        // componentType is set, it must still match the package type.
        options.validatePackage();
        PackageWriter packageWriter = new PackageWriter();
        packageWriter.writeFromComponent(packageFile, options);
    }

    /**
     * Create a signed package file.
     *
     * @param signedPackageFile The signed package output file.<br>
     *                          Null not allowed.
     * @param descriptorParametersFile The package descriptor parameters file.<br>
     *                                 Null not allowed.
     * @param options the options to alter the write behavior.<br>
     *                Null not allowed.
     * @param provider the signature provider.
     *                 Null not allowed.
     * @throws IOException - if an error occurs while writing the signed package.
     * @throws TetraPackagerException - if the options fail the {@link WriteOptions#validateSignedPackage()} validation.
     */
    public static void writeSignedPackage(File signedPackageFile,File descriptorParametersFile,WriteOptions options,ISignatureProvider provider)
            throws IOException, TetraPackagerException {
        TetraPackagerUtils.checkNull(signedPackageFile, "file must not be null");
        TetraPackagerUtils.checkNull(descriptorParametersFile, "packageDescriptorParametersFile must not be null");
        TetraPackagerUtils.checkNull(options, "options must not be null");
        // All four arguments are null-checked before any option validation, so a null argument is
        // reported ahead of option errors.
        TetraPackagerUtils.checkNull(provider, "provider must not be null");
        // validateSignedPackage only checks that the options carry their own signed package
        // output. That output is required even though signedPackageFile is also passed as an
        // argument. No component or package validation runs on this path.
        options.validateSignedPackage();
        SignedPackageWriter signedPackageWriter = new SignedPackageWriter();
        signedPackageWriter.write(signedPackageFile,descriptorParametersFile,options,provider);
    }
}
