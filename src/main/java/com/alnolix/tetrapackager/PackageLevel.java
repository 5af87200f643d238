package com.alnolix.tetrapackager;

/**
 * Enum to describe each package level in the packaging format.
 * 
 * This enum is useful during {@link TetraPackager#readSignedPackage(java.io.File, ReadOptions)} to tell where to
 * stop the parsing in the package hierarchy with the option {@link ReadOptions#setMaximumDepth(PackageLevel)}.
 */
public enum PackageLevel {
    /**
     * Declared from the outermost container down to the binaries, following the nesting of the
     * format.
     */
    SignedPackage,
    Package,
    Component,
    Binary
}
