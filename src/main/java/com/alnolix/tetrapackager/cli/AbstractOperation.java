package com.alnolix.tetrapackager.cli;

import com.alnolix.tetrapackager.PackageLevel;
import com.alnolix.tetrapackager.exception.TetraPackagerException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Properties;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * Abstract class for an operation. An operation is able to consume an
 * {@link Input} and write an output depending on {@link Options}. It can
 * internally process the input as whatever it wants.
 *
 */
public abstract class AbstractOperation {

    /* Constants ending with "_LONG" are long command line options,
     * the others are short command line options */
  
    private static final String VERBOSE = "v";
    /**
     * VERBOSE is the only common option with a long form; HELP and VERSION use their own names as
     * short options.
     */
    private static final String VERBOSE_LONG = "verbose";
	
    private static final String HELP = "help";    
    private static final String VERSION = "version";
    private static final String UNKNOWN = "Unknown";
    private String version = null;

    protected PrintStream out;
    protected PrintStream err;
    
    public AbstractOperation(PrintStream out, PrintStream err) {
		this.out = out;
		this.err = err;
	}

	/**
     * Do the operation on the {@link Input} with the common options.
     *
     * @param input
     *            the input
     * @param cmd
     *            the command line options
     * @return true if everything went fine, false if not
     * @throws ParseException
     *             if the command line could not be parsed
     * @throws TetraPackagerException
     *             if error occurs
     * @throws IOException
     *             if an I/O error occurs
     */
    public abstract boolean doOperation(Input input, CommandLine cmd)
        throws ParseException, TetraPackagerException, IOException;

    /**
     * Add options to the CLI.
     * @param options the options to complete.
     */
    public abstract void addOptions(Options options);

    
    /**
     * Return the name of the executable.
     * @return the name of the executable.
     */
    public abstract String getExecutableName();

    /**
     * Add arguments for the input to the option group.
     *
     * @param group
     *            the group to be fill
     */
    protected abstract void addInputOptions(OptionGroup group);

    /**
     * Execute the operation.
     *
     * @param args
     *            args from the CLI.
     * @return 0 if everything went fine, non-zero if an error occurred.
     */
    public int run(String[] args) {
        CommandLineParser parser = new PosixParser();
        Options cliOptions = createOptionsInternal();
        CommandLine cmd = null;
        boolean success = false;
        try {
            // A missing input option, or two options from the exclusive input group given
            // together, fails here as a ParseException. Help is then printed after the error.
            cmd = parser.parse(cliOptions, args);

            /*
             * If version or help requested, display it and return. Do not
             * execute the operation.
             */

            if (hasVersion(cmd)) {
                displayVersion();
                return 0;
            }
            
            if (hasHelp(cmd)) {
                displayHelp(getExecutableName(), cliOptions);
                return 0;
            }
            

            // Reached only with an input option present: the group is required, and help and
            // version have already returned.
            Input input = getInput(cmd);

            success = doOperation(input, cmd);
        } catch (ParseException e) {
            // cmd is still null when parsing failed, so the error is printed as messages only,
            // even if -v was given.
            displayError(e, cmd);
            displayHelp(getExecutableName(), cliOptions);
        } catch (TetraPackagerException e) {
            displayError(e, cmd);
        } catch (IOException e) {
			displayError(e, cmd);
		}

        // Exit status is 1 both for a caught error and for doOperation returning false.
        if (success) {
            return 0;
        }
        return 1;
    }

    private Options createOptionsInternal() {
        Options options = new Options();
        // Common options must be added first, because createInputLevelGroup looks up HELP and
        // VERSION in options to put them in its group.
        addCommonOptions(options);
        createInputLevelGroup(options);
        // Subclass options are added last and stay outside the exclusive group, so they can be
        // combined with any input option.
        addOptions(options);
        return options;
    }

    private void addCommonOptions(Options options) {
        options.addOption(VERBOSE, VERBOSE_LONG, false, "Verbose mode");
        options.addOption(HELP, false, "Display this help and returns");
        options.addOption(VERSION, false,
            "Display the version and returns");
    }

    /*
     * Create the Option Group for input level. The input options depend on
     * the operation (Read/Write), so the subclass is asked to provide them.
     */
    protected void createInputLevelGroup(Options options) {
        OptionGroup group = new OptionGroup();
        // this group is always mandatory
        group.setRequired(true);
        addInputOptions(group);
        // Help and Version are independant from the input type
        // add them separately
        group.addOption(options.getOption(HELP));
        group.addOption(options.getOption(VERSION));
        options.addOptionGroup(group);
    }

    protected final boolean hasVerbose(CommandLine cmd) {
    	// The null check is needed because run calls displayError with a null cmd when parsing
    	// failed.
    	if (cmd != null){
			return cmd.hasOption(VERBOSE);
    	}
    	return false;
    }

    private boolean hasHelp(CommandLine cmd) {
        return cmd.hasOption(HELP);
    }

    private boolean hasVersion(CommandLine cmd) {
        return cmd.hasOption(VERSION);
    }

    /**
     * Get the {@link Input} from the {@link CommandLine}. The Input is a File +
     * its level.
     *
     * @param cmd
     *            the command line options
     * @return the Input
     * @throws ParseException
     *             if the command line could not be parsed
     */
    protected Input getInput(CommandLine cmd)
        throws ParseException {
        Object obj = null;
        // This default survives only when no level option matched. obj then stays null and the
        // Input gets a null file.
        PackageLevel level = PackageLevel.SignedPackage;
        // An option name the subclass never registered simply reports false here. The group allows
        // only one level, so the check order does not change the result.
        if (cmd.hasOption(PackageLevel.Component.name())) {
            obj = cmd.getParsedOptionValue(PackageLevel.Component.name());
            level = PackageLevel.Component;
            
        } else if (cmd.hasOption(PackageLevel.Package.name())) {
            obj = cmd.getParsedOptionValue(PackageLevel.Package.name());
            level = PackageLevel.Package;
        
        } else if (cmd.hasOption(PackageLevel.SignedPackage.name())) {
            obj = cmd.getParsedOptionValue(PackageLevel.SignedPackage.name());
            level = PackageLevel.SignedPackage;
        
        } else if (cmd.hasOption(PackageLevel.Binary.name())) {
            obj = cmd.getParsedOptionValue(PackageLevel.Binary.name());
            level = PackageLevel.Binary;
            
        }
        return new Input((File) obj, level);
    }

    /**
     * Display the help.
     *
     * @param options
     *            the {@link Options} to print out.
     */
    protected final void displayHelp(String execName,
        Options options) {
        final HelpFormatter help = new HelpFormatter();

        // Autoflush lets the help text reach out without an explicit flush.
        PrintWriter writer = new PrintWriter(out, true);

        help.printHelp(writer, help.getWidth(), execName,
            "", options, help.getLeftPadding(), help.getDescPadding(),
            "");
    }

    protected final void displayVersion() {
        // The version is read once and cached. Any failure, including a missing resource that
        // yields a null stream, gives Unknown.
        if (this.version == null) {
            try (InputStream is = getClass().getResourceAsStream(
                    "/com/alnolix/tetrapackager/version.properties")) {
                Properties prop = new Properties();
                prop.load(is);
                version = prop.getProperty("version", UNKNOWN);
            } catch (Exception e) {
                version = UNKNOWN;
            }
        }
        String ls = System.getProperty("line.separator");
        StringBuilder builder = new StringBuilder();
        builder.append("Tetra Packager ").append(version).append(ls);
        builder.append("Java version: ").append(
            System.getProperty("java.version", UNKNOWN)).append(
            ls);
        builder.append("Java vendor: ").append(
            System.getProperty("java.vendor", UNKNOWN))
            .append(ls);
        builder.append("Java home: ").append(
            System.getProperty("java.home", UNKNOWN));
        out.println(builder.toString());
    }

    protected void displayError(Exception e, CommandLine cmd) {
        if (!hasVerbose(cmd)) {
            Throwable t = e;
            // Prints one message per cause, capped at 100 links so that a cyclic cause chain
            // cannot loop forever.
            int i = 0;
            do {
                err.println(t.getMessage());
                t = t.getCause();
                i++;
            } while (t != null && i < 100);
        } else {
            e.printStackTrace(err);
        }
    }

    
    protected int getIntParam(CommandLine cmd, String param, String errorMessage)
        throws TetraPackagerException,
        ParseException {
        Object obj = cmd.getParsedOptionValue(param);
        if (obj != null) {
            int value = 0;
            try {
                // decode accepts decimal, hex and octal: "0x10" and "#10" give 16, "010" gives 8,
                // and "-5" gives -5.
                value = Integer.decode((String) obj).intValue();
            } catch (NumberFormatException e) {
                throw new TetraPackagerException(errorMessage);
            }
            return value;
        }
        // An absent option returns 0, which cannot be told apart from an explicit 0.
        return 0;
    }
    
    /**
     * returns a String Object from the command line
     * @param cmd the command line 
     * @param param the parameter to retrieve
     * @return the String parameter (if given in the command line)
     * @throws ParseException if the parameter value could not be parsed
     */
    protected String getStringParam(CommandLine cmd, String param) throws ParseException {
    	Object obj = cmd.getParsedOptionValue(param);
    	if (obj != null) {
    		// An option without a declared type yields its raw argument as a String.
    		return (String)obj;
    	}
    	return null;
    }
    
    /**
     * return a File Object from the command line
     * @param cmd the command line 
     * @param param the parameter to retrieve
     * @return the File parameter (if given in the command line)
     * @throws ParseException if the parameter value could not be parsed
     */
    protected File getFileParam(CommandLine cmd, String param) throws ParseException {
    	Object obj = cmd.getParsedOptionValue(param);
    	// Returns null both when the option is absent and when its value was not parsed as a File.
    	if (obj != null && obj instanceof File){
    		return (File)obj;
    	}
    	return null;
    }

}
