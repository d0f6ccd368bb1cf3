package com.lf.commons.i18n;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One default text of a class, looked up as <b>class:key</b> when the
 * texts.conf resources lack it. The key is given as <i>key</i>, the text as
 * <i>text</i> or <i>defaultText</i>.
 * 
 * @see LocalizedStrings
 * @see EncodingSupport#getClassMessage(Class, String)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.CONSTRUCTOR, ElementType.TYPE })
public @interface LocalizedString {
	/** @return the text key */
	String key() default "";

	/** @return the default text */
	String text() default "";

	/** @return the default text (alternate element) */
	String defaultText() default "";
}
