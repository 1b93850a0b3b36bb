/*
 * Stand-in for the RongCloud IM UI kit (io.rong.imkit.model.ProviderTag): names the message content
 * type a message item provider draws; RongIM.registerMessageTemplate reads it.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {

    Class<? extends MessageContent> messageContent();
}
