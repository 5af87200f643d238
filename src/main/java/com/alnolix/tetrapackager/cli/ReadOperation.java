/*
 * Implements the reading command. run in AbstractOperation parses the arguments against the
 * options declared here, picks the input level and file, then calls doOperation. doOperation
 * copies the optional output locations into a ReadOptions and passes the input file to the
 * TetraPackager read call for that level. Any output option left off reaches ReadOptions as null,
 * and a true result becomes exit status 0.
 */
package com.alnolix.tetrapackager.cli;

import com.alnolix.tetrapackager.ReadOptions;
import com.alnolix.tetrapackager.TetraPackager;
import com.alnolix.tetrapackager.exception.TetraPackagerException;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class ReadOperation extends AbstractReadOperation {

	/**
	 * Program name shown in the usage line that displayHelp prints.
	 */
	private static final String EXEC_NAME = "tetra_pkg_read";
	// Output file and directory
	private static final String OUTPUT_FILE = "f";
	private static final String OUTPUT_FILE_LONG = "output-file";
	private static final String OUTPUT_FOLDER = "d";
	private static final String OUTPUT_FOLDER_LONG = "output-directory";
	
	//Component options
	private static final String COMPONENT_DESCRIPTOR = "x";
	/**
	 * Short name "x" here and "X" for the package descriptor are separate options, since option
	 * names are matched with case.
	 */
	private static final String COMPONENT_DESCRIPTOR_LONG = "component-descriptor";
	private static final String COMPONENT_FILE = "c";
	private static final String COMPONENT_FILE_LONG = "component-file";
	
	//Package options
	private static final String PACKAGE_DESCRIPTOR = "X";
    private static final String PACKAGE_DESCRIPTOR_LONG = "package-descriptor";
    private static final String PACKAGE_FILE = "P";
    private static final String PACKAGE_FILE_LONG = "package-file";
    private static final String PACKAGE_SIGNATURE = "S";
    /**
     * Long form of -S; its value is passed to setPackageDescriptorParametersFile.
     */
    private static final String PACKAGE_SIGNATURE_LONG = "package-descriptor-parameters";


    public ReadOperation(PrintStream out, PrintStream err) {
        super(out, err);	
    }
	
	/**
	 * Options are read before dispatching, so every level sees the same output settings.
	 */
	@Override
	public boolean doOperation(Input input, CommandLine cmd) throws ParseException, TetraPackagerException, IOException {
		boolean ret = false;
		ReadOptions options = new ReadOptions();
		getReadOptions(cmd, options);
		
        // Only the three reading levels have a branch; any other level, such as Binary, falls to
        // default and leaves ret false, which run turns into exit code 1. Exceptions thrown by
        // these calls reach run, which reports them and returns 1.
        switch (input.getLevel()) {
        case SignedPackage:
            TetraPackager.readSignedPackage(input.getFile(), options);
            ret = true;
            break;
        case Package:
            TetraPackager.readPackage(input.getFile(), options);
            ret = true;
            break;
        case Component:
            TetraPackager.readComponent(input.getFile(), options);
            ret = true;
            break;
        default:
        }
        
        return ret;
	}


	/**
	 * Each getFileParam call returns null when the option is absent or its value is not a File, so
	 * setters receive null for unset outputs; a ParseException from a bad value propagates to run,
	 * which prints the error and then the help.
	 */
	private void getReadOptions(CommandLine cmd, ReadOptions options) throws ParseException {
		options.setOutputFile(getFileParam(cmd, OUTPUT_FILE));
		options.setOutputFolder(getFileParam(cmd, OUTPUT_FOLDER));
		options.setComponentDescriptorFile(getFileParam(cmd, COMPONENT_DESCRIPTOR));
		options.setComponentFile(getFileParam(cmd, COMPONENT_FILE));
		options.setPackageDescriptorFile(getFileParam(cmd, PACKAGE_DESCRIPTOR));
		options.setPackageFile(getFileParam(cmd, PACKAGE_FILE));
		options.setPackageDescriptorParametersFile(getFileParam(cmd, PACKAGE_SIGNATURE));
	}
	
	
	/**
	 * Declares seven optional options, each taking one argument parsed as a File. OptionBuilder
	 * keeps static state until create, which builds the option under the given short name and
	 * resets the builder, so each block must end with create before the next one begins.
	 */
	@SuppressWarnings("static-access")
	@Override
	public void addOptions(Options options) {
		OptionBuilder.withArgName("file");
		OptionBuilder.withType(File.class);
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Output file (software component or parameter)");
        OptionBuilder.withLongOpt(OUTPUT_FILE_LONG);
        OptionBuilder.isRequired(false);
        // For example, "-f out.bin" and "--output-file out.bin" both set this option.
        Option outputFile = OptionBuilder.create(OUTPUT_FILE);
        options.addOption(outputFile);
        
        
        OptionBuilder.withArgName("file");
		OptionBuilder.withType(File.class);
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Output directory (schemes or resources)");
        OptionBuilder.withLongOpt(OUTPUT_FOLDER_LONG);
        OptionBuilder.isRequired(false);
        Option outputFolder = OptionBuilder.create(OUTPUT_FOLDER);
        options.addOption(outputFolder);
        
        OptionBuilder.withArgName("file");
		OptionBuilder.withType(File.class);
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Output component descriptor file");
        OptionBuilder.withLongOpt(COMPONENT_DESCRIPTOR_LONG);
        OptionBuilder.isRequired(false);
        Option componentDescriptor = OptionBuilder.create(COMPONENT_DESCRIPTOR);
        options.addOption(componentDescriptor);
        
        OptionBuilder.withArgName("file");
		OptionBuilder.withType(File.class);
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Output component file");
        OptionBuilder.withLongOpt(COMPONENT_FILE_LONG);
        OptionBuilder.isRequired(false);
        Option component = OptionBuilder.create(COMPONENT_FILE);
        options.addOption(component);
        
        
        OptionBuilder.withArgName("file");
		OptionBuilder.withType(File.class);
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Output package descriptor file");
        OptionBuilder.withLongOpt(PACKAGE_DESCRIPTOR_LONG);
        OptionBuilder.isRequired(false);
        Option pkgDesc = OptionBuilder.create(PACKAGE_DESCRIPTOR);
        options.addOption(pkgDesc);
        
        OptionBuilder.withArgName("file");
		OptionBuilder.withType(File.class);
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Output package file");
        OptionBuilder.withLongOpt(PACKAGE_FILE_LONG);
        OptionBuilder.isRequired(false);
        Option pkg = OptionBuilder.create(PACKAGE_FILE);
        options.addOption(pkg);
        
        OptionBuilder.withArgName("file");
		OptionBuilder.withType(File.class);
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Output package descriptor parameter file (for Sign/Kit)");
        OptionBuilder.withLongOpt(PACKAGE_SIGNATURE_LONG);
        OptionBuilder.isRequired(false);
        Option pkgSignature = OptionBuilder.create(PACKAGE_SIGNATURE);
        options.addOption(pkgSignature);
        
	}	   
    
	/**
	 * Used by run when printing usage after a help request or a parse error.
	 */
	@Override
	public String getExecutableName() {
		return EXEC_NAME;
	}


    
}
