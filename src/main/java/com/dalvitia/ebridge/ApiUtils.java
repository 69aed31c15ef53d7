/*
 * Converts loosely typed values, such as message payloads, into the Java types an API method
 * declares, using one shared Jackson mapper that ignores unknown properties. constructType turns a
 * reflected Type into a Jackson JavaType, and getConvertedObject uses that JavaType to rebuild a
 * value by writing it to JSON and reading it back.
 */
package com.dalvitia.ebridge;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiUtils
{
	private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	
	private static final TypeFactory TYPE_FACTORY = OBJECT_MAPPER.getTypeFactory();
	
	
	public static Object getConvertedObject(final Object object, final Type toClass) throws IOException
	{
		final JavaType javaType = constructType(toClass);

		// A null object is returned unchanged; otherwise, when this check passes, the value is
		// serialized to a JSON string and read back as javaType.
		if (javaType != null && object != null && !javaType.getClass().isInstance(object))
			return OBJECT_MAPPER.readValue(OBJECT_MAPPER.writeValueAsString(object), javaType);

		return object;
	}
	
	
	public static JavaType constructType(final Type type)
	{
		final JavaType javaType;
		if (type instanceof ParameterizedType)
		{
			final ParameterizedType parameterizedType = (ParameterizedType)type;
			
			// List, Set and Map get concrete classes and their type arguments are built
			// recursively, so List<Set<String>> becomes an ArrayList of HashSet of String.
			if (parameterizedType.getRawType() == List.class)
			{
				javaType = TYPE_FACTORY.constructCollectionType(ArrayList.class,
						constructType(parameterizedType.getActualTypeArguments()[0]));
			}
			else if (parameterizedType.getRawType() == Set.class)
			{
				javaType = TYPE_FACTORY.constructCollectionType(HashSet.class,
						constructType(parameterizedType.getActualTypeArguments()[0]));
			}
			else if (parameterizedType.getRawType() == Map.class)
			{
				javaType = TYPE_FACTORY.constructMapType(HashMap.class,
						constructType(parameterizedType.getActualTypeArguments()[0]),
						constructType(parameterizedType.getActualTypeArguments()[1]));
			}
			else
			{
				javaType = TYPE_FACTORY.constructType(type);
			}
		}
		else
		{
			javaType = TYPE_FACTORY.constructType(type);
		}
		return javaType;
	}
}
