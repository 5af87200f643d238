/*
 * Runs ReadOperation on the arguments with the standard streams and exits with its status.
 */
package com.alnolix.tetrapackager.cli;

public class Read {

	public static void main(String[] args) {
	    ReadOperation op = new ReadOperation(System.out, System.err);
	    System.exit(op.run(args));
	}
}
