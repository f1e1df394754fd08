/*
 * Turns an XML configuration stream into a tree of meta data objects with XStream. Each call to
 * parse builds a fresh XStream and registers element names for the root media server, each service
 * kind, plugins, plugin chains, parameter groups and parameters. It then marks which fields are
 * read from XML attributes and declares implicit lists, so that repeated child elements fill list
 * fields without any wrapper element. The root object is read from the stream, cast to MetaData
 * and returned.
 */
package com.quatetix.mscope.common.configuration;

import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterGroupMetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginChainMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginRefMetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;
import com.quatetix.mscope.common.configuration.framework.service.impl.AnalysisServiceMetaData;
import com.quatetix.mscope.common.configuration.framework.service.impl.IngesterServiceMetaData;
import com.quatetix.mscope.common.configuration.framework.service.impl.QueueRequestServiceMetaData;
import com.quatetix.mscope.common.configuration.framework.service.impl.RepositoryServiceMetaData;
import com.quatetix.mscope.common.configuration.framework.service.impl.ScannerServiceMetaData;
import com.quatetix.mscope.common.configuration.framework.service.impl.UploadServiceMetaData;
import com.quatetix.mscope.common.configuration.node.mediaserver.MediaServerMetaData;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.PureJavaReflectionProvider;

import java.io.InputStream;

/**
 * Helper class for meta data.
 */
public class MetaDataUtil {

    /**
     * Parses framework configuration.
     * 
     * @param src
     *            - source configuration.
     * @return the framework configuration.
     * 
     * @throws Exception
     *             - if an error occurred while parsing.
     */
    public static MetaData parse(InputStream src) throws Exception {
        // PureJavaReflectionProvider creates objects through their constructors where it can. List
        // fields that start as empty lists in the meta data classes therefore stay empty, not
        // null, when the XML has no matching child elements.
        XStream xStream = new XStream(new PureJavaReflectionProvider());
        // only meta data classes of the application may be deserialized
        xStream.allowTypesByWildcard(new String[] { "com.quatetix.mscope.**MetaData" });
        // The root element is expected to be media-server. Each service kind has its own element
        // name, so the element name alone decides which class is built.
        xStream.alias("media-server", MediaServerMetaData.class);
        xStream.alias("scanner-service", ScannerServiceMetaData.class);
        xStream.alias("ingester-service", IngesterServiceMetaData.class);
        xStream.alias("upload-service", UploadServiceMetaData.class);
        xStream.alias("queue-service", QueueRequestServiceMetaData.class);
        xStream.alias("delivery-service", RepositoryServiceMetaData.class);
        xStream.alias("analysis-service", AnalysisServiceMetaData.class);
        // Implicit lists in the same owner are told apart by item type, so a child element joins
        // the list whose declared type matches its class. For example, a plugin element under
        // media-server goes to plugins, not services, because PluginMetaData is not a
        // ServiceMetaData.
        xStream.addImplicitCollection(MediaServerMetaData.class, "services", ServiceMetaData.class);
        // These four fields, declared on FrameworkMetaData, are read from attributes of the
        // element rather than from child elements.
        xStream.useAttributeFor(FrameworkMetaData.class, "id");
        xStream.useAttributeFor(FrameworkMetaData.class, "remoteURL");
        xStream.useAttributeFor(FrameworkMetaData.class, "username");
        xStream.useAttributeFor(FrameworkMetaData.class, "password");
        xStream.addImplicitCollection(MediaServerMetaData.class, "plugins", PluginMetaData.class);
        xStream.useAttributeFor(ServiceMetaData.class, "name");
        xStream.addImplicitCollection(ServiceMetaData.class, "pluginChains", PluginChainMetaData.class);
        xStream.addImplicitCollection(ServiceMetaData.class, "parameters", ParameterMetaData.class);
        xStream.addImplicitCollection(ServiceMetaData.class, "parameterGroups", ParameterGroupMetaData.class);
        // Parameter groups are written as scanner elements and carry name and type attributes plus
        // their own parameter children.
        xStream.alias("scanner", ParameterGroupMetaData.class);
        xStream.useAttributeFor(ParameterGroupMetaData.class, "name");
        xStream.useAttributeFor(ParameterGroupMetaData.class, "type");
        xStream.addImplicitCollection(ParameterGroupMetaData.class, "parameters", ParameterMetaData.class);
        xStream.alias("plugin-chain", PluginChainMetaData.class);
        xStream.useAttributeFor(PluginChainMetaData.class, "name");
        xStream.addImplicitCollection(PluginChainMetaData.class, "pluginRefs", PluginRefMetaData.class);
        xStream.alias("plugin", PluginMetaData.class);
        xStream.useAttributeFor(PluginMetaData.class, "name");
        xStream.useAttributeFor(PluginMetaData.class, "classname");
        xStream.addImplicitCollection(PluginMetaData.class, "parameters", ParameterMetaData.class);
        xStream.alias("plugin-ref", PluginRefMetaData.class);
        xStream.useAttributeFor(PluginRefMetaData.class, "name");
        xStream.alias("parameter", ParameterMetaData.class);
        xStream.useAttributeFor(ParameterMetaData.class, "name");
        xStream.useAttributeFor(ParameterMetaData.class, "value");
        // Malformed XML, or an element XStream cannot map to an allowed class or field, makes
        // fromXML throw, and that exception reaches the caller.
        Object frameworkMetaData = xStream.fromXML(src);
        // The cast fails with ClassCastException if the root object does not implement MetaData.
        return (MetaData) frameworkMetaData;
    }

}
