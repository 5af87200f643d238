package com.alnolix.tetrapackager.model.componentlevel;

import com.alnolix.tetrapackager.model.certificate.ISignedElement;

/**
 * <p>
 * This interface defines a <b>Trusted SubComponent</b>.
 * </p>
 * <p>
 * A <i>SubComponent</i> belongs to <i>Component</i>. There is a lot of
 * different <i>SubComponent</i> like {@link IESSPSubComponent}.
 * </p>
 */
public interface ITrustedSubComponent
		extends
			ISubComponent,
			ISignedElement {

	/**
	 * Get the trusted component descriptor.
	 * 
	 * @return The trusted component descriptor.
	 */
	ITrustedComponentDescriptor getDescriptor();

	/**
	 * Get the trusted subcomponent content.
	 * 
	 * @return The trusted component content.
	 */
	ISubComponentContent getContent();
}
