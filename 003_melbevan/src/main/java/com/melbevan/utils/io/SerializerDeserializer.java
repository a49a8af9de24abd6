package com.melbevan.utils.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * {@link SerializerDeserializer} is responsible to serialize and deserialize objects available in a file or in a String.
 * 
 */

public interface SerializerDeserializer
{

	/**
	 * Writes Java value as JSON output, into a file.
	 * 
	 * @param file the file to write the content into
	 * @param object the object to serialize
	 * @throws IOException
	 */
    public void writeValue(File file, Object object) throws IOException;
    
    /**
     * Writes Java value as String.
     * 
     * @param object the object to serialize
     * @return the serialized object
     * @throws IOException
     */
    public String writeValueAsString(Object object) throws IOException;
    
    /**
     * Deserializes JSON content from given url to given Java type.
     * 
     * @param path the URL from which the content should be read to construct the expected value
     * @param clazz deserialized object's class
     * @return T the deserialized object
     * @throws IOException
     */
    public <T> T readValue(URL path, Class<T> clazz) throws IOException;

    /**
     * Deserializes JSON content from given file to given Java type.
     * 
     * @param path  the path from which the content should be read to construct the expected value
     *            to be deserialized
     * @param clazz deserialized object's class
     * @return The new object constructed
     * @throws IOException
     */
	public <T> T readValue(File path, Class<T> clazz) throws IOException;
    
    /**
     * Deserializes JSON content from given String to given Java type.
     * 
     * @param content  the string from which the content should be read to construct the expected value
     * @param clazz deserialized object's class
     * @return The new object constructed
     * @throws IOException
     */
    public <T> T readValue(String content, Class<T> clazz) throws IOException;

    /**
     * Deserializes JSON content from the given inputStream to the given Java type.
     *
     * @param inputStream the inputStream from which the content should be read to construct the expected value
     *            object
     * @param clazz deserialized object's class
     * @return T the deserialized object
     * @throws IOException
     */
    public <T> T readValue(InputStream inputStream, Class<T> clazz) throws IOException;

    /**
     * Overrides the original object mapper with a new mixIns map.
     *
     * @param mixInsMap the map containing all the mixIn classes to be added to the object mapper.
     */
    void setMixIns(Map<Class<?>, Class<?>> mixInsMap);

    /**
     * Clears all existing mixIns.
     */
    void clearMixIns();
}
