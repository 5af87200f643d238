package com.alnolix.tetrapackager.model.signedpackage.impl;

/** Define the signed package constants. */
interface SignedPackageConstants
{
    /** Signature file extension. */
    String SIGNATURE_EXTENSION = ".d3s";

    /** Package file extension. */
    String PACKAGE_EXTENSION = ".pkg";
}
