package com.lf.commons.core;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DatabaseType;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.SqlProperties;
import com.lf.commons.dialog.ReleaseNotes;
import com.lf.commons.event.EventDispatcher;
import com.lf.commons.event.EventListener;
import com.lf.commons.gui.GuiUtils;
import com.lf.commons.i18n.EncodingSupport;
import com.lf.commons.i18n.LocaleSpec;
import com.lf.commons.i18n.TextResources;
import com.lf.commons.installer.Installer;
import com.lf.commons.messages.MessageProvider;
import com.lf.commons.messages.MessageProviderFactory;
import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.util.BuildInfo;
import com.lf.commons.util.RuntimeFlags;
import com.lf.commons.util.StringUtils;
import com.lf.vfslib.net.VFSFileSystemManager;

import java.beans.Beans;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/**
 * <p>
 * The component main class. The commons core implements the messages and
 * texts.conf files with their multi-language capabilities and all the shared
 * class objects.
 * </p>
 * <p>
 * This component initialization code is the following:
 * </p>
 * <code><pre>
 * CommonsCore.getInstance()
 * </pre></code>
 * 
 */
public class CommonsCore {

	/**
	 * The single instance of the commons class.
	 */
	protected static CommonsCore instance;

	/**
	 * The global component ID including the registry prefix.
	 */
	public static final String COMPONENT_NAME = "COMMONS";
	/**
	 * The component prefix to use when logging.
	 */
	public static final String LOG_PREFIX = "[commons] ";
	/**
	 * The base package name.
	 */
	public static final String BASE_PACKAGE = "com.lf.commons";
	/**
	 * The master database configuration.
	 */
	public static final DatabaseType DEFAULT_DATABASE = DatabaseType.APACHE_DERBY;

	// The resource names
	// The name of the internationalization path
	private String i18nPath;
	// The message manager
	private MessageProvider messageProvider;
	// The logger instance
	private Logger logger;
	// The default internationalization Locale, texts and messages instances
	private LocaleSpec locale;
	private final LocaleSpec defaultLocale;
	private TextResources texts;
	private TextResources defaultTexts;
	// The build properties object
	private final BuildInfo buildProperties;
	// The program event handler
	private EventDispatcher eventDispatcher;
	// The program message listener
	private MessageListener messageListener;
	// The master SQL statements configuration plus alternate configurations
	protected Hashtable sqlConfigs;
	// The current menu items
	protected JMenuItem[] menuItems = null;

	// ---------------------------------------------------------------

	/**
	 * Creates the component and remembers it as the single instance if no
	 * instance exists yet. The usual way to get an instance of this object is
	 * to invoke method {@link #getInstance()}.
	 */
	public CommonsCore() {

		// Remember the object instance
		if (instance == null) {
			// The first constructed object becomes the shared instance; later objects created with
			// new are independent and never replace it.
			instance = this;
		}

		// Do not use Apache commons log libraries
		System.setProperty("org.apache.commons.logging.Log",
				"org.apache.commons.logging.impl.NoOpLog");

		// Sets the default Locale
		defaultLocale = new LocaleSpec("eng", "US");

		// Gets the deployement properties
		buildProperties = new BuildInfo(ResourceLocator.class
				.getResourceAsStream("deploy.properties"));

		// Default logger
		logger = Logger.getLogger(getClass().getName());
		// Logger.getLogger returns the logger shared under this class name, so switching it off
		// here silences every holder of that name until setLogger installs another one.
		logger.setLevel(Level.OFF);

		// Gets the internationalization path
		i18nPath = BASE_PACKAGE + ".core.i18n";

		// Gets or creates the message provider
		try {
			// The lambda resolves the i18n folder per locale on demand and reads i18nPath, so the
			// path must be assigned first. If creation fails, messageProvider stays null.
			messageProvider = MessageProviderFactory.create(COMPONENT_NAME,
					messageLocale -> EncodingSupport.getI18nFolder(i18nPath, messageLocale, this));
		} catch (Exception ex) {
		}

		// Gets all the resource content for the default locale except messages
		try {
			// This must run after i18nPath and messageProvider are set, since setLocale reads
			// both. The instance was already assigned above, so logStackTrace reaches getInstance
			// without building a second object.
			setLocale(new LocaleSpec("eng", "US"));
		} catch (Exception ex) {
			logStackTrace(ex);
		}

		// Reads up the default SQL configuration
		sqlConfigs = new Hashtable(0);
		try {
			// The master statements come from sql.conf next to ResourceLocator and are cached
			// under the default database's display name; a read failure leaves that entry
			// empty.
			SqlProperties cfg = new SqlProperties();
			sqlConfigs.put(DEFAULT_DATABASE.displayName, cfg);
			try (InputStream in = ResourceLocator.class.getResourceAsStream("sql.conf")) {
				cfg.read(in);
			}
		} catch (Exception ex) {
		}
		// An empty master configuration only logs warning COMMONS-0023; construction still
		// completes.
		if (getSqlConfig(DEFAULT_DATABASE.displayName).getCache().isEmpty()) {
			String text = messageProvider.getMessageWithArgs("COMMONS-0023",
					defaultLocale, true, "(%file%)", "sql.conf");
			logger.log(Level.WARNING, LOG_PREFIX + text);
		}
	}
	
	/**
	 * File system manager
	 */
	protected static VFSFileSystemManager fileSystemManager;
	/**
	 * Gets the file system manager
	 * @return the file system manager
	 */
	public static synchronized VFSFileSystemManager getFileSystemManager() {
		// Created once on first use and shared by every instance; the method lock keeps two
		// threads from each creating one.
		if (fileSystemManager == null) {
			fileSystemManager = new VFSFileSystemManager();
		}
		return fileSystemManager;
	}

	/**
	 * Resolves a file URI, e.g. the URL text of a class path resource.
	 * 
	 * @param uri
	 *            the file URI
	 * @return the file object
	 * @throws FileSystemException
	 *             if the URI cannot be resolved
	 */
	public FileObject resolveFile(String uri) throws FileSystemException {
		return getFileSystemManager().resolveFile(uri);
	}

	/**
	 * Checks whether the component set up is correct. This method checks
	 * whether the internationalization folder is defined, whether the message
	 * codes are available and whether the build properties are loaded. The
	 * results are issued within the component logger.
	 * 
	 * @see #setLogger(Logger)
	 */
	public void checkResources() {
		if (i18nPath != null) {
			logger.log(Level.CONFIG, LOG_PREFIX
					+ "Internationalization path is present");
		} else {
			logger.log(Level.SEVERE,
					"COMMONS-0005: Internationalization path could not be found");
		}
		// Message code "0000" serves only as a probe that the message files can be read.
		if (messageProvider.getMessage("0000", defaultLocale, true) != null) {
			logger.log(Level.CONFIG, LOG_PREFIX
					+ "Message codes successfully loaded");
		} else {
			logger.log(Level.SEVERE,
					"COMMONS-0002: Message codes not available");
		}
		if (buildProperties.getProperties() != null) {
			logger.log(Level.CONFIG, LOG_PREFIX
					+ "Build properties successfully loaded");
		} else {
			logger.log(Level.SEVERE,
					"COMMONS-0003: Build properties not available");
		}
	}

	/**
	 * Gets the internationalized path currently used by this component as
	 * internationalization folder.
	 * 
	 * @return the current i18n path
	 */
	public String getI18nPath() {
		return i18nPath;
	}

	/**
	 * Gets the internationalized texts configuration for the current locale.
	 * 
	 * @return the current texts instance
	 * @see #getDefaultTexts()
	 */
	public TextResources getTexts() {
		return texts;
	}

	/**
	 * Gets the internationalized texts configuration for the default locale.
	 * The texts are loaded on the first call.
	 * 
	 * @return the default texts instance
	 * @see #getTexts()
	 */
	public synchronized TextResources getDefaultTexts() {
		// Loaded once; if texts.conf cannot be read, the empty resources are kept and not retried
		// on later calls.
		if (defaultTexts == null) {
			defaultTexts = new TextResources();
			final String file = "texts.conf";
			try (InputStream in = EncodingSupport.getI18nFolder(i18nPath,
					defaultLocale, this).getChild(file).getContent().getInputStream()) {
				defaultTexts.read(in);
			} catch (Exception ex) {
			}
			if (defaultTexts.getCache().isEmpty()) {
				final String text = messageProvider.getMessageWithArgs(
						"0001", defaultLocale, true, "(%file%)", file);
				logger.log(Level.WARNING, LOG_PREFIX + text);
			}
		}
		return defaultTexts;
	}

	/**
	 * Stores the given object with the given identity in the current texts
	 * instance. Nothing is done at design time.
	 * 
	 * @param resources
	 *            the object to assign
	 * @param id
	 *            the reference identity
	 * @see #getObjectCount(Object)
	 */
	public static void storeObject(Object resources, Class id) {
		CommonsCore comp = getInstance();
		// The shared instance is created even at design time, because getInstance runs before the
		// check.
		if (Beans.isDesignTime()) {
			return;
		}
		comp.getTexts().storeObject(resources, id, 1);
	}

	/**
	 * Gets the number of items stored in the current texts instance for the
	 * specified identity.
	 * 
	 * @param id
	 *            the identity
	 * @return the object count, 0 at design time
	 * @see #storeObject(Object, Class)
	 */
	public static int getObjectCount(Object id) {
		CommonsCore comp = getInstance();
		if (Beans.isDesignTime()) {
			return 0;
		}
		return comp.getTexts().getObjectCount(id, 1);
	}

	/**
	 * Gets the message provider instance used within the current component. The
	 * codes provider is used to issue the logging messages and the error
	 * messages displayed in the program.
	 * 
	 * @return the current message provider
	 */
	public MessageProvider getMessageProvider() {
		return messageProvider;
	}

	/**
	 * Gets the current logger. By default the logger is switched off.
	 * 
	 * @return the custom or default logger
	 * @see #setLogger(Logger)
	 */
	public Logger getLogger() {
		return logger;
	}

	/**
	 * Sets a custom logger into the application logging system. This method can
	 * be used to re-route all the logging messages that are issued into the
	 * application towards a custom stream or tool.
	 * 
	 * @param newLogger
	 *            the logger to use instead of the standard one
	 * @throws NullPointerException
	 *             if the specified logger is invalid (null)
	 * @see #getLogger()
	 */
	public void setLogger(final Logger newLogger) {
		// The new logger keeps its own level; it is not changed here.
		if (newLogger != null) {
			logger = newLogger;
			logger.log(Level.CONFIG, LOG_PREFIX
					+ "Setting new logger with log level "
					+ newLogger.getLevel());
		} else {
			throw new NullPointerException("Invalid logger");
		}
	}

	/**
	 * Gets the current localization settings as applied to the current
	 * component.
	 * 
	 * @return the component Locale
	 * @see #setLocale(LocaleSpec)
	 */
	public LocaleSpec getLocale() {
		return locale;
	}

	/**
	 * Sets the given locale as the current configuration and loads the
	 * corresponding texts. The given locale must be supported. If no resources
	 * are available for the given locale, an available locale compatible with
	 * it is used instead. As a result, {@link #getLocale()} may return a
	 * different locale than the one given here.
	 * 
	 * @param newLocale
	 *            the locale resources to use
	 * @throws IllegalArgumentException
	 *             if the locale is not supported or no texts could be loaded
	 *             for it
	 * @see #getLocale()
	 * @see #getLocales(boolean)
	 */
	public void setLocale(LocaleSpec newLocale) {

		// Check whether this locale is supported
		if (!getLocales(true).contains(newLocale)) {
			throw new IllegalArgumentException("Unsupported locale "
					+ newLocale);
		}

		// Get the current Locale for this object and check which compatible one
		// must be set if the Locale is not available for this object
		final Vector folders = getLocales(false);
		// When this component has no folder for the locale, the first folder locale whose
		// compatible list contains it is used instead; if none does, the requested locale is kept
		// and loading its texts decides.
		if (!folders.contains(newLocale)) {
			Iterator iter = folders.iterator();
			while (iter.hasNext()) {
				LocaleSpec check = (LocaleSpec) iter.next();
				if (LocaleSpec.getCompatibleLocales(check).contains(newLocale)) {
					newLocale = check;
					break;
				}
			}
		}

		// If no change is to be applied then return now
		if (newLocale.equals(locale)) {
			return;
		}

		// Creates a new texts file object and load it up from file
		final TextResources loaded = new TextResources();
		final String file = "texts.conf";
		try (InputStream in = EncodingSupport.getI18nFolder(i18nPath,
				newLocale, this).getChild(file).getContent().getInputStream()) {
			loaded.read(in);
		} catch (Exception ex) {
		}
		// An empty cache counts as failure whether the file was missing, unreadable or empty.
		if (loaded.getCache().isEmpty()) {
			final String text = messageProvider.getMessageWithArgs("0001",
					defaultLocale, true, "(%file%)", file);
			logger.log(Level.WARNING, LOG_PREFIX + text);
			// Thrown before locale is assigned, so getLocale() still returns the previous value.
			throw new IllegalArgumentException("No texts for locale "
					+ newLocale);
		}
		if (texts == null) {
			texts = new TextResources();
		} else {
			// The same TextResources object is reused and cleared, so references already returned
			// by getTexts() see the new content.
			texts.clear();
		}
		ConfigUtils.copyVariables(loaded, texts);
		logger.log(Level.CONFIG, LOG_PREFIX
				+ "Loaded internationalized texts " + file);

		// The current Locale reference our the new value
		locale = newLocale;
	}

	/**
	 * Gets the list of Locales whose resources are available in the
	 * internationalization folder of this object.
	 * 
	 * @param allLanguages
	 *            whether the result must contain the complete list of languages
	 *            or only languages compatible with the current one
	 * @return the vector of available locales
	 * @see #getLocale()
	 * @see #setLocale(LocaleSpec)
	 */
	public Vector getLocales(final boolean allLanguages) {
		return EncodingSupport.getAvailableLocales(i18nPath, this, allLanguages);
	}

	/**
	 * Gets the default Locale configuration settings specific for this
	 * component used by the first resources to just load.
	 * 
	 * @return the default Locale instance
	 */
	public LocaleSpec getDefaultLocale() {
		return defaultLocale;
	}

	/**
	 * Gets the build properties object loaded from the deploy.properties
	 * resource.
	 * 
	 * @return the build properties object
	 */
	public BuildInfo getBuildProperties() {
		return buildProperties;
	}

	/**
	 * Gets the only instance of the component.
	 * 
	 * @return the only available component
	 */
	public static synchronized CommonsCore getInstance() {
		// The constructor also assigns instance, so an object created with new before the first
		// call becomes the one returned here.
		if (instance == null) {
			instance = new CommonsCore();
		}
		return instance;
	}

	/**
	 * Issues a raw log entry with the given message.
	 * 
	 * @param level
	 *            the logging level
	 * @param message
	 *            the message to trace
	 */
	public static void log(final Level level, final String message) {
		getInstance().getLogger().log(level, LOG_PREFIX + message);
	}

	/**
	 * Logs the stack trace in the component logger with the
	 * <i>Level.WARNING</i> level.
	 * 
	 * @param throwable
	 *            the exception or error to log
	 */
	public static void logStackTrace(final Throwable throwable) {
		// Stack traces always go out at WARNING and appear only if the current logger lets that
		// level through.
		getInstance().getLogger().log(Level.WARNING,
				ExceptionUtils.getStackTrace(throwable));
	}

	/**
	 * Logs the throwable error in the component logger. This method logs a
	 * simple message if the exception is prompted by the Installer.
	 * 
	 * @param throwable
	 *            the exception or error to log
	 * @see Installer#isInstallerMode()
	 */
	public static void logThrowable(final Throwable throwable) {
		// In installer mode only the exception message is logged, without the stack trace.
		if (Installer.isInstallerMode()) {
			getInstance().getLogger().log(Level.WARNING,
					throwable.getMessage());
		} else {
			logStackTrace(throwable);
		}
	}

	/**
	 * Issues a raw message with the component prefix in the program logging
	 * system.
	 * 
	 * @param level
	 *            the logging level
	 * @param message
	 *            the message string to issue
	 */
	public static void logMessage(final Level level, final String message) {
		getInstance().getLogger().log(level, LOG_PREFIX + message);
	}

	/**
	 * Issues a message code in the program logging system after having replaced
	 * its argument, using the default locale.
	 * 
	 * @param messageCode
	 *            the message code to issue with its arguments
	 * @param level
	 *            the message debugging level
	 * @param argument
	 *            the argument to replace
	 * @param replacingValue
	 *            the replacing value
	 * @see #logMessageCodeArrays(String, Level, String[], String[])
	 */
	public static void logMessageCodeArgs(final String messageCode,
			final Level level, final String argument,
			final String replacingValue) {
		// Gets the message code and replace its arguments
		CommonsCore inst = getInstance();
		String message = inst.getMessageProvider().getMessageWithArgs(
				messageCode, inst.getDefaultLocale(), true, argument,
				replacingValue);
		inst.getLogger().log(level, message);
	}

	/**
	 * Issues a message code in the program logging system after having replaced
	 * its arguments, using the default locale. Both arrays must be the same
	 * size.
	 * 
	 * @param messageCode
	 *            the message code to issue with its arguments
	 * @param level
	 *            the message debugging level
	 * @param argument
	 *            the arguments to replace
	 * @param replacingValue
	 *            the replacing values
	 * @see #logMessageCodeArgs(String, Level, String, String)
	 */
	public static void logMessageCodeArrays(final String messageCode,
			final Level level, final String[] argument,
			final String[] replacingValue) {
		CommonsCore inst = getInstance();
		String message = inst.getMessageProvider().getMessageWithArrays(
				messageCode, inst.getDefaultLocale(), true, argument,
				replacingValue);
		inst.getLogger().log(level, message);
	}

	/**
	 * Issues a message code in the program logging system, using the default
	 * locale.
	 * 
	 * @param messageCode
	 *            the message code to issue
	 * @param level
	 *            the message debugging level
	 */
	public static void logMessageCode(final String messageCode,
			final Level level) {
		CommonsCore inst = getInstance();
		String message = inst.getMessageProvider().getMessage(messageCode,
				inst.getDefaultLocale(), true);
		inst.getLogger().log(level, message);
	}

	/**
	 * Gets the message string for the current locale and current component
	 * using the given message code.
	 * 
	 * @param code
	 *            the code of the message to get
	 * @return the messaging string specified
	 */
	public static String getMessage(final String code) {
		CommonsCore inst = getInstance();
		return inst.getMessageProvider().getMessage(code, inst.getLocale(),
				true);
	}

	/**
	 * Gets the message string for the default locale and current component
	 * using the given message code.
	 * 
	 * @param code
	 *            the code of the message to get
	 * @return the messaging string specified and corresponding to the default
	 *         Locale
	 * @see #getMessage(String)
	 */
	public static String getDefaultMessage(final String code) {
		CommonsCore inst = getInstance();
		return inst.getMessageProvider().getMessage(code,
				inst.getDefaultLocale(), true);
	}

	/**
	 * Gets the message string for the current locale and current component
	 * using the given message code and the given flag.
	 * 
	 * @param code
	 *            the code of the message to get
	 * @param flag
	 *            the new flag to apply
	 * @return the messaging string specified
	 */
	public static String getMessageFlagged(final String code, boolean flag) {
		CommonsCore inst = getInstance();
		return inst.getMessageProvider().getMessage(code, inst.getLocale(),
				flag);
	}

	/**
	 * Gets the message string for the current locale using the given message
	 * code, replacing any string in <i>toFind[i]</i> with the string in
	 * <i>replacement[i]</i>. Both arrays must be the same size.
	 * 
	 * @param code
	 *            the code of the message to get
	 * @param toFind
	 *            the strings to replace
	 * @param replacement
	 *            the replacing strings
	 * @param replaceCodeIfNull
	 *            the flag passed to the message provider
	 * @return the messaging string specified
	 */
	public static String getMessageWithReplacements(String code,
			String[] toFind, String[] replacement, boolean replaceCodeIfNull) {
		CommonsCore inst = getInstance();
		return inst.getMessageProvider().getMessageWithArrays(code,
				inst.getLocale(), replaceCodeIfNull, toFind, replacement);
	}

	/**
	 * Gets the texts.conf message for the given Class object using the current
	 * texts. A class outside the base package is logged as an error.
	 * 
	 * @param c
	 *            the class to get the message from
	 * @param key
	 *            the configuration key for the given message
	 * @return the localized message for the given object or the looked up key
	 * @see #getDefaultClassMessage(Class, String)
	 */
	public static String getClassMessage(final Class c, final String key) {
		// Check whether the given class name starts with the current package
		if (!c.getName().startsWith(BASE_PACKAGE)) {
			// A class outside the base package is only logged; the lookup still proceeds.
			logThrowable(new IllegalArgumentException(
					"Wrong package (e.g. BattMan class)"));
		}
		String ret = null;
		String erroredKey = null;
		try {
			CommonsCore inst = CommonsCore.getInstance();
			// Texts are keyed as class name, colon, key, for example
			// "com.lf.commons.core.CommonsCore:title".
			erroredKey = c.getName() + ":" + key;
			ret = (String) inst.getTexts().getObject(erroredKey, String.class);
		} catch (Exception ex) {
			// The EncodingSupport fallback runs only when the lookup throws, not when it returns
			// null.
			try {
				ret = EncodingSupport.getClassMessage(c, key);
			} catch (Exception ex2) {
			}
		}
		// The composed key is built before anything can throw, so the result is never null.
		return ret != null ? ret : erroredKey;
	}

	/**
	 * Gets the default texts.conf message for the given Class object and allows
	 * any string replacement to occur within the message to issue. The
	 * replacement is made as follows: all the strings in the <i>toFind</i>
	 * array are replaced by their corresponding element within the
	 * <i>replacement</i> array of strings.
	 * 
	 * @param c
	 *            the class to get the message from
	 * @param key
	 *            the configuration key for the given message
	 * @param toFind
	 *            the array of strings to replace (toFind[n] must corresond to
	 *            replacement[n])
	 * @param replacement
	 *            the array of replacements (see toFind member of the couple)
	 * @return the localized message for the given object
	 * @see #getDefaultClassMessageReplaced(Class, String, String[], String[])
	 */
	public static String getClassMessageReplaced(final Class c,
			final String key, final String[] toFind, final String[] replacement) {
		// Check whether the given class name starts with the current package
		if (!c.getName().startsWith(BASE_PACKAGE)) {
			logThrowable(new IllegalArgumentException(
					"Wrong package (e.g. BattMan class)"));
		}

		// Return the given class message if the message is not found
		try {
			// The default texts are read here, through getDefaultClassMessage, which falls back to
			// the composed key.
			String message = getDefaultClassMessage(c, key);
			if (message == null) {
				return key;
			}
			// Pairs are applied in order, so a later search string can match text inserted by an
			// earlier replacement. A replacement array shorter than toFind ends in the catch
			// below, which returns the bare key.
			for (int i = 0; i < toFind.length; i++) {
				message = StringUtils.replace(message, toFind[i],
						replacement[i]);
			}
			return message;
		} catch (Exception ex) {
			logStackTrace(ex);
			return key;
		}
	}

	/**
	 * Gets the texts.conf message for the given Class object using the default
	 * texts. A class outside the base package is logged as an error.
	 * 
	 * @param c
	 *            the class to get the message from
	 * @param key
	 *            the configuration key for the given message
	 * @return the localized message for the given object or the looked up key
	 */
	public static String getDefaultClassMessage(final Class c, final String key) {
		// Check whether the given class name starts with the current package
		if (!c.getName().startsWith(BASE_PACKAGE)) {
			logThrowable(new IllegalArgumentException(
					"Wrong package (e.g. BattMan class)"));
		}
		String ret = null, erroredKey = null;
		CommonsCore inst = CommonsCore.getInstance();
		try {
			erroredKey = c.getName() + ":" + key;
			// Same lookup and fallback rules as getClassMessage, but against the default texts.
			ret = (String) inst.getDefaultTexts().getObject(erroredKey,
					String.class);
		} catch (Exception ex) {
			try {
				ret = EncodingSupport.getClassMessage(c, key);
			} catch (Exception ex2) {
			}
		}
		return ret != null ? ret : erroredKey;
	}

	/**
	 * Gets the current texts.conf message for the given Class object and allows
	 * any string replacement to occur within the message to issue. The
	 * replacement is made as follows: all the strings in the <i>toFind</i>
	 * array are replaced by their corresponding element within the
	 * <i>replacement</i> array of strings.
	 * 
	 * @param c
	 *            the class to get the message from
	 * @param key
	 *            the configuration key for the given message
	 * @param toFind
	 *            the array of strings to replace (toFind[n] must corresond to
	 *            replacement[n])
	 * @param replacement
	 *            the array of replacements (see toFind member of the couple)
	 * @return the localized message for the given object
	 * @see #getClassMessageReplaced(Class, String, String[], String[])
	 */
	public static String getDefaultClassMessageReplaced(final Class c,
			final String key, final String[] toFind, final String[] replacement) {
		// Check whether the given class name starts with the current package
		if (!c.getName().startsWith(BASE_PACKAGE)) {
			logThrowable(new IllegalArgumentException(
					"Wrong package (e.g. BattMan class)"));
		}

		// Return the given class message if the message is not found
		try {
			// The current texts are read here, through getClassMessage; replacement follows the
			// same pairwise rules as getClassMessageReplaced.
			String message = getClassMessage(c, key);
			if (message == null) {
				return key;
			}
			for (int i = 0; i < toFind.length; i++) {
				message = StringUtils.replace(message, toFind[i],
						replacement[i]);
			}
			return message;
		} catch (Exception ex) {
			logStackTrace(ex);
			return key;
		}
	}

	/**
	 * Gets the event handler.
	 * 
	 * @return the event handler
	 * @see #setEventHandler(EventDispatcher)
	 */
	public EventDispatcher getEventHandler() {
		return eventDispatcher;
	}

	/**
	 * Sets the event handler.
	 * 
	 * @param ed
	 *            the event handler
	 * @see #getEventHandler()
	 */
	public void setEventHandler(EventDispatcher ed) {
		eventDispatcher = ed;
	}

	/**
	 * Registers the given listener for the given event, if an event handler is
	 * set.
	 * 
	 * @param event
	 *            the event to register
	 * @param listener
	 *            the listener to call later
	 */
	public static void registerListener(String event,
			EventListener listener) {
		CommonsCore inst = CommonsCore.getInstance();
		EventDispatcher ed = inst.getEventHandler();
		// Without an event dispatcher, this and the other listener and property methods do
		// nothing; getPropertyOrDefault then returns the default.
		if (ed != null) {
			ed.registerListener(event, listener);
		}
	}

	/**
	 * Adds a listener to the current listeners set, if an event handler is
	 * set.
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public static void addListener(EventListener listener) {
		CommonsCore inst = CommonsCore.getInstance();
		EventDispatcher ed = inst.getEventHandler();
		if (ed != null) {
			ed.addListener(listener);
		}
	}

	/**
	 * Removes the listener whose name match the given name from the current
	 * listeners set.
	 * 
	 * @param name
	 *            the listener name
	 */
	public static void removeListener(String name) {
		CommonsCore inst = CommonsCore.getInstance();
		EventDispatcher ed = inst.getEventHandler();
		if (ed != null) {
			ed.removeListener(name);
		}
	}

	/**
	 * Gets the property value associated to the given name or returns the
	 * default value provided by the caller when no event handler is set.
	 * 
	 * @param name
	 *            the value to get
	 * @param defaultValue
	 *            the default value
	 * @return the application property value
	 */
	public static Object getPropertyOrDefault(String name, Object defaultValue) {
		CommonsCore inst = CommonsCore.getInstance();
		EventDispatcher ed = inst.getEventHandler();
		if (ed != null) {
			return ed.getProperty(name, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * Sets or alter a property value that may be used by event listeners.
	 * 
	 * @param name
	 *            the name of the property to set or alter
	 * @param value
	 *            the value to set
	 */
	public static void setProperty(String name, Object value) {
		CommonsCore inst = CommonsCore.getInstance();
		EventDispatcher ed = inst.getEventHandler();
		if (ed != null) {
			ed.setProperty(name, value);
		}
	}

	/**
	 * @return the messageListener
	 */
	public MessageListener getMessageListener() {
		return messageListener;
	}

	/**
	 * @param messageListener
	 *            the messageListener to set
	 */
	public void setMessageListener(final MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	/**
	 * Notifies the given message using the program message listener, if one is
	 * set.
	 * 
	 * @param message
	 *            the message to notify
	 */
	public static void notifyMessageListener(final String message) {
		MessageListener listener = CommonsCore.getInstance()
				.getMessageListener();
		if (listener != null) {
			listener.notifyMessage(message);
		}
	}

	/**
	 * Gets the value of the given variable from the program message listener.
	 * The resulting string is <i>null</i> if the value cannot be got or is a
	 * blank string.
	 * 
	 * @param variable
	 *            the variable to look for
	 * @return the corresponding string value for this variable
	 */
	public static String getNonEmptyValue(final String variable) {
		// Return the search result
		try {
			CommonsCore inst = CommonsCore.getInstance();
			String value = inst.getMessageListener().getValue(variable);
			// A null value is returned as is and a blank one becomes null; a missing message
			// listener raises an exception that is caught and also yields null.
			if (value == null || !value.trim().isEmpty()) {
				return value;
			}
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Gets the SQL configuration settings for the given database. Alternate
	 * configurations are merged over the master SQL configuration and cached
	 * once they are loaded.
	 * 
	 * @param name
	 *            the database to look for, databases being named with
	 *            underscores as spaces, ex "apache derby" is set in this
	 *            method as "apache_derby".
	 * @return the SQL master or configuration
	 * @throws IllegalArgumentException
	 *             if the configuration cannot be loaded
	 * @see #getSqlClassMessage(Class, String, DatabaseConnector)
	 */
	private SqlProperties getSqlConfig(String name) {
		// Do not search further if the configuration is cached
		if (sqlConfigs.containsKey(name)) {
			return (SqlProperties) sqlConfigs.get(name);
		}
		try {
			// Gets the configuration for the given name
			// Spaces become underscores and the name is lower-cased, so "My Base" loads
			// "sql_my_base.conf".
			String file = "sql_" + name.replaceAll("([ ])", "_").toLowerCase() + ".conf";
			SqlProperties p = new SqlProperties();
			try (InputStream in = getFileSystemManager()
					.resolveFile(ResourceLocator.class.getResource(file).toString())
					.getContent().getInputStream()) {
				p.read(in);
			}

			// Adds the master configuration complete statements
			SqlProperties master = (SqlProperties) sqlConfigs
					.get(DEFAULT_DATABASE.displayName);
			SqlProperties full = new SqlProperties();
			// Master entries are copied first and the database entries after, so database-specific
			// statements are merged over the master ones with the same key.
			ConfigUtils.copyVariables(master, full);
			ConfigUtils.copyVariables(p, full);

			// Caches the SQL configuration and returns it as result
			sqlConfigs.put(name, full);
			return full;
		} catch (Exception ex) {
			CommonsCore.logStackTrace(ex);
			// A missing file, for which getResource gives null, is reported as
			// IllegalArgumentException after the stack trace is logged.
			throw new IllegalArgumentException(
					"Customized SQL statements do not exist for the database "
							+ name);
		}
	}

	/**
	 * Gets the SQL statement for the given Class object and key. Unless SQL
	 * customization is disabled, the statement is first looked up in the SQL
	 * configuration of the connector's database under the key
	 * <b>class:key</b>; otherwise the class's default statement is used.
	 * A class outside the base package is logged as an error.
	 * 
	 * @param c
	 *            the class to get the SQL statement from
	 * @param key
	 *            the configuration key for the given SQL statement
	 * @param connector
	 *            the connector whose database is used
	 * @return the SQL statement for the given object or the looked up key
	 * @see #getTranslatedSqlClassMessage(Class, String, DatabaseConnector)
	 */
	public static String getSqlClassMessage(final Class c, final String key,
			final DatabaseConnector connector) {
		// Check whether the given class name starts with the current package
		if (!c.getName().startsWith(BASE_PACKAGE)) {
			logThrowable(new IllegalArgumentException(
					"Wrong package (e.g. BattMan class)"));
		}
		String ret = null, erroredKey = null;
		// With SQL customization disabled, the database configuration is skipped and the class
		// default from DbUtils is used.
		if (!RuntimeFlags.isSqlCustomizationDisabled()) {
			try {
				erroredKey = c.getName() + ":" + key;
				CommonsCore inst = CommonsCore.getInstance();
				// A missing database configuration or a null connector throws here; the exception
				// is swallowed and the class default is used.
				SqlProperties cfg = inst.getSqlConfig(connector
						.getDatabaseName());
				if (cfg != null) {
					ret = (String) cfg.getObject(erroredKey, String.class);
				}
			} catch (Exception ex) {
			}
		}
		if (ret == null) {
			ret = DbUtils.getStatementSql(c, key);
		}
		// erroredKey stays null when customization is disabled, so the result can be null only
		// then, when DbUtils has no statement either.
		return ret != null ? ret : erroredKey;
	}

	/**
	 * Gets the SQL statement for the given Class object like
	 * {@link #getSqlClassMessage(Class, String, DatabaseConnector)} does, then
	 * translates it through the given connector.
	 * 
	 * @param c
	 *            the class to get the SQL statement from
	 * @param key
	 *            the configuration key for the given SQL statement
	 * @param connector
	 *            the connector used to translate the statement
	 * @return the SQL statement for the given object
	 * @see #getSqlClassMessage(Class, String, DatabaseConnector)
	 */
	public static String getTranslatedSqlClassMessage(final Class c,
			final String key, final DatabaseConnector connector) {
		String sql = getSqlClassMessage(c, key, connector);
		// A null statement or connector leaves the result untranslated.
		if (sql != null && connector != null) {
			sql = connector.translate(sql);
		}
		return sql;
	}

	/**
	 * Sets the menu items to attach to dialogs and frames.
	 * 
	 * @param items
	 *            the menu items to set
	 * @see CommonsCore#attachMenuItems(JDialog)
	 */
	public void setMenuItems(final JMenuItem[] items) {
		menuItems = items;
	}

	/**
	 * Attaches the current menu items to the given dialog.
	 * 
	 * @param container
	 *            the container to add the menu items into
	 */
	public void attachMenuItems(JDialog container) {
		// A null or empty item array attaches nothing.
		if (menuItems != null && menuItems.length >= 1) {
			GuiUtils.attachMenuItems(container, menuItems);
		}
	}

	/**
	 * Attaches the current menu items to the given frame.
	 * 
	 * @param container
	 *            the container to add the menu items into
	 */
	public void attachFrameMenuItems(JFrame container) {
		if (menuItems != null && menuItems.length >= 1) {
			GuiUtils.attachMenuItems(container, menuItems);
		}
	}

	/**
	 * Gets the component's release notes as Release notes object.
	 * 
	 * @return the component release notes object
	 */
	public ReleaseNotes getReleaseNotes() {
		ReleaseNotes notes = null;
		// Read failures are ignored; the notes object is returned even if reading stopped part
		// way, and null only if its construction threw.
		try {
			notes = new ReleaseNotes();
			try (InputStream in = ResourceLocator.class
					.getResourceAsStream("release_notes.xml")) {
				notes.read(in);
			}
		} catch (Exception ex) {
		}
		return notes;
	}
}
