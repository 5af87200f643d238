package com.alnolix.tetrapackager.cli;

import com.alnolix.tetrapackager.PackageLevel;
import com.alnolix.tetrapackager.TetraPackager;
import com.alnolix.tetrapackager.WriteOptions;
import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.Version;
import com.alnolix.tetrapackager.model.componentlevel.ComponentType;
import com.alnolix.tetrapackager.model.signedpackage.PackageType;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Implementation of the tetra_pkg_write command.
 */
public class WriteOperation extends AbstractWriteOperation {
	/**
	 * The name of the tool.
	 */
	private static final String EXEC_NAME = "tetra_pkg_write";
	/* Values for the component options */
	/**
	 * The long version of the option used to specify the component type.
	 */
	private static final String COMPONENT_TYPE_LONG = "component-type";
	/**
	 * The short version of the option used to specify the component type.
	 */
	private static final String COMPONENT_TYPE = "t";
	/**
	 * The long version of the option used to specify the component name.
	 */
	private static final String COMPONENT_NAME_LONG = "component-name";
	/**
	 * The short version of the option used to specify the component name.
	 */
	private static final String COMPONENT_NAME = "n";
	/**
	 * The long version of the option used to specify the application type.
	 */
	private static final String APPLICATION_TYPE_LONG = "application-type";
	/**
	 * The short version of the option used to specify the application type.
	 */
	private static final String APPLICATION_TYPE = "a";
	/**
	 * The long version of the option used to specify the application family.
	 */
	private static final String APPLICATION_FAMILY_LONG = "application-family";
	/**
	 * The short version of the option used to specify the application family.
	 */
	private static final String APPLICATION_FAMILY = "f";
	/**
	 * The long version of the option used to specify the input schemes.
	 */
	private static final String SCHEMES_LONG = "schemes";
	/**
	 * The short version of the option used to specify the input schemes.
	 */
	private static final String SCHEMES = "s";
	/**
	 * The long version of the option used to specify the component descriptor
	 * file.
	 */
	private static final String COMPONENT_DESCRIPTOR_LONG = "component-descriptor";
	/**
	 * The short version of the option used to specify the component descriptor
	 * file.
	 */
	private static final String COMPONENT_DESCRIPTOR = "x";
	/**
	 * The long version of the option used to specify the force zero date
	 * option.
	 */
	private static final String FORCE_ZERO_DATE_LONG = "force-zero-date";
	/**
	 * The short version of the option used to specify the force zero date
	 * option.
	 */
	private static final String FORCE_ZERO_DATE = "z";
	/**
	 * The long version of the option used to specify the component file.
	 */
	private static final String COMPONENT_FILE_LONG = "component-file";
	/**
	 * The short version of the option used to specify the component file.
	 */
	private static final String COMPONENT_FILE = "c";
	/* Values for the package options */
	/**
	 * The long version of the option used to specify the package domain.
	 */
	private static final String PACKAGE_DOMAIN_LONG = "package-domain";
	/**
	 * The short version of the option used to specify the package domain.
	 */
	private static final String PACKAGE_DOMAIN = "D";
	/**
	 * The long version of the option used to specify the package range.
	 */
	private static final String PACKAGE_RANGE_LONG = "package-range";
	/**
	 * The short version of the option used to specify the package range.
	 */
	private static final String PACKAGE_RANGE = "R";
	/**
	 * The long version of the option used to specify the package identifier.
	 */
	private static final String PACKAGE_IDENTIFIER_LONG = "package-identifier";
	/**
	 * The short version of the option used to specify the package identifier.
	 */
	private static final String PACKAGE_IDENTIFIER = "I";
	/**
	 * The long version of the option used to specify the package version.
	 */
	private static final String PACKAGE_VERSION_LONG = "package-version";
	/**
	 * The short version of the option used to specify the package version.
	 */
	private static final String PACKAGE_VERSION = "V";
	/**
	 * The long version of the option used to specify the package family.
	 */
	private static final String PACKAGE_FAMILY_LONG = "package-family";
	/**
	 * The short version of the option used to specify the package family.
	 */
	private static final String PACKAGE_FAMILY = "F";
	/**
	 * The long version of the option used to specify the package type.
	 */
	private static final String PACKAGE_TYPE_LONG = "package-type";
	/**
	 * The short version of the option used to specify the package type.
	 */
	private static final String PACKAGE_TYPE = "T";
	/**
	 * The long version of the option used to specify the package descriptor
	 * file.
	 */
	private static final String PACKAGE_DESCRIPTOR_LONG = "package-descriptor";
	/**
	 * The short version of the option used to specify the package descriptor
	 * file.
	 */
	private static final String PACKAGE_DESCRIPTOR = "X";
	/**
	 * The long version of the option used to specify the package file.
	 */
	private static final String PACKAGE_FILE_LONG = "package-file";
	/**
	 * The short version of the option used to specify the package file.
	 */
	private static final String PACKAGE_FILE = "P";
	/**
	 * The long version of the option used to specify the package signature
	 * file.
	 */
	private static final String PACKAGE_SIGNATURE_LONG = "package-descriptor-parameters";
	/**
	 * The short version of the option used to specify the package signature
	 * file.
	 */
	private static final String PACKAGE_SIGNATURE = "S";

	/**
	 * Create a new instance, using a specific stdout and stderr PrintStream.
	 * 
	 * @param stdout
	 *            The PrintStream to use for stdout.
	 * @param stderr
	 *            The PrintStream to use for stderr.
	 */
	public WriteOperation(PrintStream stdout, PrintStream stderr) {
		super(stdout, stderr);
	}

	/* 
	 * @see
	 * com.alnolix.tetrapackager.cli.AbstractOperation#doOperation(com.alnolix
	 * .tetrapackager.cli.Input, org.apache.commons.cli.CommandLine)
	 */
	/**
	 * Run a tetra_pkg_write operation. The operation depends on the input
	 * level, which is obtained by calling {@link Input#getLevel()}:
	 * <ul>
	 * <li>If the level is {@link PackageLevel#Component}, a package will be
	 * written from an already existing component.</li>
	 * <li>If the level is {@link PackageLevel#Binary}, a component or package
	 * will be written from a binary. If the package-file option is not
	 * provided, then a component will be written, otherwise, a package will be
	 * written.</li>
	 * </ul>
	 * The input file will be obtained by calling {@link Input#getFile()}.
	 */
	@Override
	public boolean doOperation(Input input, CommandLine commandLine)
			throws ParseException, TetraPackagerException, IOException {
		boolean ret = true;
		// Component options are read before package options because the package identifier and
		// family fall back to the application type and family that getComponentWriteOptions has
		// already stored. Swapping the two calls would make those fallbacks read values that have
		// not been set yet.
		WriteOptions writeOptions = new WriteOptions();
		/* Get component options */
		getComponentWriteOptions(commandLine, writeOptions);
		/* Get package options */
		getPackageWriteOptions(commandLine, writeOptions);
		/* Do the operation */
		switch (input.getLevel()) {
		// A component input is always written out as a package, whether or not the package-file
		// option was given.
		case Component:
			TetraPackager.writePackageFromComponent(input.getFile(),
					writeOptions);
			break;
		case Binary:
			// For a binary input, the package-file option alone decides between a component and a
			// package. getPackageWriteOptions always ends by setting the package file from that
			// option, so a package file from a descriptor never reaches this check.
			if (writeOptions.getPackageFile() == null) {
				TetraPackager.writeComponent(input.getFile(), writeOptions);
			} else {
				TetraPackager.writePackageFromBinary(input.getFile(),
						writeOptions);
			}
			break;
		// Any other input level writes nothing and reports failure by returning false.
		default:
			ret = false;
			break;
		}
		return ret;
	}

	/**
	 * Read component related options.
	 * 
	 * @param commandLine
	 *            The commandLine object obtained from parsing the command-line
	 *            arguments.
	 * @param writeOptions
	 *            The WriteOptions instance to set options to.
	 */
	private void getComponentWriteOptions(CommandLine commandLine,
			WriteOptions writeOptions) throws ParseException,
			TetraPackagerException, IOException {
		/* Temporary value to read options into */
		Object tmpVal = null;
		/* Read the component descriptor values */
		readComponentDescriptor(commandLine, writeOptions);
		/* Get the component type option */
		tmpVal = commandLine.getParsedOptionValue(COMPONENT_TYPE);
		// The descriptor was read first, so each option given on the command line overrides the
		// matching descriptor value. Force-zero-date and component-file are set unconditionally
		// further down, so they always replace whatever the descriptor held.
		if (tmpVal != null) {
			String str = (String) tmpVal;
			/* Set the component type */
			writeOptions.setComponentType(ComponentType.getTypeByName(str));
		}
		/* Get the component name option */
		if (commandLine.hasOption(COMPONENT_NAME)) {
			writeOptions.setComponentName(getStringParam(commandLine,
					COMPONENT_NAME));
		}
		/* Get the application type option */
		if (commandLine.hasOption(APPLICATION_TYPE)) {
			writeOptions.setApplicationType(getIntParam(commandLine,
					APPLICATION_TYPE, "Invalid application type."));
		}
		/* Get the application family option */
		if (commandLine.hasOption(APPLICATION_FAMILY)) {
			writeOptions.setApplicationFamily(getStringParam(commandLine,
					APPLICATION_FAMILY));
		}
		/* Get the force zero date option */
		writeOptions.setForceZeroDate(commandLine.hasOption(FORCE_ZERO_DATE));
		/* Get the input schemes option */
		tmpVal = commandLine.getOptionValues(SCHEMES);
		// getOptionValues returns the raw strings, or null when the option is absent. The File
		// type declared on the option is not applied to them, which is why each string is wrapped
		// into a File by hand.
		if (tmpVal != null) {
			/* Parse the object array as a File array */
			String[] strings = (String[]) tmpVal;
			// There is one File per value, in command-line order; for example, "-s a b" gives {a,
			// b}. The option accepts at most 255 values.
			File[] files = new File[strings.length];
			int i = 0;
			for (String string : strings) {
				files[i++] = new File(string);
			}
			/* Set the input schemes */
			writeOptions.setInputSchemes(files);
		}
		/* Get the component file option */
		writeOptions.setComponentFile(getFileParam(commandLine, COMPONENT_FILE));
	}

	/**
	 * Read package related options.
	 * 
	 * @param commandLine
	 *            The commandLine object obtained from parsing the command-line
	 *            arguments.
	 * @param writeOptions
	 *            The WriteOptions instance to set options to.
	 */
	private void getPackageWriteOptions(CommandLine commandLine,
			WriteOptions writeOptions) throws ParseException,
			TetraPackagerException, IOException {
		/* Temporary value to read options into */
		Object tmpVal = null;
		/* Read the package descriptor values */
		readPackageDescriptor(commandLine, writeOptions);
		/* Get the package type option */
		tmpVal = commandLine.getParsedOptionValue(PACKAGE_TYPE);
		if (tmpVal != null) {
			String str = (String) tmpVal;
			/* Set the package type */
			writeOptions.setPackageType(PackageType.getTypeByName(str));
		}
		/* Get the domain option */
		if (commandLine.hasOption(PACKAGE_DOMAIN)) {
			writeOptions.setDomain(getIntParam(commandLine, PACKAGE_DOMAIN,
					"Invalid package domain."));
		}
		/* Get the range option */
		if (commandLine.hasOption(PACKAGE_RANGE)) {
			writeOptions.setRange(getIntParam(commandLine, PACKAGE_RANGE,
					"Invalid package range."));
		}
		/* Get the package identifier option */
		if (commandLine.hasOption(PACKAGE_IDENTIFIER)) {
			// An identifier given on the command line wins over both the descriptor and the
			// fallback below. Without one, a negative identifier means the descriptor gave none
			// either, and it then takes the application type read earlier.
			writeOptions.setIdentifier(getIntParam(commandLine,
					PACKAGE_IDENTIFIER, "Invalid package identifier."));
		}
		else if (writeOptions.getIdentifier() < 0) {
			/* If it was not in the descriptor and not specified on the
			 * command-line, set it to the application type */
			writeOptions.setIdentifier(writeOptions.getApplicationType());
		}
		/* Get the version option */
		if (commandLine.hasOption(PACKAGE_VERSION)) {
			writeOptions.setVersion(new Version(getStringParam(commandLine,
					PACKAGE_VERSION)));
		}
		/* Get the family option */
		if (commandLine.hasOption(PACKAGE_FAMILY)) {
			writeOptions.setFamily(getStringParam(commandLine, PACKAGE_FAMILY));
		}
		/* If no family was specified and none was already set, use the
		 * application family */
		if (writeOptions.getFamily() == null || writeOptions.getFamily().length() == 0) {
			// This also runs after an explicit package-family option, so an empty value given
			// there falls back to the application family as well. A non-empty family from the
			// descriptor is kept unless the option overrides it.
			writeOptions.setFamily(writeOptions.getApplicationFamily());
		}
		/* Set the package file option */
		writeOptions.setPackageFile(getFileParam(commandLine, PACKAGE_FILE));
		/* Set the package descriptor parameters file */
		writeOptions.setPackageDescriptorParametersFile(getFileParam(
				commandLine, PACKAGE_SIGNATURE));
	}

	/**
	 * Read the file specified by the option COMPONENT_DESCRIPTOR using
	 * {@link WriteOptions#readComponentDescriptor(File)}.
	 * 
	 * @param commandLine
	 *            The commandLine object obtained from parsing the command-line
	 *            arguments.
	 * @param writeOptions
	 *            The WriteOptions instance where the options were read.
	 * @throws ParseException
	 *             if there are any problems encountered while parsing the
	 *             command line tokens.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	private void readComponentDescriptor(CommandLine commandLine,
			WriteOptions writeOptions) throws ParseException, IOException {
		// The component-descriptor option is declared with the File type, so its parsed value is a
		// File, or null when the option is absent.
		Object tmpVal = null;
		/* Get the component descriptor option */
		tmpVal = commandLine.getParsedOptionValue(COMPONENT_DESCRIPTOR);
		// When the option is present, the descriptor file is read into writeOptions here. Any I/O
		// or parse failure stops the whole operation before any command-line value is applied.
		if (tmpVal != null) {
			writeOptions.readComponentDescriptor((File) tmpVal);
		}
	}

	/**
	 * Read the file specified by the option PACKAGE_DESCRIPTOR using
	 * {@link WriteOptions#readPackageDescriptor(File)}.
	 * 
	 * @param commandLine
	 *            The commandLine object obtained from parsing the command-line
	 *            arguments.
	 * @param writeOptions
	 *            The WriteOptions instance where the options were read.
	 * @throws ParseException
	 *             if there are any problems encountered while parsing the
	 *             command line tokens.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	private void readPackageDescriptor(CommandLine commandLine,
			WriteOptions writeOptions) throws ParseException, IOException {
		// The package-descriptor option is declared with the File type, so its parsed value is a
		// File, or null when the option is absent.
		Object tmpVal = null;
		/* Get the package descriptor option */
		tmpVal = commandLine.getParsedOptionValue(PACKAGE_DESCRIPTOR);
		// This runs before any package option is read, so command-line values and the identifier
		// and family fallbacks are applied on top of the descriptor.
		if (tmpVal != null) {
			writeOptions.readPackageDescriptor((File) tmpVal);
		}
	}

	/* 
	 * @see
	 * com.alnolix.tetrapackager.cli.AbstractOperation#addOptions(org.apache.
	 * commons.cli.Options)
	 */
	@Override
	public void addOptions(Options options) {
		/* Add component options */
		addComponentOptions(options);
		/* Add package options */
		addPackageOptions(options);
	}

	/**
	 * Add component related options to an Options instance.
	 * 
	 * @param options
	 *            The Options instance to add options to.
	 */
	private void addComponentOptions(Options options) {
		/* Add the component type option */
		OptionBuilder.withArgName("type");
		// OptionBuilder keeps its settings in static state until create() consumes and resets
		// them. Each chain must therefore run to create() before the next one starts, and two
		// threads building options at once would mix their settings.
		OptionBuilder.withType(String.class);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(buildComponentTypeHelp());
		OptionBuilder.withLongOpt(COMPONENT_TYPE_LONG);
		OptionBuilder.isRequired(false);
		// create() takes the short name, and the long name comes from withLongOpt above. Both
		// spellings then map to the same Option, which is what hasOption and the get calls look up
		// by short name.
		Option componentType = OptionBuilder.create(COMPONENT_TYPE);
		options.addOption(componentType);
		/* Add the component name option */
		OptionBuilder.withArgName("name");
		OptionBuilder.withType(String.class);
		OptionBuilder.hasArg();
		OptionBuilder
				.withDescription("Name of the component (1-11 ASCII characters)");
		OptionBuilder.withLongOpt(COMPONENT_NAME_LONG);
		OptionBuilder.isRequired(false);
		Option componentName = OptionBuilder.create(COMPONENT_NAME);
		options.addOption(componentName);
		/* Add the application type option */
		OptionBuilder.withArgName("int");
		// The type is declared as String rather than a number, and the text is turned into an int
		// later by getIntParam. The range in the help text is only shown to the user.
		OptionBuilder.withType(String.class);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("Application type (0 to 65535)");
		OptionBuilder.withLongOpt(APPLICATION_TYPE_LONG);
		OptionBuilder.isRequired(false);
		Option appType = OptionBuilder.create(APPLICATION_TYPE);
		options.addOption(appType);
		/* Add the application family option */
		OptionBuilder.withArgName("name");
		OptionBuilder.withType(String.class);
		OptionBuilder.hasArg();
		OptionBuilder
				.withDescription("Application family (1-16 ASCII characters)");
		OptionBuilder.withLongOpt(APPLICATION_FAMILY_LONG);
		OptionBuilder.isRequired(false);
		Option appFamily = OptionBuilder.create(APPLICATION_FAMILY);
		options.addOption(appFamily);
		/* Add the schemes option */
		OptionBuilder.withArgName("name");
		OptionBuilder.withType(File.class);
		// This caps the schemes option at 255 values.
		OptionBuilder.hasArgs(255);
		OptionBuilder
				.withDescription("Input schemes to add to a component (only for application or library)");
		OptionBuilder.withLongOpt(SCHEMES_LONG);
		OptionBuilder.isRequired(false);
		Option schemes = OptionBuilder.create(SCHEMES);
		options.addOption(schemes);
		/* Add the component-descriptor option */
		OptionBuilder.withArgName("file");
		OptionBuilder.withType(File.class);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("Input component descriptor file");
		OptionBuilder.withLongOpt(COMPONENT_DESCRIPTOR_LONG);
		OptionBuilder.isRequired(false);
		Option compDesc = OptionBuilder.create(COMPONENT_DESCRIPTOR);
		options.addOption(compDesc);
		/* Add the component-file option */
		OptionBuilder.withArgName("file");
		OptionBuilder.withType(File.class);
		OptionBuilder.hasArgs();
		OptionBuilder.withDescription("Output component file");
		OptionBuilder.withLongOpt(COMPONENT_FILE_LONG);
		OptionBuilder.isRequired(false);
		Option component = OptionBuilder.create(COMPONENT_FILE);
		options.addOption(component);
		/* Add the force-zero-date option */
		options.addOption(FORCE_ZERO_DATE,
				FORCE_ZERO_DATE_LONG,
				false,
				"Use this flag to force a date of zero (since Unix epoch) "
						+ "in resource components (parameter, data and trusted components).");
	}

	/**
	 * Add package related options to an Options instance.
	 * 
	 * @param options
	 *            The Options instance to add options to.
	 */
	private void addPackageOptions(Options options) {
		/* Add the package type option */
		OptionBuilder.withArgName("type");
		OptionBuilder.withType(String.class);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(buildPackageTypeHelp());
		OptionBuilder.withLongOpt(PACKAGE_TYPE_LONG);
		OptionBuilder.isRequired(false);
		Option type = OptionBuilder.create(PACKAGE_TYPE);
		options.addOption(type);
		/* Add the domain option */
		OptionBuilder.withArgName("int");
		OptionBuilder.withType(String.class);
		OptionBuilder.hasArg();
		OptionBuilder
				.withDescription("The package domain ([0-999], for example, 250 for France)");
		OptionBuilder.withLongOpt(PACKAGE_DOMAIN_LONG);
		OptionBuilder.isRequired(false);
		Option domain = OptionBuilder.create(PACKAGE_DOMAIN);
		options.addOption(domain);
		/* Add the range option */
		OptionBuilder.withArgName("int");
		OptionBuilder.withType(String.class);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("The package range ([0-63])");
		OptionBuilder.withLongOpt(PACKAGE_RANGE_LONG);
		OptionBuilder.isRequired(false);
		Option range = OptionBuilder.create(PACKAGE_RANGE);
		options.addOption(range);
		/* Add the identifier option */
		OptionBuilder.withArgName("int");
		OptionBuilder.withType(String.class);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("The package identifier ([0-65535])");
		OptionBuilder.withLongOpt(PACKAGE_IDENTIFIER_LONG);
		OptionBuilder.isRequired(false);
		Option identifier = OptionBuilder.create(PACKAGE_IDENTIFIER);
		options.addOption(identifier);
		/* Add the version option */
		OptionBuilder.withArgName("version");
		OptionBuilder.withType(String.class);
		OptionBuilder.hasArg();
		// The value is passed as a string to the Version constructor in getPackageWriteOptions.
		OptionBuilder.withDescription("The package version (MMmmpp)");
		OptionBuilder.withLongOpt(PACKAGE_VERSION_LONG);
		OptionBuilder.isRequired(false);
		Option version = OptionBuilder.create(PACKAGE_VERSION);
		options.addOption(version);
		/* Add the family option */
		OptionBuilder.withArgName("name");
		OptionBuilder.withType(String.class);
		OptionBuilder.hasArg();
		OptionBuilder
				.withDescription("The package family (1-15 ASCII characters). "
						+ "If not specified, same as application family");
		OptionBuilder.withLongOpt(PACKAGE_FAMILY_LONG);
		OptionBuilder.isRequired(false);
		Option family = OptionBuilder.create(PACKAGE_FAMILY);
		options.addOption(family);
		/* Add the package-descriptor option */
		OptionBuilder.withArgName("file");
		OptionBuilder.withType(File.class);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("Input package descriptor file");
		OptionBuilder.withLongOpt(PACKAGE_DESCRIPTOR_LONG);
		OptionBuilder.isRequired(false);
		Option pkgDesc = OptionBuilder.create(PACKAGE_DESCRIPTOR);
		options.addOption(pkgDesc);
		/* Add the package-file option */
		OptionBuilder.withArgName("file");
		OptionBuilder.withType(File.class);
		OptionBuilder.hasArgs();
		OptionBuilder.withDescription("Output package file");
		OptionBuilder.withLongOpt(PACKAGE_FILE_LONG);
		OptionBuilder.isRequired(false);
		Option thePackage = OptionBuilder.create(PACKAGE_FILE);
		options.addOption(thePackage);
		/* Add the package-descriptor-parameters option */
		OptionBuilder.withArgName("file");
		OptionBuilder.withType(File.class);
		OptionBuilder.hasArgs();
		OptionBuilder
				.withDescription("Output package descriptor parameters file (for Sign/Kit)");
		OptionBuilder.withLongOpt(PACKAGE_SIGNATURE_LONG);
		OptionBuilder.isRequired(false);
		Option signature = OptionBuilder.create(PACKAGE_SIGNATURE);
		options.addOption(signature);		
	}

	/**
	 * Create a usage string for the component-type option.
	 * 
	 * @return The usage string.
	 */
	private String buildComponentTypeHelp() {
		StringBuilder result = new StringBuilder();
		result.append("Type of component. Can be one of: ");
		// A separator is written before every name except the first, so values A and B give "Type
		// of component. Can be one of: A, B.". The names follow the enum declaration order.
		boolean isFirst = true;
		for (ComponentType type : ComponentType.values()) {
			if (!isFirst) {
				result.append(", ");
			} else {
				isFirst = false;
			}
			result.append(type.name());
		}
		result.append(".");
		return result.toString();
	}

	/**
	 * Create a usage string for the package-type option.
	 * 
	 * @return The usage string.
	 */
	private String buildPackageTypeHelp() {
		StringBuilder result = new StringBuilder();
		result.append("Type of package. Can be one of: ");
		// Same layout as buildComponentTypeHelp: names in PackageType declaration order, separated
		// by ", " and ending with a period.
		boolean isFirst = true;
		for (PackageType type : PackageType.values()) {
			if (!isFirst) {
				result.append(", ");
			} else {
				isFirst = false;
			}
			result.append(type.name());
		}
		result.append(".");
		return result.toString();
	}

	/* 
	 * @see com.alnolix.tetrapackager.cli.AbstractOperation#getExecutableName()
	 */
	@Override
	public String getExecutableName() {
		return EXEC_NAME;
	}
}
