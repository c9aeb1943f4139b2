/*
 * Reads and writes the plugin's configuration properties file. Every loadConfigurationValue call
 * re-reads the whole file through loadProperties, which first creates the file from all known
 * defaults if it is absent. A value is looked up by name, deserialized and validated, falling back
 * to the configuration's default when it is missing or invalid. getCachedLoader wraps that lookup
 * in a time-expiring memoized supplier, so frequent readers avoid reading the file on every call.
 */
package com.gmail.theodoresgardner.scienceplugin.scanner.configuration;

import com.gmail.theodoresgardner.scienceplugin.configuration.Configuration;
import com.gmail.theodoresgardner.scienceplugin.configuration.Configurations;
import com.gmail.theodoresgardner.scienceplugin.logging.SciencePluginLogger;
import com.gmail.theodoresgardner.scienceplugin.scanner.files.SciencePluginFiles;
import com.google.common.base.Suppliers;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class ConfigurationStorage {

    private static final SciencePluginLogger LOGGER = SciencePluginLogger.INSTANCE;

    /**
     * A missing key, or a deserializer returning null (Optional.map then gives empty), yields the
     * default. The result, even the default, is then checked by the validation predicate.
     * Exceptions thrown by the deserializer are not caught here and reach the caller.
     */
    public static <T> T loadConfigurationValue(Configuration<T> configuration) {
        Properties properties = loadProperties();
        String property = properties.getProperty(configuration.getConfigurationName());
        T configurationValue = Optional.ofNullable(property).map(configuration.getDeserializer()).orElse(configuration.getDefaultValue());
        if (!configuration.getValidationPredicate().test(configurationValue)) {
            LOGGER.severe(String.format("Invalid configurationValue=%s for configuration=%s. Using default value instead.", configurationValue, configuration));
            return configuration.getDefaultValue();
        }
        return configurationValue;
    }

    /**
     * Guava reloads at most once per period, e.g. with 5 SECONDS, edits to the file can take up to
     * 5 seconds to be seen. Guava rejects a non-positive duration with IllegalArgumentException.
     */
    public static <T> Supplier<T> getCachedLoader(Configuration<T> configuration, int duration, TimeUnit unit) {
        return Suppliers.memoizeWithExpiration(() -> loadConfigurationValue(configuration), duration, unit);
    }

    /**
     * Only a wholly absent file is written. An existing file lacking some keys is left alone, and
     * those keys fall back to their defaults when read.
     */
    public static void writeMissingDefaults() {
        if (!SciencePluginFiles.CONFIGURATION_FILE.exists()) {
            writeDefaults();
        }
    }

    private static void writeDefaults() {
        LOGGER.info("Writing default configuration file.");
        Properties properties = new Properties();
        for (Configuration<?> configuration : Configurations.ALL_CONFIGURATIONS) {
            String defaultValueSerialized = getSerializedDefaultValue(configuration);
            String configurationName = configuration.getConfigurationName();
            properties.setProperty(configurationName, defaultValueSerialized);
        }
        // A write failure is only logged, so later reads find no file and every value uses its
        // default.
        try (FileOutputStream outputStream = new FileOutputStream(SciencePluginFiles.CONFIGURATION_FILE)){
            properties.store(outputStream, "");
        } catch (IOException e) {
            LOGGER.severe("Configuration file could not be updated");
        }
    }

    private static <T> String getSerializedDefaultValue(Configuration<T> configuration) {
        T defaultValue = configuration.getDefaultValue();
        return configuration.getSerializer().apply(defaultValue);
    }

    /**
     * If the file cannot be opened or read, an empty Properties is returned, so every lookup falls
     * back to its default.
     */
    private static Properties loadProperties() {
        writeMissingDefaults();
        Properties properties = new Properties();
        try (FileInputStream inputStream = new FileInputStream(SciencePluginFiles.CONFIGURATION_FILE)){
            properties.load(inputStream);
        } catch (FileNotFoundException e) {
            LOGGER.severe("Configuration file not found");
        } catch (IOException e) {
            LOGGER.severe("Configuration file could not be loaded");
        }
        return properties;
    }
}
