/*
 * Holds one named setting: its default value, a parser from text, a writer back to text, and a
 * check a parsed value must pass. It is built through a staged builder whose step interfaces fix
 * the call order. The order is default value, then name, then deserializer, then an optional
 * serializer and any number of predicates, then build. Instances only expose what the builder held
 * at build time.
 */
package com.gmail.theodoresgardner.scienceplugin.configuration;

import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Represents a single configuration value
 * @param <T> The type of the configured value
 */
public class Configuration<T>
{
    private final String configurationName;
    private final T defaultValue;
    private final Function<String, T> deserializer;
    private final Function<T, String> serializer;
    private final Predicate<T> validationPredicate;

    /**
     * Copies the builder's references, so later calls on the same builder do not change a
     * Configuration that has already been built.
     */
    private Configuration(Builder<T> builder) {
        this.configurationName = builder.configurationName;
        this.defaultValue = builder.defaultValue;
        this.deserializer = builder.deserializer;
        this.serializer = builder.serializer;
        this.validationPredicate = builder.validationPredicate;
    }

    public String getConfigurationName() {
        return this.configurationName;
    }

    public T getDefaultValue() {
        return this.defaultValue;
    }

    public Function<String, T> getDeserializer() {
        return this.deserializer;
    }

    public Function<T, String> getSerializer() {
        return this.serializer;
    }

    public Predicate<T> getValidationPredicate() {
        return this.validationPredicate;
    }

    /**
     * Returning only the first step type means callers can call nothing but setDefaultValue at the
     * start of a chain.
     */
    public static DefaultValueStep builder() {
        return new Builder<>();
    }

    public static class Builder<T> implements DefaultValueStep, ConfigNameStep<T>, DeserializerStep<T>, SerializerStep<T>, PredicatesStep<T>, BuildStep<T> {
        private T defaultValue;
        private String configurationName;
        private Function<String, T> deserializer;
        /**
         * By default the value is written back with toString and is only required to be non-null.
         * A deserializer that returns null for bad text, such as Ints::tryParse on "abc",
         * therefore fails validation with no extra predicate.
         */
        private Function<T, String> serializer = Object::toString;
        private Predicate<T> validationPredicate = Objects::nonNull;

        private Builder() {}

        @Override
        public <T1> Builder<T1> setDefaultValue(T1 defaultValue) {
            // The type parameter is only known once the default value is given, so a fresh Builder
            // of that type is made and the placeholder builder is dropped. The fresh builder
            // starts with the default serializer and predicate shown above.
            final Builder<T1> delegate = new Builder<>();
            delegate.defaultValue = defaultValue;
            return delegate;
        }

        @Override
        public Builder<T> setConfigurationName(String configurationName) {
            this.configurationName = configurationName;
            return this;
        }

        @Override
        public Builder<T> setDeserializer(Function<String, T> deserializer) {
            this.deserializer = deserializer;
            return this;
        }

        @Override
        public Builder<T> setSerializer(Function<T, String> serializer) {
            this.serializer = serializer;
            return this;
        }

        @Override
        public Builder<T> addPredicate(Predicate<T> predicate) {
            // Each predicate is ANDed after the ones already added. Predicate.and short-circuits,
            // so the non-null check runs first, and a later check such as "value > 0" never
            // unboxes a null.
            this.validationPredicate = this.validationPredicate.and(predicate);
            return this;
        }

        @Override
        public Configuration<T> build() {
            return new Configuration<>(this);
        }
    }

    public interface BuildStep<T> {
        Configuration<T> build();
    }

    public interface PredicatesStep<T> extends BuildStep<T> {
        PredicatesStep<T> addPredicate(Predicate<T> predicate);
    }

    public interface SerializerStep<T> extends PredicatesStep<T> {
        Builder<T> setSerializer(Function<T, String> serializer);
    }

    public interface DeserializerStep<T> {
        SerializerStep<T> setDeserializer(Function<String, T> deserializer);
    }

    public interface ConfigNameStep<T> {
        DeserializerStep<T> setConfigurationName(String configurationName);
    }

    public interface DefaultValueStep {
        <T1> ConfigNameStep<T1> setDefaultValue(T1 defaultValue);
    }
}
