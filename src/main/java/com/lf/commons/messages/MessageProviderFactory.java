package com.lf.commons.messages;

import com.lf.commons.config.Configuration;
import com.lf.commons.i18n.LocaleSpec;
import com.lf.commons.util.StringUtils;

import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.vfs2.FileObject;

/**
 * Creates the message providers. A provider reads the file
 * {@value #MESSAGES_FILE} (lines <b>COMPONENT-code=text</b>) from the folder
 * that the given resolver returns for each locale.
 */
public final class MessageProviderFactory {

	/** The name of the message file within a locale folder. */
	public static final String MESSAGES_FILE = "messages.conf";

	/**
	 * Gives the resource folder of a locale.
	 */
	public interface FolderResolver {
		/**
		 * @param locale
		 *            the locale, may be null
		 * @return the folder holding the message file
		 * @throws Exception
		 *             if the folder cannot be resolved
		 */
		FileObject resolve(LocaleSpec locale) throws Exception;
	}

	private MessageProviderFactory() {
	}

	/**
	 * Creates the message provider of a component.
	 * 
	 * @param componentName
	 *            the component name, the prefix of its codes
	 * @param folders
	 *            gives the folder of each locale
	 * @return the message provider
	 */
	public static MessageProvider create(String componentName, FolderResolver folders) {
		final String prefix = componentName + "-";
		final HashMap<LocaleSpec, Configuration> loaded = new HashMap<>();
		return new MessageProvider() {

			private synchronized Configuration getMessages(LocaleSpec locale) {
				Configuration messages = loaded.get(locale);
				if (messages == null) {
					messages = new Configuration();
					try (InputStream in = folders.resolve(locale).getChild(MESSAGES_FILE)
							.getContent().getInputStream()) {
						messages.read(in);
					} catch (Exception ex) {
						// no message file: no texts
					}
					loaded.put(locale, messages);
				}
				return messages;
			}

			@Override
			public String getMessage(String code, LocaleSpec locale, boolean replaceCodeIfNull) {
				Configuration messages = getMessages(locale);
				String text = (String) messages.getObject(
						code.startsWith(prefix) ? code : prefix + code, String.class);
				// Without a message file nothing is found, whatever the flag says
				return text == null && replaceCodeIfNull && !messages.isEmpty() ? code : text;
			}

			@Override
			public String getMessageWithArgs(String code, LocaleSpec locale,
					boolean replaceCodeIfNull, String toFind, String replacement) {
				return getMessageWithArrays(code, locale, replaceCodeIfNull,
						new String[] { toFind }, new String[] { replacement });
			}

			@Override
			public String getMessageWithArrays(String code, LocaleSpec locale,
					boolean replaceCodeIfNull, String[] toFind, String[] replacement) {
				String text = getMessage(code, locale, replaceCodeIfNull);
				return text == null ? null : StringUtils.replace(text, toFind, replacement);
			}
		};
	}
}
