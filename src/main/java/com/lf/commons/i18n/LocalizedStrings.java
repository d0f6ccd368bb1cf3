package com.lf.commons.i18n;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The default texts of a class, set on the class or on its constructors.
 * 
 * @see LocalizedString
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.CONSTRUCTOR, ElementType.TYPE })
public @interface LocalizedStrings {
	/** @return the default texts */
	LocalizedString[] value() default {};
}
