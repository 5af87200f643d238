/*
 * Represents a sub-component whose filename extension maps to a trusted type. It pairs the package
 * entry with the descriptor and any parsed content, all filled in by `SubComponentReader` while
 * visiting. It extends `AbstractSignedElement` so that `CertificateReader` can attach the
 * signatures read after the code.
 */
package com.alnolix.tetrapackager.model.componentlevel.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.PackageElementEntry;
import com.alnolix.tetrapackager.model.certificate.impl.AbstractSignedElement;
import com.alnolix.tetrapackager.model.componentlevel.IFileSubComponent;
import com.alnolix.tetrapackager.model.componentlevel.ISubComponentContent;
import com.alnolix.tetrapackager.model.componentlevel.ITrustedComponentDescriptor;
import com.alnolix.tetrapackager.model.componentlevel.ITrustedSubComponent;

class TrustedSubComponent extends AbstractSignedElement implements ITrustedSubComponent, IFileSubComponent {
    private PackageElementEntry entry;
    
    // From metadata
    ITrustedComponentDescriptor descriptor;
    ISubComponentContent content;
    
    public TrustedSubComponent(PackageElementEntry entry) {
        this.entry = entry;
    }

    /**
     * The name is the package entry's filename, not the friendly name from the descriptor.
     */
    public String getName() {
        return entry.getFilename();
    }

    public ITrustedComponentDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ITrustedComponentDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public ISubComponentContent getContent() {
    	return content;
    }
    
    public void setContent(ISubComponentContent content) {
    	this.content = content;
    }
    
    /**
     * Double dispatch, so the visitor reads the descriptor, content and signatures for this
     * element.
     */
    public void accept(IComponentVisitor visitor) throws TetraPackagerException {
        visitor.visit(this);        
    }

    public PackageElementEntry getEntry() {
        return entry;
    }
}
