/*
 * Runs WriteOperation on the arguments with the standard streams and exits with the status run
 * returns.
 */
package com.alnolix.tetrapackager.cli;

public class Write {

	public static void main(String[] args) {
		WriteOperation op = new WriteOperation(System.out, System.err);
	    System.exit(op.run(args));
	}
}
