/*
 * Defines the input-level options for writing commands. Binary and Component file options join the
 * required input group beside help and version, so a write command names exactly one of them.
 * getInput then maps that option to an Input carrying its level and file.
 */
package com.alnolix.tetrapackager.cli;

import com.alnolix.tetrapackager.PackageLevel;

import java.io.File;
import java.io.PrintStream;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.OptionGroup;

/**
 * Add the additionnal set of options required by Write command for the input
 * level.
 *
 */
public abstract class AbstractWriteOperation extends AbstractOperation {
    
    public AbstractWriteOperation(PrintStream out, PrintStream err) {
		super(out, err);
	}
    
    /**
     * Option names are the PackageLevel constant names, so getInput's hasOption checks on those
     * names find them; each option takes one argument parsed as a File.
     */
    @SuppressWarnings("static-access")
    @Override
    protected final void addInputOptions(OptionGroup group) {
        OptionBuilder.withType(Boolean.class);
        OptionBuilder.hasArg(true);
        OptionBuilder.withType(File.class);
        OptionBuilder.withArgName("file");
        OptionBuilder
            .withDescription("Binary file or directory input type");
        Option binaryType = OptionBuilder.create(PackageLevel.Binary.name());
        group.addOption(binaryType);

        OptionBuilder.withType(Boolean.class);
        OptionBuilder.hasArg(true);
        OptionBuilder.withType(File.class);
        OptionBuilder.withArgName("file");
        OptionBuilder.withDescription("Component input type");
        Option componentType = OptionBuilder.create(PackageLevel.Component
            .name());
        group.addOption(componentType);
    }
}
