package com.alnolix.tetrapackager.model.signedpackage.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;

/** Visitor used to access to the signed package elements. */
public interface ISignedPackageVisitor
{
    /**
     * Visit a {@link SignedPackage}.
     * @param element The {@link SignedPackage}.
     * @throws TetraPackagerException if an error occurred.
     */
    public void visit(SignedPackage element) throws TetraPackagerException;

    /**
     * Visit a {@link Signature}.
     * @param element The {@link Signature}.
     * @throws TetraPackagerException if an error occurred.
     */
    public void visit(Signature element) throws TetraPackagerException;

    /**
     * Visit a {@link SignedPackageDescriptor}.
     * @param element The {@link SignedPackageDescriptor}.
     * @throws TetraPackagerException if an error occurred.
     */
    public void visit(SignedPackageDescriptor element) throws TetraPackagerException;
}
