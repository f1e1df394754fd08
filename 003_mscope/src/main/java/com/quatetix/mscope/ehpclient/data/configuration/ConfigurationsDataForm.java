/*
 * Form variant of ConfigurationsDataInput that adds no fields or behaviour.
 */
package com.quatetix.mscope.ehpclient.data.configuration;

public class ConfigurationsDataForm extends ConfigurationsDataInput {
}
