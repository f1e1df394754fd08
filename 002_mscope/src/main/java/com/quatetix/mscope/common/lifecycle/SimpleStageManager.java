/*
 * Starts and stops the plugins of one stage in a fixed order. Plugins are kept sorted by their
 * natural ordering, started in that order and stopped in reverse, so a plugin stops before those
 * started ahead of it. The first plugin failure is logged and rethrown, and later plugins are not
 * touched.
 */
package com.quatetix.mscope.common.lifecycle;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class SimpleStageManager implements MutableLifecycleStageManager
{
    private static final Logger LOGGER = Logger.getLogger( SimpleStageManager.class );

    /**
     * Creates a new {@code SimpleStageManager} instance.  It will use the {@code identifier} in logger statements to
     * uniquely identify itself to indicate which stage it is managing.
     * @param identifier given identifier of which stage this manager is managing
     */
    public SimpleStageManager( String identifier )
    {
        this.identifier = identifier;
    }

    private String identifier;
    private List< LifecyclePlugin > plugins = new LinkedList< LifecyclePlugin >();

    @Override
    public void addPlugin( LifecyclePlugin plugin )
    {
        this.plugins.add( plugin );
        // Re-sorted on every add; Collections.sort is stable, so plugins that compare equal keep
        // their insertion order.
        Collections.sort( this.plugins );
    }

    @Override
    public void start() throws LifecyclePluginException
    {
    	if( LOGGER.isDebugEnabled() )
    	{
    	    LOGGER.debug( "Starting stage " + this.identifier  + " ..." );
    	}
        for ( LifecyclePlugin plugin : this.plugins )
        {
            try
            {
                plugin.start();
            }
            catch ( LifecyclePluginException e )
            {
                LOGGER.warn( "Failed to start plugin " + plugin );
                // Plugins started before the failing one remain started; this method does not stop
                // them.
                throw e;
            }
        }
        if( LOGGER.isDebugEnabled() )
        {
	        LOGGER.debug( "Stage " + this.identifier  + " started completely" );
        }
    }

    @Override
    public void stop() throws LifecyclePluginException
    {
        // Reverses a copy so the stored sorted order stays intact for later starts.
        List< LifecyclePlugin > pluginsReversed = new LinkedList< LifecyclePlugin >( this.plugins );
        Collections.reverse( pluginsReversed );

        if( LOGGER.isDebugEnabled() )
        {
            LOGGER.debug( "Stopping stage " + this.identifier  + " ..." );
        }

        for ( LifecyclePlugin plugin : pluginsReversed )
        {
            try
            {
                plugin.stop();
            }
            catch ( LifecyclePluginException e )
            {
                LOGGER.warn( "Failed to stop plugin " + plugin );
                throw e;
            }
        }

        if( LOGGER.isDebugEnabled() )
        {
            LOGGER.debug( "Stage " + this.identifier  + " stopped completely" );
        }
    }

    @Override
    public void destroy()
    {
        if ( this.plugins != null )
        {
            this.plugins.clear();
        }
        // After destroy the manager cannot be started or stopped again.
        this.plugins = null;
    }
}
