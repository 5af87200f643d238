package com.alnolix.tetrapackager;

import java.io.File;

/**
 * Options to use while parsing a signed package with {@link TetraPackager#readSignedPackage(java.io.File, ReadOptions)}.
 */
public final class ReadOptions {

    /**
     * Get the maximum depth to parse in the hierarchy of the signed package.<br>
     *
     * @return the package level as provided by {@link #setMaximumDepth(PackageLevel)}.<br>
     *         If no value was provided, this method will return {@link PackageLevel#Component}.
     */
    public PackageLevel getMaximumDepth() {
        // Never null unless null was passed to setMaximumDepth, since the field starts at
        // Component.
        return maximumDepth;
    }

    /**
     * Set the maximum depth to parse in the hierarchy of the signed package.<br>
     * For example, the parsing would be stopped after having parsed the component content if
     * {@link PackageLevel#Component} is given.<br>
     * Alternatively, the parsing would continue until binary contents were parsed if {@link PackageLevel#Binary}
     * is given.<br>
     *
     * @param maximumDepth The package level to stop the parsing.
     */
    public void setMaximumDepth(PackageLevel maximumDepth) {
        // Any PackageLevel is accepted here. Choosing Binary makes the signed-package read
        // continue into binary contents as well as components.
        this.maximumDepth = maximumDepth;
    }

    /**
     * Get the package file.<br>
     *
     * @return null or the package file set by {@link #setPackageFile(File)}.
     */
    public File getPackageFile() {
        // Returns the same File instance the caller set, not a copy.
        return packageFile;
    }

    /**
     * Set the package file that will be populated with the read signed package entry while parsing a package with the
     * {@link TetraPackager#readSignedPackage(java.io.File, ReadOptions)} method.<br>
     *
     * @param packageFile Package file to use.
     */
    public void setPackageFile(File packageFile) {
        this.packageFile = packageFile;
    }

    /**
     * Get the package descriptor file.<br>
     *
     * @return null or the package file set by {@link #setPackageDescriptorFile(File)}.
     */
    public File getPackageDescriptorFile() {
        return packageDescriptorFile;
    }

    /**
     * Set the package descriptor file that will be populated with the read package descriptor entry while parsing a
     * signed package with the {@link TetraPackager#readSignedPackage(java.io.File, ReadOptions)} method.<br>
     *
     * @param packageDescriptor Package descriptor file to use.
     */
    public void setPackageDescriptorFile(File packageDescriptor) {
        this.packageDescriptorFile = packageDescriptor;
    }

    /**
     * Get the package descriptor parameters file.<br>
     *
     * @return null or the package file set by {@link #setPackageDescriptorParametersFile(File)}.
     */
    public File getPackageDescriptorParametersFile() {
        return packageDescriptorParametersFile;
    }

    /**
     * Set the package descriptor parameters file that will be populated with the read package descriptor parameters
     * entry while parsing a signed package with the {@link TetraPackager#readSignedPackage(java.io.File, ReadOptions)}
     * method.<br>
     *
     * @param packageDescriptorParameters Package descriptor file to use.
     */
    public void setPackageDescriptorParametersFile(File packageDescriptorParameters) {
        this.packageDescriptorParametersFile = packageDescriptorParameters;
    }

    /**
     * Get the component file.<br>
     *
     * @return null or the package file set by {@link #setComponentFile(File)}.
     */
    public File getComponentFile() {
        return componentFile;
    }

    /**
     * Set the component file that will be populated with the read component file entries while parsing a signed package
     * with the {@link TetraPackager#readSignedPackage(java.io.File, ReadOptions)} method.<br>
     *
     * @param componentFile Component file to use.
     */
    public void setComponentFile(File componentFile) {
        this.componentFile = componentFile;
    }

    /**
     * Get the output file.<br>
     *
     * @return null or the package file set by {@link #setOutputFile(File)}.
     */
    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Set the output file that will be populated with the package output entry while parsing a package with the
     * {@link TetraPackager#readPackage(java.io.File, ReadOptions)} or the {@link TetraPackager#readComponent(java.io.File, ReadOptions)}
     * methods.<br>
     *
     * @param outputFile Output file to use.
     */
    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * Get the output folder.<br>
     *
     * @return null or the output folder set by {@link #setOutputFolder(File)}.
     */
    public File getOutputFolder() {
        return outputFolder;
    }

    /**
     * Set the output folder that will be populated with the component(s) output entries and optionally the binaries
     * read while parsing a signed package with the {@link TetraPackager#readSignedPackage(java.io.File, ReadOptions)} method.<br>
     *
     * @param outputFolder Output folder to use.
     */
    public void setOutputFolder(File outputFolder) {
        this.outputFolder = outputFolder;
    }

    /**
     * Get the component descriptor file.<br>
     *
     * @return null or the package file set by {@link #setComponentDescriptorFile(File)}.
     */
    public File getComponentDescriptorFile() {
        return componentDescriptorFile;
    }

    /**
     * Set the component descriptor file that will be populated with the read component descriptor files entries while
     * parsing a signed package with the {@link TetraPackager#readSignedPackage(java.io.File, ReadOptions)} method.<br>
     *
     * @param componentDescriptor Component file descriptor to use.
     */
    public void setComponentDescriptorFile(File componentDescriptor) {
        this.componentDescriptorFile = componentDescriptor;
    }

    /**
     * Defaults to Component, so a reader given fresh options stops after component contents and
     * leaves binaries unread. Every single-argument read in TetraPackager builds fresh options and
     * so gets this depth.
     */
    private PackageLevel maximumDepth = PackageLevel.Component;
    /**
     * All output targets below start null, and the getters report null when nothing was set.
     * Setters store the File as given, so passing null clears a target.
     */
    private File packageFile;
    private File packageDescriptorFile;
    private File packageDescriptorParametersFile;
    private File componentFile;
    /**
     * Used by readPackage and readComponent, whereas readSignedPackage writes its component
     * outputs and any binaries under outputFolder.
     */
    private File outputFile;
    /**
     * One folder receives the outputs of every component in a signed package, so it can end up
     * holding several entries.
     */
    private File outputFolder;
    private File componentDescriptorFile;
}
