package org.stringtree.json;

import java.beans.Introspector;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.MapperConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.PropertyNamingStrategy;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.introspect.AnnotatedMethod;
import org.codehaus.jackson.map.introspect.BasicBeanDescription;
import org.codehaus.jackson.map.ser.BeanPropertyWriter;
import org.codehaus.jackson.map.ser.BeanSerializerFactory;
import org.codehaus.jackson.map.ser.BeanSerializerModifier;
import org.codehaus.jackson.map.ser.std.BeanSerializerBase;

/**
 * Stand-in for the stringtree JSON writer, which no registry serves; written from the project's
 * calls (new JSONWriter().write(Object)) and handed on to Jackson 1.9.
 * <p>
 * Every bean is written with a "class" entry holding its Class.toString() ("class a.b.C"), which
 * common's JSONUtil reads back to rebuild the bean, so JSON written before still reads. Property
 * names follow java.beans naming (getURL gives "URL"), as BeanUtils looks them up on reading. A
 * property whose getter throws is left out.
 */
public class JSONWriter {

    private static final ObjectMapper MAPPER = createMapper();

    public String write(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (IOException e) {
            throw new IllegalArgumentException("Can't write " + object + " as JSON: " + e.getMessage(), e);
        }
    }

    private static ObjectMapper createMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
        mapper.setPropertyNamingStrategy(new BeanNaming());
        mapper.setSerializerFactory(BeanSerializerFactory.instance.withSerializerModifier(new BeanSerializerModifier() {
            @Override
            public List<BeanPropertyWriter> changeProperties(SerializationConfig config, BasicBeanDescription beanDesc,
                    List<BeanPropertyWriter> properties) {
                List<BeanPropertyWriter> tolerant = new ArrayList<BeanPropertyWriter>();
                for (BeanPropertyWriter property : properties) {
                    tolerant.add(new TolerantPropertyWriter(property, null));
                }
                return tolerant;
            }

            @Override
            public JsonSerializer<?> modifySerializer(SerializationConfig config, BasicBeanDescription beanDesc,
                    JsonSerializer<?> serializer) {
                if (serializer instanceof BeanSerializerBase) {
                    return new ClassEntrySerializer((BeanSerializerBase) serializer);
                }
                return serializer;
            }
        }));
        return mapper;
    }

    /** Writes a bean as Jackson does, with the "class" entry first. */
    private static class ClassEntrySerializer extends BeanSerializerBase {
        ClassEntrySerializer(BeanSerializerBase source) {
            super(source);
        }

        @Override
        public void serialize(Object bean, JsonGenerator generator, SerializerProvider provider) throws IOException {
            generator.writeStartObject();
            generator.writeStringField("class", bean.getClass().toString());
            if (_propertyFilterId != null) {
                serializeFieldsFiltered(bean, generator, provider);
            } else {
                serializeFields(bean, generator, provider);
            }
            generator.writeEndObject();
        }
    }

    /** Leaves out a property whose getter throws (such as a getter that unboxes an unset value). */
    private static class TolerantPropertyWriter extends BeanPropertyWriter {
        TolerantPropertyWriter(BeanPropertyWriter base, JsonSerializer<Object> serializer) {
            super(base, serializer == null ? base.getSerializer() : serializer);
        }

        @Override
        public BeanPropertyWriter withSerializer(JsonSerializer<Object> serializer) {
            return new TolerantPropertyWriter(this, serializer);
        }

        @Override
        public void serializeAsField(Object bean, JsonGenerator generator, SerializerProvider provider) throws Exception {
            try {
                get(bean);
            } catch (InvocationTargetException e) {
                return;
            }
            super.serializeAsField(bean, generator, provider);
        }
    }

    /** Names a getter's property as java.beans does (getURL: "URL", getName: "name"). */
    private static class BeanNaming extends PropertyNamingStrategy {
        @Override
        public String nameForGetterMethod(MapperConfig<?> config, AnnotatedMethod method, String defaultName) {
            String name = method.getName();
            int prefix = name.startsWith("is") ? 2 : name.startsWith("get") ? 3 : 0;
            if (prefix == 0 || name.length() == prefix || !defaultName.equalsIgnoreCase(name.substring(prefix))) {
                return defaultName;
            }
            return Introspector.decapitalize(name.substring(prefix));
        }
    }
}
