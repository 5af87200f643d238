package com.alnolix.tetrapackager.model.componentlevel;

/**
 * <p>
 * This interface defines the <b>SubComponent Content</b>.
 * </p>
 * <p>
 * A <i>SubComponent </i> embeds a <i>SubComponent Content</i>
 * </p>
 */
public interface ISubComponentContent extends IComponentElement {
}
