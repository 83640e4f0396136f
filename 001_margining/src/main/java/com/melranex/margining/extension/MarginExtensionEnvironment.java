package com.melranex.margining.extension;

/**
 * The infrastructure settings required by a custom margining extension.
 * <p/>
 * The settings required by the extension can be specified using this interface and created in the
 * {@link MarginExtension#initialise(com.google.inject.Injector)} method using the injector.
 *
 * @see MarginExtension
 */
public interface MarginExtensionEnvironment {

}
