/*
 * Defines the input-level options for reading commands. Three file-valued options, named after the
 * Component, Package and SignedPackage levels, join the required input group that
 * AbstractOperation builds, beside help and version. A command line must therefore name exactly
 * one of them, and getInput turns that one into an Input.
 */
package com.alnolix.tetrapackager.cli;

import com.alnolix.tetrapackager.PackageLevel;

import java.io.File;
import java.io.PrintStream;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.OptionGroup;

/**
 * Add the additionnal set of options required by Read command for the input
 * level.
 *
 */
public abstract class AbstractReadOperation extends
    AbstractOperation {

    
    public AbstractReadOperation(PrintStream out, PrintStream err) {
		super(out, err);
	}

	/**
	 * Each option takes one argument, and the last withType call sets File, so the parsed value is
	 * the File that getInput casts. No Binary option is added here, so a read never reaches the
	 * Binary level.
	 */
	@SuppressWarnings("static-access")
    @Override
    protected final void addInputOptions(OptionGroup group) {
        OptionBuilder.withType(Boolean.class);
        OptionBuilder.hasArg(true);
        OptionBuilder.withType(File.class);
        OptionBuilder.withArgName("file");
        OptionBuilder.withDescription("Component input type");
        Option componentType = OptionBuilder.create(PackageLevel.Component
            .name());
        group.addOption(componentType);

        OptionBuilder.withType(Boolean.class);
        OptionBuilder.hasArg(true);
        OptionBuilder.withType(File.class);
        OptionBuilder.withArgName("file");
        OptionBuilder.withDescription("Package input type");
        Option packageType = OptionBuilder.create(PackageLevel.Package
            .name());
        group.addOption(packageType);

        OptionBuilder.withType(Boolean.class);
        OptionBuilder.hasArg(true);
        OptionBuilder.withType(File.class);
        OptionBuilder.withArgName("file");
        OptionBuilder.withDescription("Signed package input type");
        Option signedPackageType = OptionBuilder
          .create(PackageLevel.SignedPackage.name());
        group.addOption(signedPackageType);
    }
}
