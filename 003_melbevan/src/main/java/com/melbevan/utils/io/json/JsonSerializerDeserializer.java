package com.melbevan.utils.io.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.melbevan.utils.JsonUtil;
import com.melbevan.utils.io.SerializerDeserializer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * Performs Json serialization and deserialization.
 */
public class JsonSerializerDeserializer implements SerializerDeserializer
{

	private final boolean enableDefaultTyping;
	private final boolean failOnEmptyBeans;

    /**
     * Built lazily on first use. setMixIns replaces it and clearMixIns discards it, so every call
     * takes the mapper current at that moment.
     */
    private ObjectMapper objectMapper;

	/**
	 * Initializes {@link JsonSerializerDeserializer}. By default, the object mapper created will have
     * default typing enabled.
	 */
	public JsonSerializerDeserializer()
	{
		// With no arguments, default typing is on and empty beans do not fail.
		this(true);
	}

    /**
     * Initializes {@link JsonSerializerDeserializer} and specifies if the default typing should be enabled.
     *
     * @param enableDefaultTyping {@code true} if default typing should be enabled.
     */
    public JsonSerializerDeserializer(boolean enableDefaultTyping)
    {
        // failOnEmptyBeans defaults to false.
        this(enableDefaultTyping, false);
    }

    /**
     * Initializes {@link JsonSerializerDeserializer} and specifies if the default typing should be enabled and if an exception should be thrown
     * for objects with no corresponding setters or getters.
     *
     * @param enableDefaultTyping {@code true} if default typing should be enabled.
     * @param failOnEmptyBeans {@code true} if exception should be thrown
     */
    public JsonSerializerDeserializer(boolean enableDefaultTyping, boolean failOnEmptyBeans)
    {
        this.enableDefaultTyping = enableDefaultTyping;
        this.failOnEmptyBeans = failOnEmptyBeans;
    }

	/*
	 * (non-Javadoc)
	 * @see com.melbevan.utils.io.SerializerDeserializer#writeValue(java.io.File, java.lang.Object)
	 */
	@Override
	public void writeValue(File file, Object object) throws IOException
	{
		getObjectMapper().writeValue(file, object);
	}

    /*
     * (non-Javadoc)
     * @see com.melbevan.utils.io.SerializerDeserializer#writeValueAsString(java.lang.Object)
     */
    @Override
    public String writeValueAsString(Object object) throws IOException
    {
        return getObjectMapper().writeValueAsString(object);
    }

    /*
     * (non-Javadoc)
     * @see com.melbevan.utils.io.SerializerDeserializer#readValue(java.net.URL, java.lang.Class)
     */
    @Override
    public <T> T readValue(URL path, Class<T> clazz) throws IOException
    {
        return getObjectMapper().readValue(path, clazz);
    }

	/*
	 * (non-Javadoc)
	 * @see com.melbevan.utils.io.SerializerDeserializer#readValue(java.io.File, java.lang.Class)
	 */
	@Override
	public <T> T readValue(File path, Class<T> clazz) throws IOException
	{
        return getObjectMapper().readValue(path, clazz);
	}

    /*
     * (non-Javadoc)
     * @see com.melbevan.utils.io.SerializerDeserializer#readValue(java.lang.String, java.lang.Class)
     */
    @Override
    public <T> T readValue(String content, Class<T> clazz) throws IOException
    {
        return getObjectMapper().readValue(content, clazz);
    }

    /*
     * (non-Javadoc)
     * @see com.melbevan.utils.io.SerializerDeserializer#readValue(java.io.InputStream, java.lang.Class)
     */
    @Override
    public <T> T readValue(InputStream inputStream, Class<T> clazz) throws IOException
    {
        return getObjectMapper().readValue(inputStream, clazz);
    }

    /*
     * (non-Javadoc)
     * @see com.melbevan.utils.io.SerializerDeserializer#setMixIns(java.util.Map)
     */
    @Override
    public void setMixIns(Map<Class<?>, Class<?>> mixInsMap)
    {
        // A new mapper is built from the constructor flags plus this map. Earlier mixins are
        // dropped, not merged.
        objectMapper = createObjectMapper(mixInsMap);
    }

    @Override
    public void clearMixIns()
    {
        // The next getObjectMapper call rebuilds a mapper with the same flags and no mixins.
        objectMapper = null;
    }

    /**
     * All reads and writes go through here, so any mixin change applies to the next call.
     */
    public ObjectMapper getObjectMapper()
    {
        if (objectMapper == null)
        {
            objectMapper = createObjectMapper(null);
        }
        return objectMapper;
    }

    private ObjectMapper createObjectMapper(Map<Class<?>, Class<?>> mixInsMap)
    {
        ObjectMapper objectMapper = JsonUtil.objectMapper(enableDefaultTyping, failOnEmptyBeans);

        // A null map means a plain mapper without mixins.
        if (mixInsMap != null)
        {
            objectMapper.setMixIns(mixInsMap);
        }

        return objectMapper;
    }

}
