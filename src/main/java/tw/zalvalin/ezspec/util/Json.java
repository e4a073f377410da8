package tw.zalvalin.ezspec.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * One shared mapper. Fields of any visibility are read and written, so classes with private fields
 * and no getters keep their state.
 */
public class Json {

    /**
     * A Jackson mapper is safe to share once it is configured, so one static instance serves every
     * call.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

    /**
     * Jackson's exceptions are passed on unchanged to the caller.
     */
    public static String asString(Object value) throws JsonProcessingException {
        return MAPPER.writeValueAsString(value);
    }

    /**
     * Used, for example, to read GherkinKeywords from CheckoutExample.GERMAN.
     */
    public static <T> T readValue(String json, Class<T> type) throws JsonProcessingException {
        return MAPPER.readValue(json, type);
    }
}
